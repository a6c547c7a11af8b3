/*
 * Hosts three tab fragments (spells, characters, rules) in one frame under the tags "1", "2" and
 * "3", and switches between them by hiding the visible one and showing the chosen one. The field
 * atual holds the visible fragment. Its getFragmentType() is saved under "fg" and read back in
 * onCreate, which keeps only that tab. Premium status gates night mode and character import:
 * without it, night mode is turned off and import opens the billing dialog. Import uses request
 * code 3 through the permission result and the picker result, then ends in ImportCharAsync. Filter
 * callbacks are forwarded to the spells fragment.
 */
package com.rallador.grimorio5e;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rallador.grimorio5e.billing.BillingDialog;
import com.rallador.grimorio5e.billing.BillingManager;
import com.rallador.grimorio5e.characters.CharListFragment;
import com.rallador.grimorio5e.characters.CharacterGlobal;
import com.rallador.grimorio5e.importer.ImportCharAsync;
import com.rallador.grimorio5e.importer.ImportUtil;
import com.rallador.grimorio5e.newversion.NewVersionActivity;
import com.rallador.grimorio5e.rules.RulesFragment;
import com.rallador.grimorio5e.spells.FilterDialog;
import com.rallador.grimorio5e.spells.SpellListFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.List;

/**
 * Activity principal do aplicativo, responsável por toda a gerência dos fragments do
 * aplicativo
 */
