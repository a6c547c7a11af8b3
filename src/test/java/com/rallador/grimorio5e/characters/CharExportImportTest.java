/*
 * Covers moving a character out of the app and back in as a JSON file. The export entry of a row's
 * menu shares a file through the app's FileProvider. The test reads that file back through the
 * content resolver and feeds the same text to the import action. Other checks cover the rejection
 * of malformed files and how spells missing from the spell table are reported and dropped. Every
 * test starts from openAsPremium, since free users are stopped before export and import, and
 * importFile answers the document picker the import action opens.
 */
package com.rallador.grimorio5e.characters;

import static com.rallador.grimorio5e.characters.CharScreens.character;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.rallador.grimorio5e.EasySharedPreferences;
import com.rallador.grimorio5e.MainActivity;
import com.rallador.grimorio5e.R;
import com.rallador.grimorio5e.TestUtil;
import com.rallador.grimorio5e.data.Entity.Character;
import com.rallador.grimorio5e.data.Entity.CharacterClass;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class CharExportImportTest {

    private static ActivityController<MainActivity> openAsPremium() {
        ActivityController<MainActivity> controller = CharScreens.charsTab();
        // The premium flag lifts the gate that shows the billing dialog on export and import.
        EasySharedPreferences.setPremium(controller.get(), true);
        // Read permission is granted up front so the import action goes straight to the document
        // picker.
        shadowOf(controller.get().getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        return controller;
    }

    /** The import speed-dial action, the document picker returning {@code json}. */
    private static void importFile(MainActivity main, String json) {
        CharScreens.speedDial(main, R.id.fab_importchar);
        // The import action opens the system document picker for a result.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.getAction());
        // The picker answers with a document URI from TestUtil.document holding the given text as
        // UTF-8 bytes.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK,
                new Intent().setData(TestUtil.document("personagem.json", json.getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    public void exportSharesJsonThroughFileProviderAndImportReadsItBack() throws Exception {
        ActivityController<MainActivity> controller = openAsPremium();
        MainActivity main = controller.get();
        Character tika = character("Tika", "Humana", new CharacterClass("Clérigo", 4, 3));
        RecyclerView list = CharScreens.seed(main, tika);
        // a share target, as on a device
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Send");
        // The filter added next matches ACTION_SEND with type application/json, so the export's
        // share intent has an activity to resolve to.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("application/json");
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(mail, filter);

        // Menu entry 1 is export.
        CharScreens.rowMenu(list, 0, 1);
        // The share is started for a result; its return is what triggers the cleanup checked
        // below.
        Intent share = shadowOf(main).getNextStartedActivityForResult().intent;
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.rallador.grimorio5e.fileprovider", stream.getAuthority());
        // The stream is a content URI under the app's FileProvider authority, and the read grant
        // flag lets the receiving app open it.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        String json;
        // Reading the same URI through the resolver gives exactly the text a receiving app would
        // get.
        try (InputStream in = main.getContentResolver().openInputStream(stream)) {
            json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JSONObject exported = new JSONObject(json);
        assertEquals("Tika", exported.getString("nome"));
        // The keys "nome", "classes" and "classe-nome" are the file format that import reads back
        // below.
        assertEquals("Clérigo", exported.getJSONArray("classes").getJSONObject(0).getString("classe-nome"));
        // back from the share screen the exported file is removed
        shadowOf(main).receiveResult(share, Activity.RESULT_OK, null);
        // The shared file was named after the character, "Tika.json", in the app's external files
        // directory.
        assertFalse(new File(main.getExternalFilesDir(null), "Tika.json").exists());

        // Feeding back the exported text makes the round trip need no hand-written file.
        importFile(main, json);
        CharScreens.snack(main, "Tika importado(a)!"); // before the snackbar's time runs out
        // Import adds a second row instead of replacing the character of the same name.
        CharScreens.rows(main, 2);
        assertEquals("Humana Clérigo 4", CharScreens.text(CharScreens.row(list, 1), R.id.charRaceClass));
        CharScreens.tapRow(list, 1);
        Character imported = CharacterGlobal.getInstance().getCharacter();
        assertFalse(imported.getPreparedCaster());
        // The slot maps survive export and import unchanged.
        assertEquals(tika.getSlotstotais(), imported.getSlotstotais());

        // the app is recreated behind the share screen, whose result then reaches the new tab
        CharScreens.rowMenu(list, 0, 1);
        share = shadowOf(main).getNextStartedActivityForResult().intent;
        MainActivity recreated = controller.recreate().get();
        shadowOf(recreated).receiveResult(share, Activity.RESULT_OK, null);
        // After the result reaches the recreated screen, both characters are still listed.
        CharScreens.rows(recreated, 2);
    }

    @Test
    public void importRejectsMalformedFileAndListsSpellsNotFound() throws Exception {
        MainActivity main = openAsPremium().get();
        // The text stops inside the classes array, so it is not valid JSON.
        importFile(main, "{\"nome\": \"Sem fim\", \"classes\": [");
        CharScreens.snack(main, "Arquivo inválido.");
        // A rejected file adds nothing.
        CharScreens.rows(main, 0);

        // no "preparedcaster": a prepared caster; spell 99 is not in the grimoire
        importFile(main, "{\"nome\":\"Goldmoon\",\"raca\":\"Humana\",\"proficiencia\":2,"
                + "\"classes\":[{\"classe-nome\":\"Clérigo\",\"classe-nivel\":3,\"classe-atributo\":3}],"
                + "\"magias\":[{\"magia-nome\":\"Magia 1\",\"magia-id\":1,\"magia-preparada\":true,\"magia-especial\":false},"
                + "{\"magia-nome\":\"Cura Perdida\",\"magia-id\":99,\"magia-preparada\":false,\"magia-especial\":false}],"
                + "\"magias-conjuradas\":[{\"magia-nome\":\"Magia 1\",\"magia-id\":1,\"magia-circulo-conjurada\":2},"
                + "{\"magia-nome\":\"Cura Perdida\",\"magia-id\":99,\"magia-circulo-conjurada\":1}],"
                + "\"espacos-totais\":\"{\\\"1\\\":4,\\\"2\\\":2}\",\"espacos-usados\":\"{\\\"1\\\":1,\\\"2\\\":1}\"}");
        // Spell 99 is in both the spell list and the cast list, yet the import still succeeds:
        // missing spells do not reject the file.
        CharScreens.snack(main, "Goldmoon importado(a)!");
        RecyclerView list = CharScreens.rows(main, 1);
        // Spells not found are listed in a dialog shown after the import.
        AlertDialog notFound = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = CharScreens.text(notFound.getWindow().getDecorView(), android.R.id.message);
        // indexOf and lastIndexOf are also equal when the text is absent (both -1), so the next
        // line checks that it is there.
        assertEquals(message.indexOf("• Cura Perdida"), message.lastIndexOf("• Cura Perdida")); // listed once
        assertTrue(message.contains("• Cura Perdida"));
        CharScreens.tapRow(list, 0);
        Character goldmoon = CharacterGlobal.getInstance().getCharacter();
        assertTrue(goldmoon.getPreparedCaster());
        // Only spell 1 is kept in the spell list.
        assertEquals(1, goldmoon.getMyspells().size());
        assertTrue(goldmoon.getMyspells().get(0).isPrepared());
        assertEquals(1, goldmoon.getSpellspent().size()); // the cast of spell 99 is left out
        // The circle a spell was cast at is taken from the file: 2.
        assertEquals(2, goldmoon.getSpellspent().get(0).getCirculoconjurado());
        // The slot maps are read from JSON objects stored as strings: totals {1:4, 2:2} and used
        // {1:1, 2:1}.
        assertEquals(2, goldmoon.getSlotTotal(2));
        assertEquals(1, goldmoon.getSlotUsado(2));

        // slot counts that are not a map of numbers
        importFile(main, "{\"nome\":\"Riverwind\",\"raca\":\"Humano\",\"proficiencia\":2,\"classes\":[],"
                + "\"magias\":[],\"magias-conjuradas\":[],\"espacos-totais\":\"quatro\",\"espacos-usados\":\"{}\"}");
        // "quatro" is not a map of numbers, so the whole file is refused.
        CharScreens.snack(main, "Arquivo inválido.");
        // The count stays at the one character imported before.
        CharScreens.rows(main, 1);
    }
}
