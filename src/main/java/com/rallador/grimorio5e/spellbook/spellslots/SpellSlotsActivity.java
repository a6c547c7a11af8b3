/*
 * Displays and edits a character's spell slots per circle, together with the spells already cast
 * from them. onCreate takes the character from the CharacterGlobal singleton or, if that is empty,
 * rebuilds it from JSON in SharedPreferences. It then hands the spent list and the total and used
 * slot maps to SpellSlotsAdapter. Row taps arrive through SlotsClickListener, total edits through
 * changeslot, and a long rest through onConfirmLongRest. All of these mutate the one Character
 * object, some persist through CharListViewModel, and the character is published back to the
 * singleton on exit and serialized in onStop.
 */
package com.rallador.grimorio5e.spellbook.spellslots;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallador.grimorio5e.BaseActivity;
import com.rallador.grimorio5e.R;
import com.rallador.grimorio5e.characters.CharListViewModel;
import com.rallador.grimorio5e.characters.CharacterGlobal;
import com.rallador.grimorio5e.data.Entity.CharSpell;
import com.rallador.grimorio5e.data.Entity.Character;
import com.rallador.grimorio5e.spellbook.LongRestDialog;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpellSlotsActivity extends BaseActivity implements SlotChangerDialog.SlotChangerListener,
        LongRestDialog.LongRestDialogListener {
    Character character;
    SpellSlotsAdapter adapter;
    RecyclerView recyclerView;
    CharListViewModel charListViewModel;

    /**
     * Bridge from the adapter's row controls to this activity. It is implemented inline in
     * onCreate and works against the shared character.
     */
    public interface SlotsClickListener {
        void onUncastSpell(int circulo, List<CharSpell> spellspent);

        void changeSlots(int circulo, int slotsusados);

        void showSlotChangerDialog(int circulo, int total);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView, or the inflated layout
        // would not pick it up.
        if (isNightModeEnabled()) {
            setTheme(R.style.DarkBGAppTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spellslots);

        recyclerView = findViewById(R.id.spellslot_container);
        charListViewModel = ViewModelProviders.of(this).get(CharListViewModel.class);

        //Setting up RecyclerView
        adapter = new SpellSlotsAdapter(this, isNightModeEnabled());

        //Restoring data from either Global Instance of Character or SharedPrefs
        character = CharacterGlobal.getInstance().getCharacter();
        // Falls back to the JSON copy that onStop writes under "character". It then republishes
        // that copy to the singleton so other screens share the same object.
        if (character == null) {
            SharedPreferences preferences = getSharedPreferences(getApplicationInfo().name, MODE_PRIVATE);
            character = new Gson().fromJson(new JsonParser().parse(
                    preferences.getString("character", null)).getAsJsonObject(), Character.class);
            CharacterGlobal.getInstance().setCharacter(character);
        }

        adapter.setOnSlotClickListener(new SlotsClickListener() {
            @Override
            public void onUncastSpell(int circulo, List<CharSpell> spellspent) {
                // Ritual entries only replace the spent list. Other circles go through uncastSpell
                // with the circle and the list the adapter has already trimmed.
                if (circulo == CharacterGlobal.RITUAL) {
                    character.setSpellspent(spellspent);
                } else {
                    character.uncastSpell(circulo, spellspent);
                }
            }

            @Override
            public void changeSlots(int circulo, int slotsusados) {
                // Receives the absolute used count, already clamped by the adapter to 0..total,
                // not a delta.
                character.setSlotUsado(circulo, slotsusados);
            }

            @Override
            public void showSlotChangerDialog(int circulo, int total) {
                DialogFragment dialog = SlotChangerDialog.newInstance(circulo, total);
                dialog.show(getSupportFragmentManager(), "slotchangerdialog");
            }
        });
        // These must be set before the adapter is attached, because getItemCount stays 0 until the
        // used map is non-null.
        adapter.setmSpellsSpent(character.getSpellspent());
        adapter.setSlotstotais(character.getSlotstotais());
        adapter.setSlotsusados(character.getSlotsusados());

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        //setup ActionBar
        getSupportActionBar().setTitle("Espaços de Magia");
        getSupportActionBar().setSubtitle(character.getNome());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void changeslot(int circulo, int total) {
        // Lowering a total below the current one resets that circle's used count to 0, so used
        // never exceeds total. For example, total 4 with 3 used, changed to 2, leaves 0 of 2 used.
        // Raising the total keeps the used count.
        if (total < character.getSlotTotal(circulo)) {
            character.setSlotUsado(circulo, 0);
            charListViewModel.setMyUsedSlots(character.getId(), character.getSpellspent(), character.getSlotsusados());
        }
        character.setSlotTotal(circulo, total);
        // Persists the whole totals map, not just the edited circle.
        charListViewModel.setMyTotalSlots(character.getId(), character.getSlotstotais());
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.spellslot_menu, menu);
        // In dark mode both action icons are swapped for dark variants; light mode keeps the icons
        // from the menu resource.
        if (isNightModeEnabled()) {
            menu.findItem(R.id.longrest).setIcon(R.drawable.spellslot_icon_recoverall_menu_dark);
            menu.findItem(R.id.help).setIcon(R.drawable.ic_help_dark);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.help:
                AlertDialog.Builder warnbuilder;
                if (isNightModeEnabled()) {
                    warnbuilder = new AlertDialog.Builder(this, R.style.DarkMyDialogTheme);
                } else {
                    warnbuilder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
                }
                warnbuilder.setMessage(R.string.spellslot_warn)
                        .setTitle(R.string.fab_myspells_action3)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //nothing happens
                            }
                        });
                AlertDialog warndialog = warnbuilder.create();
                warndialog.show();
                break;
            case R.id.longrest:
                // The user's answer arrives later through onConfirmLongRest.
                DialogFragment dialog = LongRestDialog.newInstance();
                dialog.show(getSupportFragmentManager(), "long-rest");
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfirmLongRest(boolean unprepare) {
        // Rebuilds the used slots with keys 1 to 9, all set to 0. Since the adapter shows one row
        // per key, this always yields nine rows.
        Map<Integer, Integer> slotsUsados = new HashMap<>();
        for (int i = 1; i <= 9; i++) {
            slotsUsados.put(i, 0);
        }
        List<CharSpell> spellspent = new ArrayList<>();
        character.setSlotsusados(slotsUsados);
        character.setSpellspent(spellspent);
        charListViewModel.setMyUsedSlots(character.getId(), character.getSpellspent(), character.getSlotsusados());

        // When requested, unprepares every prepared spell above level 0 and leaves level-0 spells
        // as they are.
        if (unprepare) {
            List<CharSpell> magiasconhecidas = character.getMyspells();
            for (CharSpell spell : magiasconhecidas) {
                if (spell.getNivel() > 0 && spell.isPrepared()) {
                    spell.setPrepared(false);
                    magiasconhecidas.set(magiasconhecidas.indexOf(spell), spell);
                }
            }
            character.setMyspells(magiasconhecidas);
            charListViewModel.setMySpells(character.getId(), character.getMyspells());
        }
        // The character now holds freshly built collections, so the adapter is pointed at them
        // before the refresh.
        CharacterGlobal.getInstance().setCharacter(character);
        adapter.setmSpellsSpent(character.getSpellspent());
        adapter.setSlotstotais(character.getSlotstotais());
        adapter.setSlotsusados(character.getSlotsusados());
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onBackPressed() {
        // Both exit paths publish the edited character to the singleton and report RESULT_OK so
        // the caller can reload it. The intent carries no extras.
        Intent intentBack = new Intent();
        CharacterGlobal.getInstance().setCharacter(character);
        setResult(RESULT_OK, intentBack);
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        Intent intentBack = new Intent();
        CharacterGlobal.getInstance().setCharacter(character);
        setResult(RESULT_OK, intentBack);
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SharedPreferences.Editor editor = getSharedPreferences(getApplicationInfo().name, MODE_PRIVATE).edit();
        editor.putString("character", new Gson().toJson(character));
        editor.apply();
    }
}