public class MainActivity extends BaseActivity
        implements BillingDialog.BillingDialogListener,
        BottomNavigationView.OnNavigationItemSelectedListener,
        FilterDialog.FilterDialogListener {

    private static final String TAG = "MainActivity";
    private BillingManager billingManager;
    private ImportUtil importchar;

    /**
     * Fragment currently shown; showExistingFragment hides it and onSaveInstanceState reads its
     * type, so both need it to be set.
     */
    private BaseFragment atual;
    /**
     * A null here means the fragment has not been created yet or was removed on restore; it is
     * looked up again by tag when its tab is selected.
     */
    private BaseFragment spells;
    private BaseFragment rules;
    private BaseFragment chars;

    private FragmentManager fm = getSupportFragmentManager();
    private Uri uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before anything else so that onResume, onDestroy and showBillingDialog always
        // find it.
        billingManager = new BillingManager(this);

        // The theme is set before super.onCreate and setContentView so the views inflate with it.
        // A non-premium user with night mode stored has it switched off, which also recreates the
        // activity.
        if (isNightModeEnabled()){
            if (getPremium()) {
                setTheme(R.style.DarkBGAppTheme);
            } else {
                setNightModeEnabled(false);
            }
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        BottomNavigationView navView = findViewById(R.id.bottomNavigationView);
        navView.setOnNavigationItemSelectedListener(this);
        // Tapping the spells tab again scrolls its list back to the top.
        navView.setOnNavigationItemReselectedListener(new BottomNavigationView.OnNavigationItemReselectedListener() {
            @Override
            public void onNavigationItemReselected(@NonNull MenuItem item) {
                // The cast holds as long as the spells field holds a SpellListFragment, as every
                // assignment in onCreate and onNavigationItemSelected makes it.
                if (item.getItemId() == R.id.magias) ((SpellListFragment) spells).clickOnNavigation();
            }
        });

        getSupportActionBar().setLogo(R.mipmap.icon_bar);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Fresh start: only the spells fragment is added; the other two are created when their
        // tabs are first selected.
        if (savedInstanceState == null){
            spells = SpellListFragment.newInstance();
            chars = null;
            rules = null;
            atual = spells;
            fm.beginTransaction().add(R.id.FragmentFrame, spells, "1").commit(); //Inicia adicionando o fragment de magias
            getSupportActionBar().setTitle("Todas as Magias"); //Altera o titulo da activity
        } else {
            // The value is whatever atual.getFragmentType() returned when saved; "spells" and
            // "chars" are matched here, and any other value takes the rules branch.
            String type = (String) savedInstanceState.getSerializable("fg");
            FragmentTransaction transaction = fm.beginTransaction();
            spells = (BaseFragment) fm.findFragmentByTag("1"); //Pegar já existentes Fragments
            chars = (BaseFragment) fm.findFragmentByTag("2");
            rules = (BaseFragment) fm.findFragmentByTag("3");

            // The rules fragment is always dropped on restore; it is only re-added, as a new
            // instance, in the else branch below.
            if (rules != null) {
                transaction.remove(rules);
                rules = null;
            }

            // Only the saved tab's fragment is kept. For example, "chars" keeps tag "2" and
            // removes "1" and "3", so spells is rebuilt fresh when its tab is selected next.
            if (type.equals("spells")){
                atual = spells;
                if (chars != null){
                    transaction.remove(chars);
                    chars = null;
                }
                transaction.commit();
                getSupportActionBar().setTitle("Todas as Magias"); //Altera o titulo da activity
            } else if (type.equals("chars")) {
                atual = chars;
                if (spells != null){
                    transaction.remove(spells);
                    spells = null;
                }
                transaction.commit();
                getSupportActionBar().setTitle("Personagens");
            } else {
                if (spells != null) {
                    transaction.remove(spells);
                    spells = null;
                }
                if (chars != null) {
                    transaction.remove(chars);
                    chars = null;
                }
                rules = RulesFragment.newInstance();
                transaction.add(R.id.FragmentFrame, rules, "3").commit(); //Inicia adicionando o fragment de regras
                atual = rules;
                getSupportActionBar().setTitle("Regras"); //Altera o titulo da activity
            }
        }
        showStartupNotices();
    }

    // ### MUDA OS FRAGMENTS CONFORME OS CLIQUES NO TABBAR (SEGUNDA BARRA NO FINAL DA ACTIVITY)
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // One transaction per tap. A fragment that is new is added in it, and showExistingFragment
        // then hides, shows and commits in that same transaction.
        FragmentTransaction transaction = fm.beginTransaction();
        switch(item.getItemId()){
            case R.id.magias:
                // Lookup order: the field, then the FragmentManager by tag, and only then a new
                // instance, so a fragment kept by the manager is not added a second time.
                if (spells == null){ //Se spells for null, primeiro tentar pegar o existente do FManager
                    spells = (BaseFragment) fm.findFragmentByTag("1");
                    if (spells == null){ //Se acima ainda estiver null, cria o Fragment
                        spells = SpellListFragment.newInstance();
                        transaction.add(R.id.FragmentFrame, spells, "1");
                    }
                }
                showExistingFragment(transaction, spells, "Todas as Magias");
                break;
            case R.id.personagens:
                if (chars == null) {
                    chars = (BaseFragment) fm.findFragmentByTag("2");
                    if (chars == null){ //Se acima ainda estiver null, cria o Fragment
                        chars = CharListFragment.newInstance();
                        transaction.add(R.id.FragmentFrame, chars, "2");
                    }
                }
                showExistingFragment(transaction, chars, "Personagens");
                break;

            case R.id.regras:
                if (rules == null){ //Se rules for null, primeiro tentar pegar o existente do FManager
                    rules = (BaseFragment) fm.findFragmentByTag("3");
                    if (rules == null){ //Se acima ainda estiver null, cria o Fragment
                        rules = RulesFragment.newInstance();
                        transaction.add(R.id.FragmentFrame, rules, "3");
                    }
                }
                showExistingFragment(transaction, rules, "Regras");
                break;
        }
        return true;
    }

    /**
     * show(fragment) e hide(Fragment atual) no FragmentManager e troca o título na ActionBar
     * @param transaction Transição de Fragments vinda do Listener do BottomNavBar
     * @param frag Fragment para exibir
     * @param title Título da Activity
     */
    public void showExistingFragment(FragmentTransaction transaction, BaseFragment frag, String title){
        // The hide, the show and the commit happen together, so both changes apply at once; atual
        // is updated only afterwards, because the hide uses the old value.
        transaction.hide(atual).show(frag).commit();
        atual = frag;
        getSupportActionBar().setTitle(title);
    }

    public void importCharacter() {
        if (getPremium()) {
            importchar = new ImportUtil(this, 3, "application/*");
            importchar.start();
        } else { showBillingDialog(); }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 3: //READ_EXTERNAL_STORAGE requestcode
                // The file search starts only when the first permission was granted; importchar is
                // the instance set in importCharacter.
                if (grantResults.length>0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    Log.e("value", "Permission Granted, Now you can use local drive .");
                    importchar.performFileSearch();
                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {

        // Only a successful result for request 3 that carries data starts the import; the Uri is
        // kept in a field.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            if (resultData != null) {
                uri = resultData.getData();
                Log.i("onActivityResult", "Uri: " + uri.toString());
                new ImportCharAsync(uri, this).execute();
            }
        }
        super.onActivityResult(requestCode, resultCode, resultData);
    }

    @Override
    protected void onResume() {
        // Stored premium status is checked first; the billing check only runs when that is false.
        if (getPremium() || billingManager.verificarPremium()) {
            Log.d(TAG, "USUÁRIO LICENCIADO - CONCEDENDO PRIVILÉGIOS");
        } else {
            Log.d(TAG, "USUÁRIO COMUM");
            if (isNightModeEnabled()){ //Caso não seja premium mas tenha conseguido ir para o modo noturno, volta ao normal
                setNightModeEnabled(false);
            }
        }
        super.onResume();
        // The global selected character is cleared on every resume, including a return from
        // another screen.
        CharacterGlobal.getInstance().setCharacter(null);
    }

    @Override
    protected void onDestroy() {
        // Billing resources are released before the activity itself is torn down.
        billingManager.destroy();
        super.onDestroy();
    }

    public void showBillingDialog() {
        BillingDialog billingDialog = BillingDialog.newInstance(billingManager.getPrice());
        billingDialog.show(getSupportFragmentManager(), "premium");
    }

    //Mostra informações sobre a versão atual do aplicativo
    private void showStartupNotices() {
        // The new-version screen opens only once, because the VERSION flag is set to true right
        // after it is started.
        if (!EasySharedPreferences.getBoolean(MainActivity.this, EasySharedPreferences.VERSION)){
            Intent toVersion = new Intent(MainActivity.this, NewVersionActivity.class);
            startActivity(toVersion);
            EasySharedPreferences.setBooleanToKey(MainActivity.this, EasySharedPreferences.VERSION, true);
        }

        // The DB flag is only read here, so the toast shows on every start while that flag stays
        // false.
        if (!EasySharedPreferences.getBoolean(MainActivity.this, EasySharedPreferences.DB)){
            Toast.makeText(this, "Algumas magias foram atualizadas", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved under "fg", the key that onCreate reads back to choose which tab to rebuild.
        outState.putSerializable("fg", atual.getFragmentType());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // The positive button of the billing dialog starts the purchase flow.
        billingManager.launchBilling();
    }

    @Override
    public void clearFilters() {
        // Filter calls from the dialog go to the spells fragment no matter which tab is visible.
        spells.clearFilters();
    }

    @Override
    public void onFilter(List<String> escolas, String tempo, String duracao, String alcance, String fonte,
                         boolean[] concentracao, boolean[] ritual, String componentes, boolean[] matcusto) {

        spells.onFilter(escolas, tempo, duracao, alcance, fonte, concentracao, ritual, componentes, matcusto);
    }
}
