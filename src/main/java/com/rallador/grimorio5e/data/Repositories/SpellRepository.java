/*
 * Gives the spell screens access to the spell table. The constructor takes the DAO and caches the
 * LiveData of all spells, and the query methods return the DAO's results directly. Insert, full
 * update and delete-by-source each run on a background AsyncTask. Search results are not cached
 * here, so each search call goes to the DAO again. Writes return at once with no completion
 * callback, and with the default serial executor they run in the order they were started.
 */
package com.rallador.grimorio5e.data.Repositories;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.rallador.grimorio5e.data.DAO.SpellDAO;
import com.rallador.grimorio5e.data.Entity.Spell;
import com.rallador.grimorio5e.data.SpellRoomDatabase;

import java.util.List;

//Trabalha com o Dao (de magias) e com o wrapper de todas as magias (LiveData)

public class SpellRepository {
    private SpellDAO mSpellDao;
    /**
     * Fetched once in the constructor and returned as the same instance on every getmAllSpells
     * call.
     */
    private LiveData<List<Spell>> mAllSpells;

    // Construtor, cria um SpellDao e obtem o wrapper do LiveData
    public SpellRepository(Application application) {
        SpellRoomDatabase db = SpellRoomDatabase.getDatabase(application);
        mSpellDao = db.spellDAO();
        mAllSpells = mSpellDao.getAllSpells();

    }

    //retorna mAllSpells
    public LiveData<List<Spell>> getmAllSpells() {
        return mAllSpells;
    }


    // chamadas ao mSpellDao: Busca magias com filtros, Busca por id, Pega as fontes diferentes, deleta fonte, insere magia, atualiza magias.
    public LiveData<List<Spell>> getmSearchResults(String spell, String classe, String nivel, List<String> escolas, String tempoConjGroup, String duracaoGroup, String alcancegroup, String fonteGroup, boolean[] concentracaochk, boolean[] ritualchk, String componentesGroup, boolean[] materialbtn){
        // Forwards all twelve filters unchanged, so the meaning of each filter value is set by the
        // DAO query and not here.
        return mSpellDao.getSearchResults(spell, classe, nivel, escolas, tempoConjGroup, duracaoGroup, alcancegroup, fonteGroup, concentracaochk, ritualchk, componentesGroup, materialbtn);
    }

    public LiveData<List<Spell>> getSearchResultsWithinList( String spell, String classe, String nivel, int ids[]){
        // A narrower search that takes only the name, class and level filters plus an id array,
        // all handed to the DAO as they are.
        return mSpellDao.getSearchResultsWithinList(spell, classe, nivel, ids);
    }

    public Spell getSpellFromId(int id){
        // A synchronous lookup on the caller's thread, unlike the LiveData queries above.
        return mSpellDao.getSpellFromId(id);
    }

    public LiveData<List<String>> getDistinctSourcesWithQuantity(){return mSpellDao.getDistinctSourcesWithQuantity();}
    public void deleteFromSource(String source){
        // Deletion by source string runs in the background; this method returns before anything is
        // removed.
        new SpellRepository.deleteSourceAsyncTask(mSpellDao).execute(source);
    }

    public void insert(Spell spell){
        new SpellRepository.insertAsyncTask(mSpellDao).execute(spell);
    }

    public  void updateFull (int id, String nome, String nomeOriginal, int nivel, String escola, String tempoConj, String alcance, String componentes, boolean materiaisCusto, String duracao, boolean concentracao, boolean ritual, String classes, String subclasses, String descricao, String upcast, String fonte, String pagina, boolean srd){
        // Every column is passed separately, and the task keeps the values and forwards them in
        // the same order to SpellDAO.updateFull. Adding a column therefore means changing this
        // method, the task's fields and constructor, and its doInBackground call.
        new SpellRepository.updateAsyncTask(mSpellDao, id, nome, nomeOriginal, nivel, escola, tempoConj, alcance, componentes, materiaisCusto, duracao, concentracao, ritual, classes, subclasses, descricao, upcast, fonte, pagina, srd).execute();
    }

    //Chamadas ao mSpellDao, em segundo plano
    private static class insertAsyncTask extends AsyncTask<Spell, Void, Void> {
        private SpellDAO mAsyncTaskDao;

        insertAsyncTask(SpellDAO dao){
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final Spell... params) {
            // Only the first spell of the varargs is inserted; insert passes exactly one.
            mAsyncTaskDao.insert(params[0]);
            return null;
        }
    }

    /**
     * Its fields are primitives and Strings, so the values are fixed at construction and nothing
     * the caller does after updateFull can change them.
     */
    private static class updateAsyncTask extends AsyncTask<Void, Void, Void> {
        private SpellDAO mAsyncTaskDao;
        private int id;
        private String nome;
        private String original;
        private int nivel;
        private String escola;
        private String tempo;
        private String alcance;
        private String componentes;
        private boolean materiaispagos;
        private String duracao;
        private boolean concentracao;
        private boolean ritual;
        private String classes;
        private String subclasses;
        private String descricao;
        private String upcast;
        private String fonte;
        private String pagina;
        private boolean srd;



        /**
         * The parameter order must match updateFull's call exactly; many neighbouring String
         * parameters and several booleans can be swapped without a compile error.
         */
        updateAsyncTask(SpellDAO dao, int id, String nome, String nomeOriginal, int nivel, String escola, String tempoConj, String alcance, String componentes, boolean materiaisCusto, String duracao, boolean concentracao, boolean ritual, String classes, String subclasses, String descricao, String upcast, String fonte, String pagina, boolean srd){
            mAsyncTaskDao = dao;
            this.id = id;
            this.nome  = nome;
            this.original = nomeOriginal;
            this.nivel = nivel;
            this.escola = escola;
            this.tempo = tempoConj;
            this.alcance = alcance;
            this.componentes = componentes;
            this.materiaispagos = materiaisCusto;
            this.duracao = duracao;
            this.concentracao = concentracao;
            this.ritual = ritual;
            this.classes = classes;
            this.subclasses = subclasses;
            this.descricao = descricao;
            this.upcast = upcast;
            this.fonte = fonte;
            this.pagina = pagina;
            this.srd = srd;
        }

        @Override
        protected Void doInBackground(final Void... params) {
            mAsyncTaskDao.updateFull(id, nome, original, nivel, escola, tempo, alcance, componentes, materiaispagos, duracao, concentracao, ritual, classes, subclasses, descricao, upcast, fonte, pagina, srd);
            return null;
        }
    }

    private static class deleteSourceAsyncTask extends AsyncTask<String, Void, Void> {
        private SpellDAO mAsyncTaskDao;

        deleteSourceAsyncTask(SpellDAO dao){
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final String... params) {
            // Removes by the single source string given to deleteFromSource.
            mAsyncTaskDao.deleteFromSource(params[0]);
            return null;
        }
    }

}
