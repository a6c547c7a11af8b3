/*
 * Wraps a Play Billing client that sells a single in-app product, "licenca.premium", on behalf of
 * MainActivity. The constructor connects the client. Once setup reports OK, verificarPremium
 * checks existing purchases and then querySKUs fetches the product's SkuDetails and price.
 * launchBilling starts the purchase flow with those details, and the result arrives in
 * onPurchasesUpdated, which hands each purchase to handlePurchase. State is kept in
 * EasySharedPreferences as a premium flag, a PENDING flag and BUY_DATE, and user messages go out
 * through MainActivity.Snacker.
 */
package com.rallador.grimorio5e.billing;

import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.rallador.grimorio5e.EasySharedPreferences;
import com.rallador.grimorio5e.MainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * setUpBillingClient registers this instance as the client's listener, which is how purchase-flow
 * results come back to onPurchasesUpdated.
 */
public class BillingManager implements PurchasesUpdatedListener {

    private static final String TAG = "BillingManager";

    private MainActivity mActivity;
    private BillingClient billingClient;
    /**
     * Stays null until querySKUs receives a matching product. launchBilling passes it to the
     * purchase flow.
     */
    private SkuDetails skuDetailsGlobal;
    private AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener;
    /**
     * Holds the store's formatted price string once the SKU query matches, and is null before
     * that.
     */
    private String price;

