/*
 * Defines the app's Room database of spells, characters and characters' saved spells, handed out
 * as one lazily built shared instance from getDatabase. Schemas 22 to 24 are upgraded step by step
 * by the three migrations; any version without a migration path is rebuilt empty by the
 * destructive fallback. On every open, a background task fills an empty spell table from the
 * bundled magias.json asset. If spells already exist but the DB preference flag is unset, it
 * instead merges the asset into the table, then refreshes and re-sorts the spell copies stored in
 * every character. Either path ends by setting the flag, so the merge does not repeat while the
 * flag stays set.
 */
package com.rallador.grimorio5e.data;

import android.content.Context;
import android.os.AsyncTask;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.rallador.grimorio5e.EasySharedPreferences;
import com.rallador.grimorio5e.data.DAO.CharacterDAO;
import com.rallador.grimorio5e.data.DAO.SpellDAO;
import com.rallador.grimorio5e.data.Entity.CharSpell;
import com.rallador.grimorio5e.data.Entity.Character;
import com.rallador.grimorio5e.data.Entity.Spell;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Room checks this version against the file on disk. Raising it needs a new Migration registered
 * in getDatabase; otherwise the destructive fallback wipes all stored spells and characters.
 */
@Database(entities = {Spell.class, CharSpell.class, Character.class}, version = 25)
@TypeConverters({MatrixSlotsConverter.class, ListCharSpellConverter.class})
public abstract class SpellRoomDatabase extends RoomDatabase {
    public abstract SpellDAO spellDAO();
    public abstract CharacterDAO characterDAO();
    // volatile makes sure that a thread seeing INSTANCE non-null in the unlocked check also sees
    // the fully built database.
    private static volatile SpellRoomDatabase INSTANCE;
    private static Context appcontext;

    public static SpellRoomDatabase getDatabase(final Context context) {
        // This is overwritten on every call, even when the instance already exists; the populate
        // task reads assets and preferences through it.
        appcontext = context.getApplicationContext();
        if (INSTANCE == null) {
            synchronized (SpellRoomDatabase.class) {
                // Checked again inside the lock so that two threads which both passed the first
                // check build only one database.
                if (INSTANCE == null) {
                    // Room opens the file lazily on the first query, after this assignment, so the
                    // onOpen callback can already read INSTANCE.
                    INSTANCE = Room.databaseBuilder(appcontext,
                            SpellRoomDatabase.class, "spell_database")
                            .addCallback(sRoomDatabaseCallback)
                            .addMigrations(MIGRATION_22_23) //ADICIONAR NA TABELA DE PERSONAGEM A IMAGEURI
                            .addMigrations(MIGRATION_23_24) //ADICIONAR NA TABELA DE PERSONAGEM A BOOLEAN PARA PREPARAR MAGIAS
                            .addMigrations(MIGRATION_24_25) //ADICIONAR NA TABELA DE MAGIAS PAGINA, CUSTOM E UPCAST
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return INSTANCE;
    }

    // Room compares the migrated schema with the entity definitions, so each added column's type,
    // nullability and default must match the entity's field.
    static final Migration MIGRATION_22_23 = new Migration(22, 23) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE char_table "
                    + " ADD COLUMN imageUri TEXT");
        }
    };

