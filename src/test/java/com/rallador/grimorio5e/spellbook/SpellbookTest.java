/*
 * Drives the spellbook from the characters tab with the Book helpers. It covers the All spells tab
 * (index 0, fragment tag "1"), My spells (index 1, tag "2") and Prepared (index 2, tag "3"), plus
 * the slot, special-spell and character-info screens. Each test saves a character with a few
 * seeded spell ids, acts through clicks, dialogs and spinners, and checks row text or the
 * character held by CharacterGlobal. Many tests end with reopen(), which starts MainActivity again
 * and opens the saved character, so what was checked on screen must also have been written to the
 * database.
 */
package com.rallador.grimorio5e.spellbook;

import static com.rallador.grimorio5e.TestUtil.waitFor;
import static com.rallador.grimorio5e.spellbook.Book.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.rallador.grimorio5e.R;
import com.rallador.grimorio5e.characters.CharacterGlobal;
import com.rallador.grimorio5e.characters.charcreator.CharCreatorActivity;
import com.rallador.grimorio5e.data.Entity.Character;
import com.rallador.grimorio5e.spellbook.specialspells.SpecialSpellActivity;
import com.rallador.grimorio5e.spellbook.spellslots.SpellSlotsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/** What the spellbook does, from the characters tab. A tall screen lays out every row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class SpellbookTest {

    @Test
    public void allSpellsAddsSearchedAndFilteredSpellsToMySpellsSorted() {
        // Spell 9 is the only one the character starts with. Its name appears in My spells below
        // as "Vigília Arcana".
        SpellbookActivity book = open(character(false, 2), 9);
        tab(book, 0);
        RecyclerView all = (RecyclerView) view(book, "1", R.id.fragment_spelllist);
        // The search leaves exactly these two spells in All spells.
        search(book, "olho");
        waitFor(() -> names(all).equals(asList("Olhos da Coruja", "Olho do Vigia")));
        select(all, "Olho do Vigia");
        // Button 3 adds the selected spells to My spells.
        click(view(book, "1", R.id.spellbook_button3));
        // This waits until a spell the search had hidden shows again, meaning the search no longer
        // filters the list after the add.
        waitFor(() -> names(all).contains("Escudo de Cinzas"));
        ((Spinner) view(book, "1", R.id.circulo_spinner)).setSelection(2); // 1º Círculo
        // With position 2 chosen in the circle spinner, the list must hold these three spells and
        // no longer show Olho do Vigia.
        waitFor(() -> names(all).containsAll(asList("Escudo de Cinzas", "Olhos da Coruja", "Palavra Serena"))
                && !names(all).contains("Olho do Vigia"));
        select(all, "Palavra Serena");
        select(all, "Escudo de Cinzas");
        // Two taps on two different rows each leave their own row ticked.
        assertTrue(((it.emperor.animatedcheckbox.AnimatedCheckBox) row(all, "Escudo de Cinzas").findViewById(R.id.selecheckbox)).isChecked());
        click(view(book, "1", R.id.spellbook_button3));

        tab(book, 1);
        RecyclerView mine = (RecyclerView) view(book, "2", R.id.fragment_spelllist);
        // The asserted order is the list's sort order, not the order in which the spells were
        // added.
        assertEquals(asList("Escudo de Cinzas", "Palavra Serena", "Vigília Arcana", "Olho do Vigia"), names(mine));
        // The reopened spellbook reads the same list back in the same order.
        RecyclerView again = (RecyclerView) view(reopen(), "2", R.id.fragment_spelllist);
        waitFor(() -> names(again).equals(asList("Escudo de Cinzas", "Palavra Serena", "Vigília Arcana", "Olho do Vigia")));
    }

    @Test
    public void mySpellsPrepareUnprepareAndRemove() {
        // The spells are saved unprepared, since open without the flag passes false to every
        // CharSpell.
        SpellbookActivity book = open(character(true, 2, 2), 1, 3, 6);
        RecyclerView mine = (RecyclerView) view(book, "2", R.id.fragment_spelllist);
        select(mine, "Faísca Rúnica");
        select(mine, "Escudo de Cinzas");
        click(view(book, "2", R.id.spellbook_button4)); // Preparar
        // " P " in a row marks a prepared spell.
        assertEquals(" P ", text(row(mine, "Escudo de Cinzas"), R.id.spellPrepared));

        tab(book, 2);
        RecyclerView prepared = (RecyclerView) view(book, "3", R.id.fragment_spelllist);
        // After the Preparar click, both spells are listed as prepared, the cantrip included.
        assertEquals(asList("Faísca Rúnica", "Escudo de Cinzas"), names(prepared));
        select(prepared, "Faísca Rúnica");
        select(prepared, "Escudo de Cinzas");
        click(view(book, "3", R.id.spellbook_button3)); // Despreparar: cantrips stay prepared
        // Leaving the tab and coming back rebuilds the Prepared list. Only the cantrip is still
        // prepared.
        tab(book, 1);
        tab(book, 2);
        assertEquals(asList("Faísca Rúnica"), names(prepared));

        tab(book, 1);
        select(mine, "Véu de Névoa");
        // Removing Véu de Névoa leaves the other two spells in order.
        click(view(book, "2", R.id.spellbook_button2)); // Remover
        assertEquals(asList("Faísca Rúnica", "Escudo de Cinzas"), names(mine));
        RecyclerView again = (RecyclerView) view(reopen(), "2", R.id.fragment_spelllist);
        waitFor(() -> names(again).equals(asList("Faísca Rúnica", "Escudo de Cinzas")));
        // After the reopen, Escudo de Cinzas shows no prepared marker, so the unprepare was saved
        // too.
        assertEquals(View.GONE, row(again, "Escudo de Cinzas").findViewById(R.id.spellPrepared).getVisibility());
    }

    @Test
    public void castSpellUsesSlotOfChosenCircleAndRecordsIt() {
        // Two circle-1 slots, one circle-2 slot, and spell 4, which can also be cast as a ritual.
        SpellbookActivity book = open(character(false, 2, 1), 4);
        RecyclerView mine = (RecyclerView) view(book, "2", R.id.fragment_spelllist);
        select(mine, "Olhos da Coruja");
        click(view(book, "2", R.id.spellbook_button4)); // Conjurar
        AlertDialog slots = dialog();
        Spinner circle = spinner(slots);
        // The spinner lists one entry per circle that has slots, then Ritual.
        assertEquals(asList("1º Círculo", "2º Círculo", "Ritual"),
                asList(circle.getItemAtPosition(0), circle.getItemAtPosition(1), circle.getItemAtPosition(2)));
        circle.setSelection(1);
        // The warning counts the slots still free in the chosen circle: 1 of circle 2.
        assertEquals("Você possui somente 1 espaço de magia de 2º círculo restante.", text(slots.getWindow().getDecorView(), R.id.remainingSlotWarn));
        press(slots, OK);

        Character elara = CharacterGlobal.getInstance().getCharacter();
        // The cast spends a circle-2 slot and is recorded at circle 2.
        assertEquals(1, elara.getSlotUsado(2));
        assertEquals(2, elara.getSpellspent().get(0).getCirculoconjurado());
        select(mine, "Olhos da Coruja");
        click(view(book, "2", R.id.spellbook_button4));
        // A second attempt at circle 2 finds 0 slots left.
        spinner(dialog()).setSelection(1);
        assertEquals("Você possui 0 espaços de magia de 2º círculo restantes.", text(dialog().getWindow().getDecorView(), R.id.remainingSlotWarn));
    }

    @Test
    public void spellSlotsScreenChangesTotalsSpendsGainsAndRests() {
        // One of the two circle-1 slots is already spent when the spellbook opens.
        Character c = character(false, 2);
        c.setSlotUsado(1, 1);
        SpellbookActivity book = open(c, 3);
        RecyclerView mine = (RecyclerView) view(book, "2", R.id.fragment_spelllist);
        cast(book, mine, "Escudo de Cinzas", 0);
        SpellSlotsActivity slots = dial(book, mine, R.id.fab_spellhistory, SpellSlotsActivity.class);
        RecyclerView rows = slots.findViewById(R.id.spellslot_container);
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        // The cast used the second slot, so 0 of 2 are left.
        assertEquals("0 / 2", text(first, R.id.spellslot_count));
        RecyclerView cast = first.findViewById(R.id.spellspent_container);
        assertEquals("Escudo de Cinzas", text(cast.findViewHolderForAdapterPosition(0).itemView, R.id.magiaConjurada));
        // The gain button gives one slot back.
        click(first.findViewById(R.id.button_spellslot_gain));
        assertEquals("1 / 2", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.spellslot_count));

        // Tapping the circle-3 header opens the total changer. Spinner position 3 sets a total of
        // 3, all of them available.
        click(rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.spellslot_header));
        spinner(dialog()).setSelection(3);
        press(dialog(), OK); // Alterar
        assertEquals("3 / 3", text(rows.findViewHolderForAdapterPosition(2).itemView, R.id.spellslot_count));
        // The spend button uses one circle-3 slot.
        click(rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.button_spellslot_spend));
        assertEquals("2 / 3", text(rows.findViewHolderForAdapterPosition(2).itemView, R.id.spellslot_count));

        // The long rest makes every slot available again, in circles 1 and 3.
        shadowOf(slots).clickMenuItem(R.id.longrest);
        press(dialog(), OK); // Recuperar
        assertEquals("2 / 2", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.spellslot_count));
        assertEquals("3 / 3", text(rows.findViewHolderForAdapterPosition(2).itemView, R.id.spellslot_count));
        // The rest also clears circle 1's cast history.
        cast = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.spellspent_container);
        assertEquals(0, cast.getAdapter().getItemCount());

        back(book, slots);
        // After going back, the spell's row in the spellbook shows the restored count.
        assertEquals("Espaços Disponíveis 2/2", text(row(mine, "Escudo de Cinzas"), R.id.spentHeader));
        // The totals are saved too: the app started again reads them back.
        reopen();
        // The circle-3 total of 3 and the rested circle-1 slot both come back from the database.
        assertEquals(3, CharacterGlobal.getInstance().getCharacter().getSlotTotal(3));
        assertEquals(0, CharacterGlobal.getInstance().getCharacter().getSlotUsado(1));
    }

    @Test
    public void specialSpellsAreMarkedAndTaggedInTheSpellbook() {
        // Spells 3 and 5 are saved unprepared.
        SpellbookActivity book = open(character(true, 2), 3, 5);
        RecyclerView mine = (RecyclerView) view(book, "2", R.id.fragment_spelllist);
        SpecialSpellActivity special = dial(book, mine, R.id.fab_specialspells, SpecialSpellActivity.class);
        // The screen is rebuilt from the same intent and recreated, as on rotation. The selection
        // that follows acts on the recreated activity.
        special = Robolectric.buildActivity(SpecialSpellActivity.class, special.getIntent()).setup().recreate().get(); // rotated
        select(special.findViewById(R.id.fragment_spelllist), "Palavra Serena");
        click(special.findViewById(R.id.spellbook_button4)); // Marcar como Especial
        back(book, special);

        // " E " marks a special spell in My spells.
        assertEquals(" E ", text(row(mine, "Palavra Serena"), R.id.spellPrepared));
        tab(book, 2);
        // The special spell is listed in the Prepared tab even though it was never prepared.
        assertEquals(asList("Palavra Serena"), names((RecyclerView) view(book, "3", R.id.fragment_spelllist)));
        RecyclerView again = (RecyclerView) view(reopen(), "2", R.id.fragment_spelllist);
        // The mark is saved: the reopened list still shows " E " on that row.
        waitFor(() -> names(again).size() == 2 && text(row(again, "Palavra Serena"), R.id.spellPrepared).equals(" E "));
    }

    @Test
    public void characterInfoShowsCharacterClassesAndPicture() throws Exception {
        // An 8×8 PNG is written to the app's files directory, so the character's image URI points
        // to a real file.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "elara.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Totals are 4 in circle 1 and 2 in circle 2, with one circle-1 slot spent, so the info
        // shows "3 / 4".
        Character c = character(false, 4, 2);
        c.setImageUri(Uri.fromFile(picture).toString());
        c.setSlotUsado(1, 1);
        SpellbookActivity book = open(c);
        // The Menu.FIRST item opens the character info dialog.
        shadowOf(book).clickMenuItem(Menu.FIRST);
        AlertDialog info = dialog();
        View root = info.getWindow().getDecorView();
        assertEquals("Elara", text(root, R.id.character_name));
        assertEquals("Elfa", text(root, R.id.character_race));
        // 5 = Mago 3 + Clérigo 2.
        assertEquals("5º Nível", text(root, R.id.character_level));
        // The proficiency of 3 set by Book.character is shown with its sign.
        assertEquals("+3", text(root, R.id.character_prof));
        assertEquals("Classes:", text(root, R.id.classes_lbl));
        assertEquals("3 / 4", text(root, R.id.spellslotnumber_lbl1));
        // Circle 3 has a total of 0, so its label is hidden.
        assertEquals(View.GONE, root.findViewById(R.id.spellslot_lbl3).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.charHeaderImage).getVisibility());
        RecyclerView classes = root.findViewById(R.id.class_list);
        View mago = classes.findViewHolderForAdapterPosition(0).itemView;
        View clerigo = classes.findViewHolderForAdapterPosition(1).itemView;
        // For Mago, +3 modifier + 3 proficiency gives +6 attack, and 8 + 6 gives a DC of 14.
        assertEquals(asList("Mago", "3º Nível", "+6", "14"), asList(text(mago, R.id.nome_classe),
                text(mago, R.id.class_level), text(mago, R.id.spellattack_value), text(mago, R.id.spelldc_value)));
        // For Clérigo, −4 + 3 gives −1 attack, and 8 − 1 gives a DC of 7.
        assertEquals(asList("Clérigo", "-1", "7"), asList(text(clerigo, R.id.nome_classe),
                text(clerigo, R.id.spellattack_value), text(clerigo, R.id.spelldc_value)));

        // The neutral button opens CharCreatorActivity.
        press(info, DialogInterface.BUTTON_NEUTRAL); // Editar
        assertEquals(CharCreatorActivity.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());
    }
}