    public BillingManager(MainActivity activity) {
        mActivity = activity;

        // A single callback shared by every acknowledgePurchase call in handlePurchase. Its body
        // is empty, so the acknowledgement result is not inspected.
        acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

            }
        };

        // Connecting in the constructor means the purchase check and the SKU query run as soon as
        // setup finishes.
        setUpBillingClient();
    }

    private void setUpBillingClient() {
        // enablePendingPurchases lets purchases arrive in the PENDING state, which both
        // handlePurchase and verificarPremium handle.
        billingClient = BillingClient.newBuilder(mActivity)
                .enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "SERVIÇO DE FATURAMENTO CONECTADO");
                    // Both calls require isReady(), which is true inside a successful setup
                    // callback. The premium check runs before the price lookup.
                    verificarPremium();
                    querySKUs();
                } else {
                    Log.d(TAG, "FALHA AO CONECTAR - RESPONSE CODE: " + billingResult.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect is only logged here. A later querySKUs call that finds the client
                // not ready builds a new client and reconnects.
                Log.d(TAG, "SERVIÇO DE FATURAMENTO DESCONECTADO");
            }
        });
    }

    private void querySKUs() {
        // When the client is not ready, a new client is built and connected, and its setup
        // callback calls querySKUs again.
        if(billingClient.isReady()) {
            List<String> skuList = new ArrayList<>();

            // This product ID has to match the ID that verificarPremium looks for in purchase
            // SKUs.
            skuList.add("licenca.premium");

            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
            billingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                         List<SkuDetails> skuDetailsList) {
                            // Process the result.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                    && skuDetailsList != null) {
                                for (SkuDetails sku : skuDetailsList) {
                                    String skuName = sku.getSku();
                                    if ("licenca.premium".equals(skuName)) {
                                        skuDetailsGlobal = sku;
                                        price = sku.getPrice();
                                    }
                                }
                            }
                        }
                    });
        } else {
            setUpBillingClient();
        }
    }

    /**
     * Returns a BillingResponseCode. If the feature check fails, its code is returned; otherwise
     * the code from launchBillingFlow is returned. OK only means the flow opened, and the purchase
     * outcome arrives later in onPurchasesUpdated.
     */
    public int launchBilling() {
        BillingResult r = billingClient.isFeatureSupported(BillingClient.FeatureType.IN_APP_ITEMS_ON_VR);

        if (r.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetailsGlobal)
                    .build();
            BillingResult responseCode = billingClient.launchBillingFlow(mActivity, billingFlowParams);
            return responseCode.getResponseCode();
        }
        return r.getResponseCode();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            Log.d(TAG, "CANCELADO PELO USUÁRIO.");
        } else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED
        && purchases == null) {  //COMPRA PENDENTE
            EasySharedPreferences.setBooleanToKey(mActivity,EasySharedPreferences.PENDING,true);
            mActivity.Snacker("Ainda existe uma compra de licença em processamento. Se estiver demorando muito, verifique suas compras na Play Store e/ou cartão de crédito.");
        } else {
            // Handle any other error codes.
            mActivity.Snacker("Erro ao processar compra da licença.");
            Log.d(TAG, "ERRO AO PROCESSAR COMPRA. RESPONSE: " + billingResult.getResponseCode());
        }
    }

    /**
     * A PURCHASED purchase clears PENDING, stores the date, acknowledges itself if needed, and
     * grants premium. A PENDING purchase only shows a progress message, and every other state is
     * ignored.
     */
    private void handlePurchase(Purchase purchase) {
        int state = purchase.getPurchaseState();

        if(state == Purchase.PurchaseState.PURCHASED) {
            EasySharedPreferences.setBooleanToKey(mActivity,EasySharedPreferences.PENDING,false);
            setPurchaseDate(purchase.getPurchaseTime());
            if(!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
            // Because of this guard, the thank-you message and the flag write happen only on the
            // first transition to premium, not on each startup check.
            if(!EasySharedPreferences.getPremium(mActivity)) {
                mActivity.Snacker("Obrigado, você comprou a licença premium! Funcionalidades extras habilitadas.");
                EasySharedPreferences.setPremium(mActivity, true);
            }
        } else if(state == Purchase.PurchaseState.PENDING) {
            mActivity.Snacker("Processando compra de licença...");
        }
    }

    /**
     * VERIFICA SE A CONTA TEM UMA COMPRA DE PREMIUM
     * @return TRUE = PREMIUM; FALSE = NÃO PREMIUM
     */
    @SuppressWarnings("UnusedReturnValue")
    public boolean verificarPremium() {
        // Returns from the first purchase whose SKUs contain the premium ID. Purchases for other
        // products are skipped, and if none match, execution reaches the final return false
        // without changing any flag.
        if (billingClient.isReady()) {
            Purchase.PurchasesResult queryPurchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            List<Purchase> queryList = queryPurchases.getPurchasesList();
            if ((queryList != null) && !queryList.isEmpty()) {
                for (Purchase p : queryList) {
                    if (p.getSkus().contains("licenca.premium")) {
                        int state = p.getPurchaseState();
                        if (state == Purchase.PurchaseState.PURCHASED) {
                            handlePurchase(p);
                            return true;
                        } else if (state == Purchase.PurchaseState.PENDING) {
                            EasySharedPreferences.setBooleanToKey(mActivity,EasySharedPreferences.PENDING,true);
                            Log.d(TAG, "COMPRA PENDENTE");
                            return false;
                        } else {
                            // A matching purchase in any other state revokes premium. The
                            // revocation message appears only if premium had been set before.
                            if(EasySharedPreferences.getPremium(mActivity))
                                mActivity.Snacker("Sua licença premium foi revogada por causa do cancelamento da compra. Em caso de dúvida, contate o desenvolvedor.");
                            EasySharedPreferences.setPremium(mActivity,false);
                            return false;
                        }
                    }
                }
            } else { //não tem compra
                // No purchases at all: if an earlier attempt was marked PENDING, the flag is
                // cleared and the user is told. The premium flag is left unchanged in this branch.
                if(EasySharedPreferences.getBoolean(mActivity,EasySharedPreferences.PENDING)) {
                    EasySharedPreferences.setBooleanToKey(mActivity,EasySharedPreferences.PENDING,false);
                    mActivity.Snacker("Uma compra de licença premium anterior não foi concluída. Tente novamente.");
                }
                return false;
            }
            return false;
        } else {
            Log.d(TAG, "BILLING CLIENT AINDA NÃO ESTÁ PRONTO");
            return false;
        }
    }

    /**
     * Formats the purchase time in the device's default time zone. For example, 0 ms read in UTC
     * gives "01/01/1970 00:00". AboutActivity shows the stored string.
     */
    public void setPurchaseDate(long milis) {
        Date date = new Date(milis);
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        formatter.setTimeZone(TimeZone.getDefault());
        String dateFormatted = formatter.format(date);
        EasySharedPreferences.setStringToKey(mActivity,EasySharedPreferences.BUY_DATE,dateFormatted);
    }

    public void destroy() {
        Log.d(TAG, "DESTRUINDO BILLINGCLIENT");
        // The connection is ended, and the field nulled, only when the client reports it is ready.
        if(billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    public String getPrice() {
        return price;
    }
}
