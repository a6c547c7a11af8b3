/*
 * Drives the character creator end to end under Robolectric. Each test opens the characters tab of
 * the main screen and starts the creator from the speed dial or from a row's menu. It fills the
 * creator through its own views and dialogs, saves from the action bar, then reads the result back
 * from the list and from the character CharacterGlobal holds after a row tap. The private helpers
 * at the bottom carry the shared steps: newCharacter and open build the creator from the intent
 * the main screen started, addClass and classDialog answer the class dialog by spinner text, and
 * pickPicture walks the permission, gallery and crop round trip. Because open takes the next
 * intent the main screen started, it has to follow the tap that launched the creator.
 */
package com.rallador.grimorio5e.characters;

import static com.rallador.grimorio5e.characters.CharScreens.character;
import static com.rallador.grimorio5e.characters.CharScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rallador.grimorio5e.MainActivity;
import com.rallador.grimorio5e.R;
import com.rallador.grimorio5e.TestUtil;
import com.rallador.grimorio5e.characters.charcreator.CharCreatorActivity;
import com.rallador.grimorio5e.data.Entity.Character;
import com.rallador.grimorio5e.data.Entity.CharacterClass;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CharCreatorTest {

    @Test
    public void createFromSpeedDialWithClassesPictureAndSlots() throws Exception {
        MainActivity main = CharScreens.openCharsTab();
        CharCreatorActivity creator = newCharacter(main, "Raistlin", "Humano");
        // Mago at level 5 with a +4 modifier, then Bruxo at level 2 with +2; totals are checked
        // only after the Bruxo edit below.
        addClass(creator, "Mago", "5º Nível", "+4");
        addClass(creator, "Bruxo", "2º Nível", "+2");
        // the Bruxo row opens the dialog on its values; its level goes to 3
        RecyclerView classes = creator.findViewById(R.id.lista_classes);
        // Rows get view holders only once the list is measured and laid out, so
        // findViewHolderForAdapterPosition would return null without this.
        CharScreens.layout(classes);
        // Position 1 is the Bruxo row, the second class added.
        classes.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Null for class and modifier leaves those spinners on the row's values, so only the level
        // changes.
        AlertDialog edit = classDialog(creator, "classe-edit", null, "3º Nível", null);
        // Proves the edit dialog opened on the tapped row's class and not on a blank entry.
        assertEquals("Bruxo", ((Spinner) edit.findViewById(R.id.classe_spinner)).getSelectedItem());
        // The total is the sum of the class levels: Mago 5 + Bruxo 3 = 8.
        assertEquals("8º Nível", text(creator, R.id.nivel_total));
        // At total level 8 the proficiency bonus shown is +3.
        assertEquals("+3", text(creator, R.id.bonus_prof));
        // Laid out again so the holder read below shows the data after the edit.
        CharScreens.layout(classes);
        // The Mago row's spell attack is its modifier plus proficiency: +4 + 3 = +7.
        assertEquals("+7", text(classes.findViewHolderForAdapterPosition(0).itemView, R.id.spellattack_valor));
        // The prepared-caster box is ticked here and checked on the stored character after the row
        // tap.
        creator.findViewById(R.id.preparedcaster_chkbox).performClick();

        pickPicture(creator);

        // A save that is accepted finishes the creator; the second test shows one that is refused.
        shadowOf(creator).clickMenuItem(R.id.save);
        assertTrue(creator.isFinishing());

        RecyclerView list = CharScreens.rows(main, 1);
        View row = CharScreens.row(list, 0);
        assertEquals("Raistlin", text(row, R.id.charName));
        // Race first, then each class with its level, joined by " / " in the order the classes
        // were added.
        assertEquals("Humano Mago 5 / Bruxo 3", text(row, R.id.charRaceClass));
        assertEquals(View.VISIBLE, row.findViewById(R.id.charImage).getVisibility());
        // Tapping a row puts that character in CharacterGlobal, where the stored fields are read.
        CharScreens.tapRow(list, 0);
        Character saved = CharacterGlobal.getInstance().getCharacter();
        assertTrue(saved.getPreparedCaster());
        assertEquals(3, saved.getProficiencia());
        // Mago 5 gives 4/3/2; Bruxo 3 adds two 2nd-circle pact slots
        assertEquals("{1=4, 2=5, 3=2, 4=0, 5=0, 6=0, 7=0, 8=0, 9=0}", saved.getSlotstotais().toString());
        // The stored image URI names a file that exists, so the picked picture outlives the crop.
        assertTrue(new File(Uri.parse(saved.getImageUri()).getPath()).isFile());
    }

    @Test
    public void saveNeedsANameClassesAreNotRepeatedAndSurviveRecreation() {
        MainActivity main = CharScreens.openCharsTab();
        CharScreens.speedDial(main, R.id.fab_createchar);
        // Kept as a controller, not just the activity, so the creator can be recreated further
        // down.
        ActivityController<CharCreatorActivity> controller = open(main);
        CharCreatorActivity creator = controller.get();
        addClass(creator, "Mago", "4º Nível", "+3");
        // A second Mago is refused with a snackbar and its level 2 is not added, so the total
        // stays at 4.
        addClass(creator, "Mago", "2º Nível", "+3");
        CharScreens.snack(creator, "A classe Mago já foi adicionada.");
        assertEquals("4º Nível", text(creator, R.id.nivel_total));

        type(creator, R.id.charrace, "Elfo");
        // A name made only of spaces counts as no name.
        type(creator, R.id.charname, "   ");
        shadowOf(creator).clickMenuItem(R.id.save);
        CharScreens.snack(creator, "O personagem precisa de um nome!");
        // A refused save leaves the creator open.
        assertFalse(creator.isFinishing());

        // the class list goes through the saved state as text and comes back whole
        creator = controller.recreate().get();
        // Views are looked up again, since the recreated activity has a new view tree.
        RecyclerView classes = creator.findViewById(R.id.lista_classes);
        CharScreens.layout(classes);
        assertEquals(1, classes.getAdapter().getItemCount());
        assertEquals("Mago", text(classes.findViewHolderForAdapterPosition(0).itemView, R.id.nome_classe));
        // +5 is the restored +3 modifier plus the level-4 proficiency +2, so both modifier and
        // level came back.
        assertEquals("+5", text(classes.findViewHolderForAdapterPosition(0).itemView, R.id.spellattack_valor));
        assertEquals("4º Nível", text(creator, R.id.nivel_total));

        // saved after the recreation, it gets the slots of its restored class
        type(creator, R.id.charname, "Elora");
        shadowOf(creator).clickMenuItem(R.id.save);
        // The check goes through the main screen's list, which picks up the save made after the
        // recreation.
        CharScreens.tapRow(CharScreens.rows(main, 1), 0);
        assertEquals(3, CharacterGlobal.getInstance().getCharacter().getSlotTotal(2));
    }

    @Test
    public void pictureGoneBeforeSaveStillSavesTheCharacter() throws Exception {
        MainActivity main = CharScreens.openCharsTab();
        CharCreatorActivity creator = newCharacter(main, "Caramon", "Humano");
        addClass(creator, "Paladino", "2º Nível", "+3");
        assertTrue(pickPicture(creator).delete()); // the cropped file is cleared from the cache
        // The save goes through although the image URI now names no file.
        shadowOf(creator).clickMenuItem(R.id.save);
        assertTrue(creator.isFinishing());
        View row = CharScreens.row(CharScreens.rows(main, 1), 0);
        assertEquals("Caramon", text(row, R.id.charName));
        // With no file behind the URI the row hides its picture view.
        assertEquals(View.GONE, row.findViewById(R.id.charImage).getVisibility());
    }

    @Test
    public void editFromRowMenuOpensItsValuesAndSavesToTheSameRow() {
        MainActivity main = CharScreens.openCharsTab();
        // Ladino at level 3 with one first-circle slot marked used before seeding, so the edit can
        // be shown to keep it.
        Character tas = character("Tasslehoff", "Kender", new CharacterClass("Ladino", 3, 2));
        tas.setSlotUsado(1, 1);
        RecyclerView list = CharScreens.seed(main, tas);
        // Menu entry 0 is edit.
        CharScreens.rowMenu(list, 0, 0);
        CharCreatorActivity creator = open(main).get();
        // The edit mode is told apart from creation by the action bar title.
        assertEquals("Editar personagem", creator.getSupportActionBar().getTitle());
        assertEquals("Tasslehoff", text(creator, R.id.charname));
        assertEquals("Kender", text(creator, R.id.charrace));
        assertEquals("3º Nível", text(creator, R.id.nivel_total));
        assertEquals("+2", text(creator, R.id.bonus_prof));
        // a class added and left without saving stays off the character
        addClass(creator, "Mago", "2º Nível", "+1");
        // Going up with an unsaved change asks for confirmation; after its positive button the
        // stored character still has only Ladino.
        creator.onSupportNavigateUp();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(1, CharacterGlobal.getInstance().getCharacter().getCharclasses().size());
        CharScreens.rowMenu(list, 0, 0);
        creator = open(main).get();
        // Reopened, the creator shows level 3 again, so the discarded Mago was not kept in it
        // either.
        assertEquals("3º Nível", text(creator, R.id.nivel_total));

        type(creator, R.id.charname, "Tas");
        addClass(creator, "Mago", "2º Nível", "+1");
        shadowOf(creator).clickMenuItem(R.id.save);
        assertTrue(creator.isFinishing());

        // The update reaches the list asynchronously and the row count does not change, so the
        // wait is on the new name.
        TestUtil.waitFor(() -> "Tas".equals(text(CharScreens.row(CharScreens.rows(main, 1), 0), R.id.charName)));
        assertEquals("Kender Ladino 3 / Mago 2", text(CharScreens.row(list, 0), R.id.charRaceClass));
        CharScreens.tapRow(list, 0);
        Character saved = CharacterGlobal.getInstance().getCharacter();
        // Ladino 3 + Mago 2 cast as level 3: 4/2; the spent 1st-circle slot is kept
        assertEquals(4, saved.getSlotTotal(1));
        assertEquals(2, saved.getSlotTotal(2));
        assertEquals(1, saved.getSlotUsado(1));
    }

    @Test
    public void halfCasterAtLevel17GetsThreeFourthCircleSlots() {
        MainActivity main = CharScreens.openCharsTab();
        CharCreatorActivity creator = newCharacter(main, "Ayla", "Humana");
        // Paladino is added alone at level 17 with a +3 modifier.
        addClass(creator, "Paladino", "17º Nível", "+3");
        shadowOf(creator).clickMenuItem(R.id.save);
        CharScreens.tapRow(CharScreens.rows(main, 1), 0);
        // The expected counts are the full-caster row for level 9, which is 17 halved with the
        // fraction rounded up.
        assertEquals("{1=4, 2=3, 3=3, 4=3, 5=1, 6=0, 7=0, 8=0, 9=0}",
                CharacterGlobal.getInstance().getCharacter().getSlotstotais().toString());
    }

    /** Picture: permission asked once, gallery pick, then the cropper; returns the cropped file. */
    private static File pickPicture(CharCreatorActivity creator) throws Exception {
        creator.findViewById(R.id.chooseImg_lbl).performClick();
        // Tapping the label first asks for read access to external storage.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(creator).getLastRequestedPermission().requestedPermissions[0]);
        // The grant is recorded before the callback, so a permission check made inside it finds
        // it; the callback is then called directly because no permission dialog runs here.
        shadowOf(creator.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        creator.onRequestPermissionsResult(77, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant the creator starts a gallery pick for a result.
        Intent pick = shadowOf(creator).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = CharScreens.picture(creator, "gallery.png");
        // The gallery answers with the URI of a PNG written by CharScreens.picture.
        shadowOf(creator).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The gallery result makes the creator start the cropper with it.
        Intent crop = shadowOf(creator).getNextStartedActivityForResult().intent;
        // The cropper is really created from that intent, and its own result code and data are fed
        // back, so the creator handles genuine cropper output.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).create().get();
        shadowOf(creator).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // A preview drawable shows that the crop result was handled.
        assertNotNull(((ImageView) creator.findViewById(R.id.charimgpreview)).getDrawable());
        // The cropper's output URI gives the file the creator was handed.
        return new File(CropImage.getActivityResult(shadowOf(cropper).getResultIntent()).getUri().getPath());
    }

    /** The creator opened from the speed dial, with a name and a race typed in. */
    private static CharCreatorActivity newCharacter(MainActivity main, String nome, String raca) {
        // The create action of the speed dial starts the creator; open must come right after it.
        CharScreens.speedDial(main, R.id.fab_createchar);
        CharCreatorActivity creator = open(main).get();
        type(creator, R.id.charname, nome);
        type(creator, R.id.charrace, raca);
        return creator;
    }

    /** The creator the characters tab started. */
    private static ActivityController<CharCreatorActivity> open(MainActivity main) {
        // setup runs the creator through create, start and resume with the exact intent the main
        // screen sent, extras included.
        return Robolectric.buildActivity(CharCreatorActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    private static void type(CharCreatorActivity creator, int id, String text) {
        ((EditText) creator.findViewById(id)).setText(text);
    }

    private static void addClass(CharCreatorActivity creator, String classe, String nivel, String mod) {
        // The add button shows the dialog under the tag "classe-create".
        creator.findViewById(R.id.add_class_button).performClick();
        classDialog(creator, "classe-create", classe, nivel, mod);
    }

    /** Picks the given spinner entries (null keeps the shown one) and confirms. */
    private static AlertDialog classDialog(CharCreatorActivity creator, String tag, String classe, String nivel, String mod) {
        // The dialog fragment is committed on the main looper, so without idling first
        // findFragmentByTag would return null.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) creator.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        select(dialog, R.id.classe_spinner, classe);
        select(dialog, R.id.nivel_spinner, nivel);
        select(dialog, R.id.mod_spinner, mod);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the confirm lets the creator's posted updates run before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static void select(AlertDialog dialog, int spinnerId, String item) {
        if (item == null) return;
        Spinner spinner = dialog.findViewById(spinnerId);
        // Every entry is compared, so with duplicates the last match ends selected and no match
        // leaves the selection unchanged.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
        }
        // Idled so selection callbacks run before the next spinner is set.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
