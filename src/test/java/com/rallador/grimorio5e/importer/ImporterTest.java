/*
 * Drives the spell importer through the app's own screens under Robolectric. startApp builds
 * MainActivity, waits for the spell list to show the 14 seeded spells and keeps the shared
 * database. openImporter taps the speed-dial action and builds ImporterActivity from the intent
 * that tap started. importFile presses the import button, grants read access if it is asked for,
 * and answers the ACTION_OPEN_DOCUMENT picker with a UTF-8 JSON document built from entry. The
 * tests then wait on list sizes, the snackbar text and database reads run through onBackground,
 * because loading and saving finish asynchronously.
 */
package com.rallador.grimorio5e.importer;

import static com.rallador.grimorio5e.TestUtil.onBackground;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.leinardi.android.speeddial.FabWithLabelView;
import com.leinardi.android.speeddial.SpeedDialView;
import com.rallador.grimorio5e.MainActivity;
import com.rallador.grimorio5e.R;
import com.rallador.grimorio5e.TestUtil;
import com.rallador.grimorio5e.data.Entity.CharSpell;
import com.rallador.grimorio5e.data.Entity.Character;
import com.rallador.grimorio5e.data.SpellRoomDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ImporterTest {

    /**
     * Set again by startApp before every test, so no test sees another test's activity or list.
     */
    private MainActivity main;
    private RecyclerView spellList;
    private SpellRoomDatabase db;

    /** One collection entry; extra is spliced in before "fonte" (e.g. an "upcast" key). */
    private static String entry(int id, String nome, String extra) {
        // Every key but id and nome is fixed, so two entries differ only in those. The extra text
        // is joined straight before "fonte" and must end with its own comma, as in entry(2,
        // "Sussurro Revisto", "\"upcast\":\"u\",").
        return "{\"id\":" + id + ",\"nome\":\"" + nome + "\",\"original\":\"X\",\"nivel\":1,\"escola\":\"Evocação\","
                + "\"tempo\":\"Uma ação\",\"alcance\":\"9 m\",\"componentes\":\" V \",\"materiaispagos\":false,"
                + "\"duracao\":\"Instantânea\",\"concentracao\":false,\"ritual\":false,\"classes\":\"Mago\","
                + "\"subclasses\":\"\",\"descricao\":\"d\"," + extra + "\"fonte\":\"Coleção Teste\",\"pagina\":\"1\",\"srd\":false}";
    }

    @Before
    public void startApp() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Taking this intent here leaves openImporter's getNextStartedActivity to return the
        // importer's intent and not this one.
        shadowOf(main).getNextStartedActivity(); // first-start notice
        spellList = main.findViewById(R.id.fragment_spelllist);
        // Fourteen is the seeded spell count that later counts are measured against: 15 after one
        // new id, 13 after a collection is deleted.
        TestUtil.waitFor(() -> spellList.getAdapter() != null && spellList.getAdapter().getItemCount() == 14);
        // This is the same database the activity reads, so rows inserted or read here are the ones
        // the screens show.
        db = SpellRoomDatabase.getDatabase(main);
    }

    /** Opens ImporterActivity from the spells tab's speed dial. */
    private ImporterActivity openImporter() {
        SpeedDialView dial = main.findViewById(R.id.aux_fab);
        // The dial opens without animation so the import action's button can be clicked at once.
        dial.open(false);
        ((FabWithLabelView) main.findViewById(R.id.fab_importspells)).getFab().performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        // Built from the started intent, so the importer gets whatever extras the speed-dial
        // action put on it.
        return Robolectric.buildActivity(ImporterActivity.class, started).setup().get();
    }

    /** Presses the import button, grants the permission if asked and answers the picker with the document. */
    private void importFile(ImporterActivity importer, String content) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // Robolectric: "removed"
        importer.findViewById(R.id.button).performClick();
        // This is null when no permission was requested, and then the picker follows the click
        // directly.
        ShadowActivity.PermissionsRequest asked = shadowOf(importer).getLastRequestedPermission();
        if (asked != null) { // the user grants read access
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            // The grant is delivered by calling the callback with the same request code and
            // permissions, just as the system would deliver it.
            importer.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
        // The picker is answered through receiveResult with RESULT_OK and a document URI, so the
        // importer reads the given bytes as if a user had chosen colecao.json.
        ShadowActivity.IntentForResult picker = shadowOf(importer).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        shadowOf(importer).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(TestUtil.document("colecao.json", content.getBytes(StandardCharsets.UTF_8))));
    }

    /**
     * This returns null when no snackbar is on screen, so a waitFor comparing the text with
     * "...".equals(null) keeps polling instead of throwing.
     */
    private static String snack(Activity activity) {
        TextView text = activity.findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void importListsCollectionRefreshesCharactersAndDeleteRemovesIt() throws Exception {
        // The character holds a copy of spell 2 before the import, so overwriting id 2 can be
        // checked through the character's saved spell list.
        onBackground(() -> {
            Character ana = new Character("Ana", "Elfa", 2, true, new ArrayList<>(), new HashMap<>());
            ana.getMyspells().add(new CharSpell(db.spellDAO().getSpellFromId(2), false, false));
            db.characterDAO().insert(ana);
            return null;
        });
        // a search and its clearing: their queries run again when the import changes the spells
        SearchView search = main.findViewById(R.id.busca);
        // "olho" narrows the list to 2 spells. Clearing the query brings back all 14, leaving both
        // queries around to be rerun.
        search.setQuery("olho", true);
        TestUtil.waitFor(() -> spellList.getAdapter().getItemCount() == 2);
        search.setQuery("", true);
        TestUtil.waitFor(() -> spellList.getAdapter().getItemCount() == 14);
        ImporterActivity importer = openImporter();
        RecyclerView collections = importer.findViewById(R.id.lista_importacoes);
        // The collections list is hidden while there is no imported collection.
        TestUtil.waitFor(() -> collections.getVisibility() == View.GONE);

        // a new id (no "upcast": optional) and an existing one, which is overwritten in place
        importFile(importer, "{\"dados\":[" + entry(100, "Raio Novo", "") + ","
                + entry(2, "Sussurro Revisto", "\"upcast\":\"u\",") + "]}");
        // 15 = 14 seeded + id 100. Id 2 is replaced in place, so it adds no row. Both entries
        // share "Coleção Teste" as fonte, so they form one collection.
        TestUtil.waitFor(() -> spellList.getAdapter().getItemCount() == 15
                && collections.getAdapter().getItemCount() == 1 && "Magias importadas!".equals(snack(importer)));
        // The character's stored copy of spell 2 takes the overwritten name.
        TestUtil.waitFor(() -> "Sussurro Revisto".equals(onBackground(() -> db.characterDAO().getCharacter(1)).getMyspells().get(0).getNome()));
        // Measuring and laying out by hand makes the list bind a row, so getChildAt(0) is not
        // null.
        collections.measure(0, 0);
        collections.layout(0, 0, 1000, 1000);
        View row = collections.getChildAt(0);
        assertEquals("Coleção Teste", ((TextView) row.findViewById(R.id.nameCollection)).getText().toString());
        // The size counts both entries, the new one and the overwritten one.
        assertEquals("+ 2 magias", ((TextView) row.findViewById(R.id.sizeCollection)).getText().toString());
        // Idling the main looper runs any pending query results. The count must still be 15
        // afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15, spellList.getAdapter().getItemCount()); // the whole list, not an old query's

        // The row's delete button opens a confirmation dialog, and its positive button confirms.
        row.findViewById(R.id.delete_import).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 13 = 15 minus both spells of the collection: the new id 100 and the overwritten id 2.
        TestUtil.waitFor(() -> spellList.getAdapter().getItemCount() == 13 && collections.getVisibility() == View.GONE);
        TestUtil.waitFor(() -> onBackground(() -> db.characterDAO().getCharacter(1)).getMyspells().isEmpty());
        // The new spell is gone from the database as well as from the list.
        assertNull(onBackground(() -> db.spellDAO().getSpellFromId(100)));
    }

    @Test
    public void malformedFilesAreRejected() throws Exception {
        ImporterActivity importer = openImporter();
        // Text that is not JSON at all is rejected.
        importFile(importer, "não é JSON");
        TestUtil.waitFor(() -> "Arquivo inválido.".equals(snack(importer)));

        // one entry without a required key rejects the file: none of its new spells is added
        ImporterActivity again = openImporter();
        // The second entry loses its "nivel" key through the replace, while the first entry stays
        // valid.
        importFile(again, "{\"dados\":[" + entry(101, "Boa", "") + ","
                + entry(102, "Sem Nível", "").replace("\"nivel\":1,", "") + "]}");
        TestUtil.waitFor(() -> "Arquivo inválido.".equals(snack(again)));
        // Still 14, so the valid entry 101 was not saved either.
        assertEquals(14, (int) onBackground(() -> db.spellDAO().count()));
    }
}
