/*
 * Each test saves a character holding some of the seeded spells by id, opens it through the
 * characters tab using the Book helpers, and acts on the My spells tab (fragment tag "2") or the
 * Prepared tab (tag "3", tab index 2). The tall screen from @Config lets
 * findViewHolderForAdapterPosition find every row. Slot counts and the cast history are read from
 * the character held by CharacterGlobal, which the screens update.
 */
package com.rallador.grimorio5e.spellbook;

import static com.rallador.grimorio5e.TestUtil.waitFor;
import static com.rallador.grimorio5e.spellbook.Book.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.rallador.grimorio5e.R;
import com.rallador.grimorio5e.characters.CharacterGlobal;
import com.rallador.grimorio5e.data.Entity.Character;
import com.rallador.grimorio5e.spellbook.spellslots.SpellSlotsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules the spellbook rests on: filters, slot counting and recovery, prepared flags. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class SpellbookRulesTest {

    @Test
    public void searchAndSourceFilterKeepMatchingSpellsInMyAndPreparedTabs() {
        // Two slots each in circles 1 and 2. Spells 3, 5 and 6 are saved as prepared, so they also
        // appear in the Prepared tab.
        SpellbookActivity book = open(character(true, 2, 2), true, 3, 5, 6);
        RecyclerView mine = (RecyclerView) view(book, "2", R.id.fragment_spelllist);
        // The search narrows My spells to the one matching name.
        search(book, "escudo");
        assertEquals(asList("Escudo de Cinzas"), names(mine));
        // The search is cleared first, so the source filter is checked on its own.
        search(book, "");
        click(view(book, "2", R.id.filterButton));
        AlertDialog filter = dialog();
        Spinner source = filter.findViewById(R.id.fonte_spinner);
        // The source options load asynchronously, so the test waits until at least two exist
        // before choosing position 1.
        waitFor(() -> source.getCount() >= 2);
        source.setSelection(1); // D&D Systems Reference Document
        press(filter, OK);
        // The source filter keeps 2 of the 3 spells, in this order.
        assertEquals(asList("Escudo de Cinzas", "Véu de Névoa"), names(mine));

        // The filter and a new search apply to the Prepared tab as well.
        tab(book, 2);
        search(book, "névoa");
        assertEquals(asList("Véu de Névoa"), names((RecyclerView) view(book, "3", R.id.fragment_spelllist)));
    }

    @Test
    public void ritualSpendsNoSlotSlotsCapAtTotalAndUncastRemovesThatCast() {
        // One circle-1 slot and only spell 4.
        SpellbookActivity book = open(character(false, 1), 4);
        RecyclerView mine = (RecyclerView) view(book, "2", R.id.fragment_spelllist);
        cast(book, mine, "Olhos da Coruja", 1); // Ritual
        Character elara = CharacterGlobal.getInstance().getCharacter();
        // The ritual cast leaves the circle-1 slot unused.
        assertEquals(0, elara.getSlotUsado(1));
        cast(book, mine, "Olhos da Coruja", 0); // 1º Círculo
        cast(book, mine, "Olhos da Coruja", 0); // none left: still recorded, used stays at the total
        // Three casts on a total of 1: used stops at 1, while every cast, the ritual one included,
        // is kept in the history.
        assertEquals(1, elara.getSlotUsado(1));
        assertEquals(3, elara.getSpellspent().size());

        // The history action opens SpellSlotsActivity, whose row 0 is circle 1.
        SpellSlotsActivity slots = dial(book, mine, R.id.fab_spellhistory, SpellSlotsActivity.class);
        RecyclerView rows = slots.findViewById(R.id.spellslot_container);
        // Each circle row nests its own list of the casts recorded for it.
        RecyclerView cast = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.spellspent_container);
        // The entry at position 2 is the ritual cast, shown by its visible ritual tag.
        View ritual = cast.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(View.VISIBLE, ritual.findViewById(R.id.ritual_tag).getVisibility());
        // Uncasting the ritual cast removes only that entry. Both circle-1 casts stay, and used
        // stays at 1.
        click(ritual.findViewById(R.id.uncastSpell));
        assertEquals(asList(1, 1), asList(elara.getSpellspent().get(0).getCirculoconjurado(), elara.getSpellspent().get(1).getCirculoconjurado()));
        assertEquals(1, elara.getSlotUsado(1));
        // The nested list is fetched again because the row is rebound after the change.
        cast = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.spellspent_container);
        // Uncasting a circle-1 cast frees its slot. The count reads available over total: 1 slot
        // left of 1.
        click(cast.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.uncastSpell));
        assertEquals(0, elara.getSlotUsado(1));
        assertEquals("1 / 1", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.spellslot_count));
    }

    @Test
    public void longRestCanUnprepareLeveledSpellsButKeepsCantrips() {
        // Spell 1 is the cantrip "Faísca Rúnica". Spells 1 and 3 start prepared.
        SpellbookActivity book = open(character(true, 2), true, 1, 3);
        SpellSlotsActivity slots = dial(book, view(book, "2", R.id.fragment_spelllist), R.id.fab_spellhistory, SpellSlotsActivity.class);
        shadowOf(slots).clickMenuItem(R.id.longrest);
        AlertDialog rest = dialog();
        ((CheckBox) rest.findViewById(R.id.unprepareCheckbox)).setChecked(true);
        press(rest, OK); // Recuperar
        // Going back hands the slot screen's result to the spellbook, which then shows the rest's
        // effect.
        back(book, slots);
        tab(book, 2);
        // Only the cantrip survives the rest's unprepare option.
        assertEquals(asList("Faísca Rúnica"), names((RecyclerView) view(book, "3", R.id.fragment_spelllist)));
    }

    @Test
    public void onlyLeveledSpellsWithSlotsAreCastAndRemovalClearsHistory() {
        // Only circle 1 has slots (a total of 2). Spells 1, 3 and 8 are saved unprepared.
        SpellbookActivity book = open(character(false, 2), 1, 3, 8);
        RecyclerView mine = (RecyclerView) view(book, "2", R.id.fragment_spelllist);
        // With only the cantrip selected, the cast button is hidden.
        select(mine, "Faísca Rúnica");
        assertEquals(View.GONE, view(book, "2", R.id.spellbook_button4).getVisibility());
        // The second tap unticks the cantrip. The leveled spell selected next shows the cast
        // button.
        select(mine, "Faísca Rúnica");
        select(mine, "Chamado das Raízes");
        // Chamado das Raízes cannot be cast, and the snackbar names it.
        click(view(book, "2", R.id.spellbook_button4)); // Conjurar
        assertEquals("O personagem não possui espaços de magia para conjurar Chamado das Raízes.",
                text(book.getWindow().getDecorView(), R.id.snackbar_text));
        // Casting puts one entry in the history before the spell is removed.
        cast(book, mine, "Escudo de Cinzas", 0);
        select(mine, "Escudo de Cinzas");
        // Removing the spell also removes its casts from the history.
        click(view(book, "2", R.id.spellbook_button2)); // Remover
        assertEquals(0, CharacterGlobal.getInstance().getCharacter().getSpellspent().size());
        // The empty history was saved: after the app starts again and the character is opened
        // anew, it is still empty.
        reopen();
        assertEquals(0, CharacterGlobal.getInstance().getCharacter().getSpellspent().size());
    }
}
