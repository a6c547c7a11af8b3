/*
 * Builds the About screen: it shows the installed version and the license state, and it ties each
 * row to an outgoing intent (email, web page or share sheet). The license text depends on the
 * premium flag and BUY_DATE that BillingManager stores in EasySharedPreferences. A hidden run of
 * quick taps on the version row shows a message through Snacker. composeEmail, openWebPage and
 * shareAppMessage each call resolveActivity before startActivity, so a tap does nothing when no
 * installed app can handle the intent.
 */
package com.rallador.grimorio5e.about;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.rallador.grimorio5e.BaseActivity;
import com.rallador.grimorio5e.EasySharedPreferences;
import com.rallador.grimorio5e.R;

public class AboutActivity extends BaseActivity {

    private static final String TAG = "AboutActivity";

    /**
     * Set only when the package lookup succeeds. Otherwise it stays null, and string concatenation
     * makes the bug-report subject read "Relato de BUG (null)".
     */
    String versionName;

    /**
     * Both hold System.nanoTime readings. startTime is the time of the last accepted tap in the
     * current run.
     */
    long startTime;
    long endTime;
    /**
     * eggTime is true while a tap run is in progress, and clicks counts the taps in that run,
     * including the first one.
     */
    boolean eggTime = false;
    int clicks = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme has to be set before super.onCreate and setContentView so that the layout is
        // inflated with the dark style.
        if (isNightModeEnabled()) setTheme(R.style.DarkBGAppTheme);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Sobre");

        PackageInfo pInfo = null;
        try {
            // Flag 0 asks for no extra package details, because only versionName is read.
            pInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = "v" + pInfo.versionName;
            TextView versao = findViewById(R.id.versao);
            versao.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        ConstraintLayout versaoContainer = findViewById(R.id.versaoContainer);
        versaoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //CHECAR CÓDIGO SECRETO
                if (eggTime){
                    endTime = System.nanoTime();
                    // The nanosecond difference is divided by 1,000,000 in long arithmetic before
                    // it is widened to double, so 299,999,999 ns becomes 299 and passes the check.
                    final double time = (endTime - startTime) / 1000000; //duration em miliseconds

                    // Each gap is measured from the previous accepted tap, because startTime moves
                    // forward on every accepted tap.
                    if (time < 300) {
                        clicks++;
                        Log.d(TAG, "CLIQUE VÁLIDO");

                        startTime = endTime;
                    } else {
                        // A slow tap ends the run without counting itself, and the tap after it
                        // starts a fresh run.
                        clicks = 0;
                        eggTime = false;
                    }

                    // Example with taps at 0, 200, 400, 550 and 800 ms: the first tap sets clicks
                    // to 1, and the next four each arrive within 300 ms of the previous one, which
                    // brings clicks to 5, shows the message and resets the run.
                    if(clicks == 5) {
                        Snacker("Paladino é a melhor classe.");
                        clicks = 0;
                        eggTime = false;
                    }
                } else {
                    clicks++;
                    Log.d(TAG, "CLIQUE VÁLIDO");
                    startTime = System.nanoTime();
                    eggTime = true;
                }

            }
        });

        //Verificar licenciamento
        TextView licenca = findViewById(R.id.licenca);
        // The purchase date is the text that BillingManager.setPurchaseDate wrote, in dd/MM/yyyy
        // HH:mm form.
        if(EasySharedPreferences.getPremium(this)){
            licenca.setText("Licenciado  -  Data de Compra: " + EasySharedPreferences.getStringFromKey(this,EasySharedPreferences.BUY_DATE));
        } else {
            licenca.setText("Não licenciado.");
        }

        //Botão CONTATO
        ConstraintLayout contatoContainer = findViewById(R.id.contatoContainer);
        contatoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                composeEmail("Sugestão para o Grimório 5E");
            }
        });

        //Botão AVALIAR
        ConstraintLayout avaliarContainer = findViewById(R.id.avaliarContainer);
        avaliarContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPackageName();
                String linkDaPlayStore = "https://play.google.com/apps/testing/com.example.grimorio5e";
                openWebPage(linkDaPlayStore);
            }
        });

        //Botão PRIVACIDADE
        ConstraintLayout privacidadeContainer = findViewById(R.id.privacidadeContainer);
        privacidadeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String googleDocsUrl = "https://privacy.example/policy";
                openWebPage(googleDocsUrl);
            }
        });

        //Botão SHARE
        ConstraintLayout shareContainer = findViewById(R.id.shareContainer);
        shareContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareAppMessage();
            }
        });

        //Ícones de crédito
        TextView credits = findViewById(R.id.credits);
        // LinkMovementMethod makes the links inside the credits text respond to taps.
        credits.setMovementMethod(LinkMovementMethod.getInstance());

        //Botão ABRIR SOLICITAÇÃO
        Button reportBttn = findViewById(R.id.reportBttn);
        reportBttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subject is built at tap time from versionName, which was set above in
                // onCreate.
                composeEmail("Relato de BUG (" + versionName + ")");
            }
        });

    }

    public void composeEmail(String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {"developer@mail.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // When resolveActivity returns null, no email app is available, and skipping startActivity
        // avoids an ActivityNotFoundException.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    public void openWebPage(String url) {
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    public void shareAppMessage() {
        String linkDaPlayStore = "https://play.google.com/apps/testing/com.example.grimorio5e";
        String message1 = "Confira esse aplicativo para consultar as magias de D&D 5ª Edição em Português.";
        String message = message1 + "\n\n" + linkDaPlayStore;

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        // The text/plain type lets the share sheet offer every app that accepts plain text.
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

}
