/*
 * Checks the characters list on the main screen: the text shown when it is empty, what each row
 * shows, the limits a free user meets, and deleting from a row's menu. Rows are filled by saving
 * characters straight through the repository with CharScreens.seed, and popup menu entries are
 * picked by their index.
 */
package com.rallador.grimorio5e.characters;

import static com.rallador.grimorio5e.characters.CharScreens.billingShown;
import static com.rallador.grimorio5e.characters.CharScreens.character;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.rallador.grimorio5e.MainActivity;
import com.rallador.grimorio5e.R;
import com.rallador.grimorio5e.characters.charcreator.CharCreatorActivity;
import com.rallador.grimorio5e.data.Entity.Character;
import com.rallador.grimorio5e.data.Entity.CharacterClass;
import com.rallador.grimorio5e.spellbook.SpellbookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CharListTest {

    @Test
    public void emptyTextThenRowsWithNameRaceClassesAndPicture() throws Exception {
        MainActivity main = CharScreens.openCharsTab();
        CharScreens.rows(main, 0);
        // With no rows the empty-list text is visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.noCharText).getVisibility());

        Character elminster = character("Elminster", "Humano", new CharacterClass("Mago", 5, 4), new CharacterClass("Clérigo", 2, 1));
        // The image URI names a real PNG file, so the row has something to load.
        elminster.setImageUri(Uri.fromFile(CharScreens.picture(main, "elminster.png")).toString());
        RecyclerView list = CharScreens.seed(main, elminster);

        assertEquals(View.GONE, main.findViewById(R.id.noCharText).getVisibility());
        View row = CharScreens.row(list, 0);
        assertEquals("Elminster", CharScreens.text(row, R.id.charName));
        // Classes appear in the order given, each with its level.
        assertEquals("Humano Mago 5 / Clérigo 2", CharScreens.text(row, R.id.charRaceClass));
        ImageView picture = row.findViewById(R.id.charImage);
        assertEquals(View.VISIBLE, picture.getVisibility());
        // The picture view got a drawable from the file, not just visibility.
        assertNotNull(picture.getDrawable());
    }

    @Test
    public void freeUserOpensTwoEditsTheFirstAndCreatesUpToTwo() {
        MainActivity main = CharScreens.openCharsTab();
        // Two characters are seeded, the number at which a free user's create action is refused.
        RecyclerView list = CharScreens.seed(main, character("A", "Elfo", new CharacterClass("Mago", 1, 3)),
                character("B", "Anão", new CharacterClass("Clérigo", 1, 3)));
        CharScreens.speedDial(main, R.id.fab_createchar);
        // billingShown dismisses the dialog, so each later check sees only its own action.
        assertTrue(billingShown(main));
        // Editing the second row is also refused, while the first row opens the creator.
        CharScreens.rowMenu(list, 1, 0);
        assertTrue(billingShown(main));
        CharScreens.rowMenu(list, 0, 0);
        assertEquals(CharCreatorActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // export and import are premium only
        CharScreens.rowMenu(list, 0, 1);
        assertTrue(billingShown(main));
        CharScreens.speedDial(main, R.id.fab_importchar);
        assertTrue(billingShown(main));
        // Nothing was started after the creator, so the premium-only actions reached neither a
        // share nor a picker.
        assertNull(shadowOf(main).getNextStartedActivity());

        CharScreens.tapRow(list, 1);
        // Tapping the second row opens the spellbook with that character placed in
        // CharacterGlobal.
        assertEquals(SpellbookActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("B", CharacterGlobal.getInstance().getCharacter().getNome());
        // With a third character seeded, tapping it asks for premium instead of opening it.
        CharScreens.tapRow(CharScreens.seed(main, character("C", "Gnomo", new CharacterClass("Bardo", 1, 3))), 2);
        assertTrue(billingShown(main));
    }

    @Test
    public void deleteFromRowMenuAfterConfirmRemovesRowAndPicture() throws Exception {
        MainActivity main = CharScreens.openCharsTab();
        Character raist = character("Raistlin", "Humano", new CharacterClass("Mago", 3, 4));
        File picture = CharScreens.picture(main, "raistlin.png");
        raist.setImageUri(Uri.fromFile(picture).toString());
        RecyclerView list = CharScreens.seed(main, raist);

        // Menu entry 2 is delete, which asks for confirmation first.
        CharScreens.rowMenu(list, 0, 2);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Deseja mesmo deletar o personagem Raistlin?", CharScreens.text(confirm.getWindow().getDecorView(), android.R.id.message));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // After the confirm the list empties and the empty-list text returns.
        CharScreens.rows(main, 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.noCharText).getVisibility());
        // The character's picture file is removed along with the row.
        assertFalse(picture.exists());
    }
}
