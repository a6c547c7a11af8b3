package com.rallador.grimorio5e.spellbook.specialspells;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rallador.grimorio5e.BaseActivity;
import com.rallador.grimorio5e.R;
import com.rallador.grimorio5e.characters.CharacterGlobal;
import com.rallador.grimorio5e.data.Entity.CharSpell;
import com.rallador.grimorio5e.spells.FilterDialog;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.util.List;

/**
 * Screen for choosing a character's special spells. Changes are written back into the shared
 * character, and its JSON is saved to preferences on stop so that it can be restored here.
 */
public class SpecialSpellActivity extends BaseActivity implements FilterDialog.FilterDialogListener {
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private com.rallador.grimorio5e.data.Entity.Character character;
    private SearchView search;
    private SpecialSpellsFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isNightModeEnabled()) setTheme(R.style.DarkBGAppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_spell);
        getSupportActionBar().setTitle("Magias Especiais");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /* FOR ON BACK PRESSED METHOD TO WORK, I'LL RETRIEVE THE CHARACTER
            JSON FROM GLOBALCONTEXT OR FROM SHAREDPREFERENCES.. IF THE CHARACTER IS ALREADY ON,
            IT'S SAFE TO ASSIGN TO THE VARIABLE, IF NOT THIS IS PROBABLY BECAUSE THE APPLICATION
            WAS KILLED AND THE USER IS RECOVERING IT.. THE SHARED PREFERENCES IS UPDATED ON THE
            ON STOP METHOD, MAKING IT ALMOST A REAL TIME ACCESS DEVICE, REDUNDANT BUT NECESSARY */
        character = CharacterGlobal.getInstance().getCharacter();
        // The global holder is empty when the process was recreated. In that case the character is
        // rebuilt from the JSON saved in onStop.
        if (character == null) {
            character = new Gson().fromJson(new JsonParser().parse(
                    getSharedPreferences(getApplicationInfo().name, MODE_PRIVATE)
                            .getString("character", null)).getAsJsonObject(),
                    com.rallador.grimorio5e.data.Entity.Character.class);
            // Publish the restored object so that other screens and the back handlers share this
            // same instance.
            CharacterGlobal.getInstance().setCharacter(character);
        }

        // On recreation the FragmentManager restores the fragment itself. It is only looked up by
        // container id, so a second copy is not added; either way it gets the list and listener.
        if (savedInstanceState == null) {
            fragment = SpecialSpellsFragment.newInstance();
        } else {
            fragment = (SpecialSpellsFragment) getSupportFragmentManager().findFragmentById(R.id.FragmentFrame2);
        }
        fragment.setMyspells();
        fragment.setMySpellsListener(new specialSpellsListener() {
            @Override
            public void preparespells(List<CharSpell> prepared) {
                character.replaceSpells(prepared);
                CharacterGlobal.getInstance().setCharacter(character);
                // Reload the fragment's list from the updated character so that changed
                // entries show.
                fragment.setMyspells();
            }

            @Override
            public void clearsearch() {
                // Empty the query without submitting it, then collapse the search view.
                search.setQuery("", false);
                search.setIconified(true);
            }
        });
        if (savedInstanceState == null) {
            fragmentManager = getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.FragmentFrame2, fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        // Republish the character before returning RESULT_OK so the calling screen reads the
        // updated spell list.
        CharacterGlobal.getInstance().setCharacter(character);
        setResult(RESULT_OK, returnIntent);
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        Intent returnIntent = new Intent();
        // Same as the back button: republish the character and report RESULT_OK before navigating
        // up.
        CharacterGlobal.getInstance().setCharacter(character);
        setResult(RESULT_OK, returnIntent);
        return super.onSupportNavigateUp();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Capta a rotina do botão Este é o método que cria a menu bar
        getMenuInflater().inflate(R.menu.specialspells_menu, menu);
        MenuItem search_in = menu.findItem(R.id.busca);
        search = (SearchView) search_in.getActionView();
        // Lift the default width cap so the expanded search field spans the action bar.
        search.setMaxWidth(Integer.MAX_VALUE);
        if (isNightModeEnabled()) menu.findItem(R.id.help).setIcon(R.drawable.ic_help_dark);
        else {
            // Only the light theme gets a custom hint colour.
            SearchView.SearchAutoComplete searchText = search.findViewById(R.id.search_src_text);
            searchText.setHintTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit and every keystroke both filter by name, so the list follows the typed
                // text live.
                fragment.searchByName(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                fragment.searchByName(newText);
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Método de tratamento dos botões da menubar
        if (item.getItemId() == R.id.help) {
            AlertDialog.Builder builder;
            if (isNightModeEnabled()) builder = new AlertDialog.Builder(this, R.style.DarkMyDialogTheme);
            else builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
            builder.setMessage(R.string.specialspells_desc)
                    .setTitle("Magias Especiais")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
        // The help item is handled here and still passed to super, as is every other item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Filter dialog callbacks are forwarded unchanged to the fragment, which owns the list.
     */
    @Override
    public void onFilter(List<String> escolas, String tempo, String duracao, String alcance, String fonte, boolean[] concentracao, boolean[] ritual, String componentes, boolean[] matcusto) {
        fragment.onFilter(escolas, tempo, duracao, alcance, fonte, concentracao, ritual, componentes, matcusto);
    }

    @Override
    public void clearFilters() {
        fragment.clearFilters();
    }

    @Override
    protected void onStop() {
        // Runs on every stop, not only on exit. apply updates the in-memory preferences at once
        // and writes to disk asynchronously.
        super.onStop();
        /* UPDATE THE SHARED PREFERENCE BEFORE THE ACTIVITY IS DISPOSED..
        * ONCREATE WILL BE CALLED AFTER THIS ONLY FOR THE NEXT TIME THE ACTIVITY
        * IS OPENED, SO ALL THE PREVIOUS WILL BE REMEMBERED AS WELL AS THE CHARACTER DATA */
        SharedPreferences sharedPref = getSharedPreferences(getApplicationInfo().name, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("character", new Gson().toJson(character));
        editor.apply();
    }

    /**
     * Callbacks from the fragment: save prepared spells, and reset the search view.
     */
    public interface specialSpellsListener{
        void preparespells(List<CharSpell> chosenspell);
        void clearsearch();
    }
}
