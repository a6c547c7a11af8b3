/*
 * Reads a character sheet from a JSON document chosen by the user, rebuilds it as a Character with
 * its classes, known spells, cast spells and slot maps, and inserts it through CharListViewModel.
 * Parsing and insertion run in doInBackground. onPostExecute then reports the result with a
 * snackbar. When some spell IDs had no match in the local spell table, it also lists their names
 * in a dialog that can open ImporterActivity. The parsed character and the missing names are kept
 * in fields so the second step can read what the first produced.
 */
package com.rallador.grimorio5e.importer;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;

import com.rallador.grimorio5e.MainActivity;
import com.rallador.grimorio5e.R;
import com.rallador.grimorio5e.characters.CharListViewModel;
import com.rallador.grimorio5e.data.Entity.CharSpell;
import com.rallador.grimorio5e.data.Entity.Character;
import com.rallador.grimorio5e.data.Entity.CharacterClass;
import com.rallador.grimorio5e.data.Entity.Spell;
import com.rallador.grimorio5e.spells.SpellViewModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImportCharAsync extends AsyncTask<Void, Void, String> {

    /**
     * The activity supplies the content resolver, owns both view models and hosts the snackbars
     * and the dialog.
     */
    private MainActivity context;
    private Uri uri;

    private SpellViewModel mSpellViewModel;
    private CharListViewModel charListViewModel;

    /**
     * Set in doInBackground. onPostExecute reads it only after a successful parse, to put the
     * character's name in the snackbar.
     */
    private Character importedcharacter;
    /**
     * Names of spells whose "magia-id" was not found locally. Entries from the known-spell list
     * are added as met, so a name repeated there appears twice in the dialog.
     */
    private List<String> notfoundSpells = new ArrayList<>();

    /**
     * Both view models are fetched from the activity's scope here, on the thread that creates the
     * task, before any background work uses them.
     */
    public ImportCharAsync(Uri filepath, MainActivity context) {
        this.uri = filepath;
        this.context = context;
        this.mSpellViewModel = ViewModelProviders.of(context).get(SpellViewModel.class);
        charListViewModel = ViewModelProviders.of(this.context).get(CharListViewModel.class);
    }

    /**
     * Returns null on any read or parse failure, including one malformed class or spell entry, so
     * a partly read file never yields a character. Missing spells are the only tolerated gap: they
     * are skipped and recorded in notfoundSpells.
     */
    private Character loadCharacterFromJSON() {
        JSONObject tableObj;
        try {
            InputStream is = context.getContentResolver().openInputStream(uri);
            // readText leaves the stream open, so it is closed here once the whole text is in
            // memory.
            String json = ImportUtil.readText(is);
            is.close();

            tableObj = new JSONObject(json);

            // Parse Basic Info

            String mnome = tableObj.getString("nome");
            String mraca = tableObj.getString("raca");
            int mproficiencia = tableObj.getInt("proficiencia");
            boolean mpreparedcaster;
            // Files without this key are read as prepared casters.
            if (tableObj.has("preparedcaster")) {
                mpreparedcaster = tableObj.getBoolean("preparedcaster");
            } else {
                mpreparedcaster = true;
            }


            // Parse Classes
            JSONArray classesarray = tableObj.getJSONArray("classes");
            List<CharacterClass> mclasses = new ArrayList<>();

            if (classesarray == null)
                return null;

            for (int i = 0; i < classesarray.length(); i++) {

                // getJSONObject, getString and getInt throw JSONException on a missing key or a
                // value of the wrong type, and any such error discards the whole import.
                try {

                    JSONObject classobj = classesarray.getJSONObject(i);

                    String nomeclasse = classobj.getString("classe-nome");
                    int nivelclasse = classobj.getInt("classe-nivel");
                    int atributoclasse = classobj.getInt("classe-atributo");

                    CharacterClass novaclasse = new CharacterClass(nomeclasse, nivelclasse, atributoclasse);
                    mclasses.add(novaclasse);


                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            // Parse Spells
            JSONArray spellsarray = tableObj.getJSONArray("magias");
            List<CharSpell> mcharmagias = new ArrayList<>();

            if (spellsarray != null) {

                for (int i = 0; i < spellsarray.length(); i++) {

                    try {

                        JSONObject spellobj = spellsarray.getJSONObject(i);

                        boolean magiapreparada = spellobj.getBoolean("magia-preparada");
                        boolean magiaespecial = spellobj.getBoolean("magia-especial");
                        int magiaId = spellobj.getInt("magia-id");

                        // A null result is treated as the ID being absent from the local spell
                        // table. The entry's "magia-nome" is then read only to name it in the
                        // dialog.
                        Spell magiaParseada = mSpellViewModel.getSpellFromId(magiaId);
                        if (magiaParseada != null) {

                            CharSpell novamagia = new CharSpell(magiaParseada, magiapreparada, magiaespecial);
                            mcharmagias.add(novamagia);

                        } else {
                            notfoundSpells.add(spellobj.getString("magia-nome"));
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        return null;
                    }
                }

            }

            // Parse Conjured Spells
            JSONArray conjuredsarray = tableObj.getJSONArray("magias-conjuradas");
            List<CharSpell> mconjuredmagias = new ArrayList<>();

            if (conjuredsarray != null) {

                for (int i = 0; i < conjuredsarray.length(); i++) {

                    try {

                        JSONObject spellobj = conjuredsarray.getJSONObject(i);

                        int magiacirculo = spellobj.getInt("magia-circulo-conjurada");
                        int magiaId = spellobj.getInt("magia-id");

                        // A cast spell missing from the local table is left out and named in
                        // the dialog once, like the known spells above.
                        Spell magiaParseada = mSpellViewModel.getSpellFromId(magiaId);
                        if (magiaParseada != null) {
                            // Cast spells are stored as neither prepared nor special, carrying the
                            // circle read above through setCirculoconjurado.
                            CharSpell novamagia = new CharSpell(magiaParseada, false, false);
                            novamagia.setCirculoconjurado(magiacirculo);
                            mconjuredmagias.add(novamagia);
                        } else if (!notfoundSpells.contains(spellobj.getString("magia-nome"))) {
                            notfoundSpells.add(spellobj.getString("magia-nome"));
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        return null;
                    }

                }

            }


            // Parse Spell Slots
            String spacosot = tableObj.getString("espacos-totais");
            String spacosou = tableObj.getString("espacos-usados");

            Gson gson = new Gson();
            Type type = new TypeToken<Map<Integer, Integer>>() {
            }.getType();
            Map<Integer, Integer> slots = gson.fromJson(spacosot, type);
            Map<Integer, Integer> usados = gson.fromJson(spacosou, type);


            // Total slots go in through the constructor, while known spells, cast spells and used
            // slots are set afterwards.
            Character mpersonagem = new Character(
                    mnome, mraca, mproficiencia, mpreparedcaster, mclasses, slots
            );

            mpersonagem.setMyspells(mcharmagias);
            mpersonagem.setSpellspent(mconjuredmagias);
            mpersonagem.setSlotsusados(usados);

            return mpersonagem;

        } catch (IOException | JSONException | JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected String doInBackground(final Void... params) {

        // Parsing and the database insert both run here, off the main thread. The string "ok" or
        // "no" is the only signal passed on to onPostExecute.
        Character importedchar = loadCharacterFromJSON();
        importedcharacter = importedchar;

        if (importedchar != null) {
            // Only a fully parsed character is inserted. A null result leaves the stored
            // characters untouched.
            charListViewModel.insert(importedchar);
            return "ok";
        } else {
            return "no";
        }
    }

    @Override
    protected void onPostExecute(String conf) {

        if (conf.equals("ok")) {

            context.Snacker(importedcharacter.getNome() + " importado(a)!");

            // The dialog appears only after a successful import with at least one missing spell.
            // An invalid file gets only the error snackbar.
            if (!notfoundSpells.isEmpty()) {

                String messagedialog = "As seguintes magias do personagem não foram encontradas no Grimório 5E:\n";

                for (String magia : notfoundSpells)
                    messagedialog += "\n • " + magia;

                messagedialog += "\n\nImporte magias adicionais e então adicione as magias faltantes manualmente ou importe novamente o personagem.\n";

                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button needs no action because choosing it dismisses the
                        // dialog. The negative one opens ImporterActivity so more spells can be
                        // imported.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:

                                break;

                            case DialogInterface.BUTTON_NEGATIVE:

                                Intent intent = new Intent(context, ImporterActivity.class);
                                context.startActivity(intent);

                                break;

                        }
                    }
                };

                AlertDialog.Builder builder;

                // The dialog theme follows the activity's night-mode setting.
                if (context.isNightModeEnabled())
                    builder = new AlertDialog.Builder(context, R.style.DarkMyDialogTheme);
                else
                    builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);

                builder.setMessage(messagedialog)
                        .setPositiveButton("Fechar", dialogClickListener)
                        .setNegativeButton("Importar Magias", dialogClickListener).show();
            }


        } else {
            context.Snacker("Arquivo inválido.");
        }
    }


}