    static final Migration MIGRATION_23_24 = new Migration(23, 24) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // NOT NULL needs a default for rows already present, so every existing character
            // becomes a prepared caster (stored as 1).
            database.execSQL("ALTER TABLE char_table "
                    + " ADD COLUMN preparedCaster INTEGER NOT NULL DEFAULT 1");
        }
    };

    static final Migration MIGRATION_24_25 = new Migration(24, 25) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Existing spells get an empty page, custom 0 and a null upcast. The asset merge in
            // doInBackground fills these only when the DB preference flag is unset.
            database.execSQL("ALTER TABLE spell_table "
                    + " ADD COLUMN pagina TEXT DEFAULT ''");
            database.execSQL("ALTER TABLE spell_table "
                    + " ADD COLUMN custom INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE spell_table "
                    + " ADD COLUMN upcast TEXT");
        }
    };


    // onOpen fires on every open of the database file, not only on creation, so the populate task
    // starts each time and decides in doInBackground whether any work is needed.
    private static RoomDatabase.Callback sRoomDatabaseCallback = new RoomDatabase.Callback() {
        @Override
        public void onOpen(SupportSQLiteDatabase db){
            super.onOpen(db);
            new PopulateDbAsync(INSTANCE, appcontext).execute();
        }
    };

    // Runs on an AsyncTask worker thread because Room rejects queries on the main thread by
    // default.
    private static class PopulateDbAsync extends AsyncTask<Void, Void, Void> {

        private final SpellDAO spellDAO;
        private final CharacterDAO characterDAO;

        PopulateDbAsync(SpellRoomDatabase db, Context context) {
            spellDAO = db.spellDAO();
            characterDAO = db.characterDAO();
        }

        /**
         * Reads the whole asset into memory, decodes it as UTF-8 and returns the top-level "dados"
         * array. On an I/O or JSON error it prints the error and returns null.
         */
        JSONArray loadDataArrayfromJSON(String file) {
            String json;
            try {
                InputStream is = appcontext.getAssets().open(file);
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, StandardCharsets.UTF_8);
                JSONObject obj = new JSONObject(json);
                return obj.getJSONArray("dados");
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Loading is all-or-nothing: the method returns null if the asset cannot be read, or if
         * any single entry lacks a required key or has the wrong type.
         */
        ArrayList<Spell> loadSpellsFromJSON(){

            JSONArray jArray = loadDataArrayfromJSON("magias.json");
            if(jArray == null) return null;
            ArrayList<Spell> magias = new ArrayList<>();

            // The try wraps each iteration, but its catch returns, so one bad entry discards the
            // whole list.
            for (int i = 0; i < jArray.length(); i++) try {
                JSONObject object = jArray.getJSONObject(i);
                int id = object.getInt("id");
                String nome = object.getString("nome");
                String original = object.getString("original");
                int nivel = object.getInt("nivel");
                String escola = object.getString("escola");
                String tempo = object.getString("tempo");
                String alcance = object.getString("alcance");
                String componentes = object.getString("componentes");
                boolean materiaispagos = object.getBoolean("materiaispagos");
                String duracao = object.getString("duracao");
                boolean concentracao = object.getBoolean("concentracao");
                boolean ritual = object.getBoolean("ritual");
                String classes = object.getString("classes");
                String subclasses = object.getString("subclasses");
                String descricao = object.getString("descricao");
                String upcast = "";
                // upcast is the only optional key, and it defaults to the empty string.
                if(object.has("upcast")) upcast = object.getString("upcast");
                String fonte = object.getString("fonte");
                String pagina = object.getString("pagina");
                boolean srd = object.getBoolean("srd");

                magias.add(new Spell(id, nome, original, nivel, escola, tempo, alcance, componentes, materiaispagos, duracao, concentracao, ritual, classes, subclasses, descricao, upcast, fonte, pagina, srd, false));

            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return magias;
        }

        /**
         * Merges the asset into the existing table by id: known ids are updated, unknown ids are
         * inserted, and entries that fail to parse are skipped while the loop goes on. Expects a
         * non-null array.
         */
        void updateSpellsFromJSON(JSONArray jArray) {

            for (int i = 0; i < jArray.length(); i++) try {
                JSONObject object = jArray.getJSONObject(i);
                int id = object.getInt("id");
                Spell s = spellDAO.getSpellFromId(id);
                String nome = object.getString("nome");
                String original = object.getString("original");
                String fonte = object.getString("fonte");
                String pagina = object.getString("pagina");
                int nivel = object.getInt("nivel");
                String escola = object.getString("escola");
                String tempo = object.getString("tempo");
                String alcance = object.getString("alcance");
                String componentes = object.getString("componentes");
                boolean materiaispagos = object.getBoolean("materiaispagos");
                String duracao = object.getString("duracao");
                boolean concentracao = object.getBoolean("concentracao");
                boolean ritual = object.getBoolean("ritual");
                String classes = object.getString("classes");
                String subclasses = object.getString("subclasses");
                String descricao = object.getString("descricao");
                String upcast = "";
                if(object.has("upcast")) upcast = object.getString("upcast");
                boolean srd = object.getBoolean("srd");

                if(s != null) {
                    // The choice rests on the stored source, not on the asset's. For a matching
                    // source, updateNonSrd is passed no name, original name, source or page; all
                    // other spells get every field from the asset.
                    if(s.getFonte().contains("Livro do Jogador (PHB)")){
                        spellDAO.updateNonSrd(id, nivel, escola, tempo, alcance, componentes, materiaispagos, duracao, concentracao, ritual, classes, subclasses, descricao, upcast, srd);
                    }
                    else {
                        spellDAO.updateFull(id, nome, original, nivel, escola, tempo, alcance, componentes, materiaispagos, duracao, concentracao, ritual, classes, subclasses, descricao, upcast, fonte, pagina, srd);
                    }
                }
                else {
                    Spell magia = new Spell(id, nome, original, nivel, escola, tempo, alcance, componentes, materiaispagos, duracao, concentracao, ritual, classes, subclasses, descricao, upcast, fonte, pagina, srd, false);
                    spellDAO.insert(magia);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(final Void... params) {
            // An empty table means a first fill from the asset. The flag is set afterwards so that
            // the merge branch does not run on the next open.
            if(spellDAO.count() == 0) {
                ArrayList<Spell> magias = loadSpellsFromJSON();

                for (Spell spell : magias) {
                    spellDAO.insert(spell);
                }
                EasySharedPreferences.setBooleanToKey(appcontext, EasySharedPreferences.DB, true);
            }
            else
            {
                // Runs only when spells already exist and the flag is unset. The flag is set only
                // at the end, so a failure before then leaves it unset and the merge is tried
                // again on the next open.
                if(!EasySharedPreferences.getBoolean(appcontext, EasySharedPreferences.DB)){
                    JSONArray magias = loadDataArrayfromJSON("magias.json");
                    updateSpellsFromJSON(magias);
                    List<Character> pers =  characterDAO.getAllCharactersDirect();
                    if(pers != null) {
                        for (Character p : pers) {
                            // The spells are changed in place in this list and then saved for this
                            // character below.
                            List<CharSpell> spells = p.getMyspells();
                            for(CharSpell s : spells)
                            {
                                // Each saved spell's copied fields are refreshed from the spell
                                // table by id. CharSpell fields not set here keep their values,
                                // and a spell no longer in the table keeps all of them.
                                Spell magia = spellDAO.getSpellFromId(s.getId());
                                if (magia == null) continue;
                                s.setNome(magia.getNome());
                                s.setOriginal(magia.getOriginal());
                                s.setNivel(magia.getNivel());
                                s.setEscola(magia.getEscola());
                                s.setTempo(magia.getTempo());
                                s.setAlcance(magia.getAlcance());
                                s.setComponentes(magia.getComponentes());
                                s.setMateriaispagos(magia.isMateriaispagos());
                                s.setDuracao(magia.getDuracao());
                                s.setConcentracao(magia.isConcentracao());
                                s.setRitual(magia.isRitual());
                                s.setClasses(magia.getClasses());
                                s.setSubclasses(magia.getSubclasses());
                                s.setDescricao(magia.getDescricao());
                                s.setUpcast(magia.getUpcast());
                                s.setFonte(magia.getFonte());
                                s.setPagina(magia.getPagina());
                            }
                            // Sorting takes two passes, first by name and then by level.
                            // Collections.sort is stable, so the level pass keeps name order
                            // within each level: (1 C, 0 B, 1 A) ends as (0 B, 1 A, 1 C).
                            Collections.sort(spells, new Comparator<CharSpell>() {
                                @Override
                                public int compare(CharSpell lhs, CharSpell rhs) {
                                    Collator collator = Collator.getInstance();
                                    // PRIMARY strength ignores case and accents when comparing
                                    // names, using the default locale's rules.
                                    collator.setStrength(Collator.PRIMARY);
                                    return collator.compare(lhs.getNome(), rhs.getNome());
                                }
                            });
                            Collections.sort(spells, new Comparator<CharSpell>() {
                                @Override
                                public int compare(CharSpell lhs, CharSpell rhs) {
                                    // Plain subtraction is enough here because spell levels are
                                    // small numbers.
                                    return lhs.getNivel() - rhs.getNivel();
                                }
                            });
                            // Each character is written back as soon as its list has been
                            // refreshed and sorted.
                            characterDAO.setMySpells(p.getId(), p.getMyspells());
                        }
                    }
                    // The flag is set only after every character has been saved.
                    EasySharedPreferences.setBooleanToKey(appcontext, EasySharedPreferences.DB, true);
                }
            }
            return null;
        }
    }

}
