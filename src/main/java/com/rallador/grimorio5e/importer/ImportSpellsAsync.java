/*
 * Loads spells into the local spell table from JSON with a top-level "dados" array. The source is
 * either a document the user picked or the bundled magias.json asset. The Boolean passed to
 * execute chooses the path: true refreshes stored spells from the asset; false imports the picked
 * file, updating spells whose ID is already stored and inserting the rest. doInBackground returns
 * "up", "ok" or "no", and onPostExecute turns that into a snackbar. After either successful path
 * it refreshes ImporterActivity's imported collections and starts UpdateCharSpellsAsync with both
 * view models.
 */
package com.rallador.grimorio5e.importer;

import android.net.Uri;
import android.os.AsyncTask;

import com.rallador.grimorio5e.characters.CharListViewModel;
import com.rallador.grimorio5e.data.Entity.Spell;
import com.rallador.grimorio5e.spells.SpellViewModel;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImportSpellsAsync extends AsyncTask<Boolean, Void, String> {

    private ImporterActivity context;
    private Uri uri;

    private SpellViewModel mSpellViewModel;
    private CharListViewModel mCharViewModel;
    /**
     * Shared between loadSpellsFromJSON, which fills it with spells new to the table, and
     * doInBackground, which inserts them.
     */
    private ArrayList<Spell> grimorio;

    ImportSpellsAsync(Uri filepath, SpellViewModel spellViewModel, CharListViewModel charViewModel, ImporterActivity context) {
        this.uri = filepath;
        this.mSpellViewModel = spellViewModel;
        this.mCharViewModel = charViewModel;
        this.context = context;
    }

    /**
     * Returns null when the file cannot be read, is not JSON or lacks a "dados" array.
     * getJSONArray throws JSONException in that last case, and the catch logs it.
     */
    JSONArray loadDataArrayfromJSON() {
        JSONArray returnlist = null;
        JSONObject grimorioObj;
        try {
            InputStream is = context.getContentResolver().openInputStream(uri);
            String json = ImportUtil.readText(is);
            is.close();

            grimorioObj = new JSONObject(json);

            returnlist = grimorioObj.getJSONArray("dados");

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        return returnlist;
    }

    /**
     * Each entry's "id" decides between updating and inserting. A stored spell is overwritten
     * field by field with updateFull at once, while a new one is only collected here and inserted
     * later by doInBackground. A malformed entry makes this return null, but updates for earlier
     * entries have already been sent by then. An empty "dados" array gives an empty list, which
     * still counts as a successful import.
     */
    ArrayList<Spell> loadSpellsFromJSON() {
        JSONArray array = loadDataArrayfromJSON();

        if (array == null) {
            return null;
        } else {

            grimorio = new ArrayList<>();


            for (int i = 0; i < array.length(); i++) {

                try {

                    JSONObject mspell = array.getJSONObject(i);

                    int mid = mspell.getInt("id");
                    String mnome = mspell.getString("nome");
                    String moriginal = mspell.getString("original");
                    int mnivel = mspell.getInt("nivel");
                    String mescola = mspell.getString("escola");
                    String mtempo = mspell.getString("tempo");
                    String malcance = mspell.getString("alcance");
                    String mcomp = mspell.getString("componentes");
                    boolean mmpago = mspell.getBoolean("materiaispagos");
                    String mduracao = mspell.getString("duracao");
                    boolean mconc = mspell.getBoolean("concentracao");
                    boolean mritual = mspell.getBoolean("ritual");
                    String mclasses = mspell.getString("classes");
                    String msubclasses = mspell.getString("subclasses");
                    String mdescricao = mspell.getString("descricao");

                    // "upcast" is optional and defaults to an empty string. Every other key here
                    // is required.
                    String mupcast = "";
                    if (mspell.has("upcast"))
                        mupcast = mspell.getString("upcast");

                    String mfonte = mspell.getString("fonte");
                    String mpagina = mspell.getString("pagina");
                    boolean msrd = mspell.getBoolean("srd");

                    Spell magia = mSpellViewModel.getSpellFromId(mid);

                    if (magia != null) {

                        mSpellViewModel.updateFull(mid, mnome, moriginal, mnivel,
                                mescola, mtempo, malcance, mcomp, mmpago, mduracao,
                                mconc, mritual, mclasses, msubclasses, mdescricao, mupcast, mfonte, mpagina, msrd);

                    } else {

                        Spell newspell = new Spell(mid, mnome, moriginal, mnivel,
                                mescola, mtempo, malcance, mcomp, mmpago, mduracao,
                                mconc, mritual, mclasses, msubclasses, mdescricao, mupcast, mfonte, mpagina, msrd, msrd);

                        grimorio.add(newspell);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    return null;
                }


            }
        }
        return grimorio;
    }

    /**
     * Unlike the file import, this path only refreshes spells already in the table and never
     * inserts. An asset entry whose ID is not stored is read and then dropped. A bad entry is
     * logged and skipped without stopping the loop, and errors opening or parsing the asset are
     * only logged, so doInBackground reports "up" in every case.
     */
    void resetSRDSpellsFromAssets() {

        try {
            InputStream is = context.getAssets().open("magias.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, StandardCharsets.UTF_8);

            JSONObject grimorioObj = new JSONObject(json);

            JSONArray array = grimorioObj.getJSONArray("dados");

            for (int i = 0; i < array.length(); i++) {

                try {

                    JSONObject mspell = array.getJSONObject(i);

                    int mid = mspell.getInt("id");
                    Spell magia = mSpellViewModel.getSpellFromId(mid);

                    String mnome = mspell.getString("nome");
                    String moriginal = mspell.getString("original");
                    String mfonte = mspell.getString("fonte");
                    String mpagina = mspell.getString("pagina");
                    int mnivel = mspell.getInt("nivel");
                    String mescola = mspell.getString("escola");
                    String mtempo = mspell.getString("tempo");
                    String malcance = mspell.getString("alcance");
                    String mcomp = mspell.getString("componentes");
                    boolean mmpago = mspell.getBoolean("materiaispagos");
                    String mduracao = mspell.getString("duracao");
                    boolean mconc = mspell.getBoolean("concentracao");
                    boolean mritual = mspell.getBoolean("ritual");
                    String mclasses = mspell.getString("classes");
                    String msubclasses = mspell.getString("subclasses");
                    String mdescricao = mspell.getString("descricao");

                    String mupcast = "";
                    if (mspell.has("upcast"))
                        mupcast = mspell.getString("upcast");

                    boolean msrd = mspell.getBoolean("srd");

                    if (magia != null) {

                        mSpellViewModel.updateFull(mid, mnome, moriginal, mnivel,
                                mescola, mtempo, malcance, mcomp, mmpago, mduracao,
                                mconc, mritual, mclasses, msubclasses, mdescricao, mupcast, mfonte, mpagina, msrd);


                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected String doInBackground(final Boolean... bools) {

        // The first argument given to execute picks between refreshing from the asset and
        // importing the picked file.
        if (bools[0]) {

            resetSRDSpellsFromAssets();

            return "up";

        } else {

            ArrayList<Spell> importedspells = loadSpellsFromJSON();
            grimorio = importedspells;

            if (importedspells != null) {

                // Inserts happen one by one, after every update from the parse has already been
                // sent.
                for (Spell item : grimorio) {
                    mSpellViewModel.insert(item);
                }
                return "ok";
            } else {
                return "no";
            }
        }
    }

    @Override
    protected void onPostExecute(String conf) {

        if (conf.equals("ok")) {
            context.Snacker("Magias importadas!");
            context.checkImportedCollections();
            // Both successful paths change the spell table, so both refresh the collection list
            // and start UpdateCharSpellsAsync. A failed import does neither.
            new UpdateCharSpellsAsync(mSpellViewModel, mCharViewModel).execute();
        } else if (conf.equals("up")) {
            context.Snacker("Magias removidas!");
            context.checkImportedCollections();
            new UpdateCharSpellsAsync(mSpellViewModel, mCharViewModel).execute();
        } else {
            context.Snacker("Arquivo inválido.");
        }

    }

}
