/*
 * Gives the character screens one access point to the character table. The constructor takes the
 * DAO from SpellRoomDatabase and fetches the LiveData list once. Reads go straight to the DAO on
 * the caller's thread, while every write (insert, update, spells, used slots, total slots, delete)
 * is wrapped in its own AsyncTask. Each write method builds a task holding the DAO and its
 * arguments and calls execute, so it returns before the write happens and reports neither
 * completion nor failure. With AsyncTask's default serial executor these tasks run one at a time
 * in the order they were started, so an insert followed by an update is applied in that order.
 */
package com.rallador.grimorio5e.data.Repositories;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.rallador.grimorio5e.data.DAO.CharacterDAO;
import com.rallador.grimorio5e.data.Entity.CharSpell;
import com.rallador.grimorio5e.data.Entity.Character;
import com.rallador.grimorio5e.data.Entity.CharacterClass;
import com.rallador.grimorio5e.data.SpellRoomDatabase;

import java.util.List;
import java.util.Map;

//Trabalha com o Dao (de Chars) e com o wrapper de todos os chars (LiveData)

public class CharRepository {
    private CharacterDAO mCharDao;
    /**
     * Fetched once in the constructor; every call to getmAllCharacters hands out this same
     * instance, so all observers share one LiveData.
     */
    private LiveData<List<Character>> mAllCharacters;

    public CharRepository(Application application) {
        SpellRoomDatabase db = SpellRoomDatabase.getDatabase(application);
        mCharDao = db.characterDAO();
        mAllCharacters = mCharDao.getAllCharacters();
    }

    //get do wrapper
    public LiveData<List<Character>> getmAllCharacters() { return mAllCharacters; }

    //retorna os personagens (tabela pura)
    public List<Character> getAllCharactersDirect() {
        // Runs synchronously on the calling thread and returns a plain list rather than the
        // LiveData wrapper, so the caller decides which thread may block on it.
        return mCharDao.getAllCharactersDirect();
    }

    //Busca personagem por id (tabela pura)
    public Character getCharacter(int id){
        // Synchronous like getAllCharactersDirect; nothing here checks whether the id exists.
        return mCharDao.getCharacter(id);
    }


    //Chamadas aos Daos: insert, update (modificando todos os atributos menos as magias), setSpells(magias do personagem),
    //setUsedSlots(slots usados por nivel), setTotalSlots(slots total por nivel), deleta
    public void insert(Character newchar){
        // A new task is created on every call because an AsyncTask instance can be executed only
        // once.
        new insertAsyncTask(mCharDao).execute(newchar);
    }

    public  void update (int id, String nome, String raca, int proficiencia, String imageUri, boolean preparedCaster, List<CharacterClass> charclasses, Map<Integer, Integer> slotstotais, Map<Integer, Integer> slotsusados){
        // The list and maps are stored by reference in the task, not copied, so changing them
        // after this call and before the background write runs can change what gets saved.
        new updateAsyncTask(mCharDao, id, nome, raca, proficiencia, imageUri, preparedCaster, charclasses, slotstotais, slotsusados).execute();
    }

    public void setMySpells(int id, List<CharSpell> spells){
        // Only the spell list is passed here; slot maps go through setMyUsedSlots and
        // setMyTotalSlots.
        new setSpellsAsyncTask(mCharDao, id, spells).execute();
    }

    public void setMyUsedSlots(int id, List<CharSpell> spells, Map<Integer, Integer> usados){
        // The spell list and the used-slot map reach the DAO together in one background call.
        new setUsedSlotsAsyncTask(mCharDao, id, spells, usados).execute();
    }

    public void setMyTotalSlots(int id, Map<Integer, Integer> total){
        new setTotalSlotsAsyncTask(mCharDao, id, total).execute();
    }

    public void delete(int id){
        // The int id is boxed to Integer to fit the task's varargs and is read back as params[0].
        new deleteAsyncTask(mCharDao).execute(id);
    }


    //Chamadas do mCharDao: insert, update, setMySpell, setMyUsed, setMyTotal, delete
    private static class insertAsyncTask extends AsyncTask<Character, Void, Void> {
        private CharacterDAO mAsyncTaskDao;

        insertAsyncTask(CharacterDAO dao){
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final Character... params) {
            // Only the first argument is written; insert passes exactly one character, and any
            // extra argument would be ignored.
            mAsyncTaskDao.insert(params[0]);
            return null;
        }
    }

    /**
     * Carries every non-spell field of the character to the background thread, because the DAO
     * update takes them as separate arguments rather than as an entity.
     */
    private static class updateAsyncTask extends AsyncTask<Void, Void, Void> {
        private CharacterDAO mAsyncTaskDao;
        private int id;
        private String nome;
        private String raca;
        private int proficiencia;
        private String imageUri;
        private boolean preparedCaster;
        private List<CharacterClass> charclasses;
        private Map<Integer,Integer> totais;
        private Map<Integer,Integer> usados;

        updateAsyncTask(CharacterDAO dao, int id, String nome, String raca, int proficiencia, String imageUri, boolean preparedCaster, List<CharacterClass> charclasses, Map<Integer, Integer> slotstotais, Map<Integer, Integer> slotsusados){
            mAsyncTaskDao = dao;
            this.id = id;
            this.nome = nome;
            this.raca = raca;
            this.proficiencia = proficiencia;
            this.imageUri  = imageUri;
            this.preparedCaster = preparedCaster;
            this.charclasses = charclasses;
            this.totais = slotstotais;
            this.usados = slotsusados;
        }

        @Override
        protected Void doInBackground(final Void... params) {
            mAsyncTaskDao.update(id, nome, raca, proficiencia, imageUri, preparedCaster, charclasses, totais, usados);
            return null;
        }
    }

    private static class setSpellsAsyncTask extends AsyncTask<Void, Void, Void> {
        private CharacterDAO mAsyncTaskDao;
        private int id;
        private List<CharSpell> spells;

        setSpellsAsyncTask(CharacterDAO dao, int id,  List<CharSpell> spells){
            mAsyncTaskDao = dao;
            this.id = id;
            this.spells = spells;
        }

        @Override
        protected Void doInBackground(final Void... params) {
            mAsyncTaskDao.setMySpells(id, spells);
            return null;
        }
    }

    private static class setUsedSlotsAsyncTask extends AsyncTask<Void, Void, Void> {
        private CharacterDAO mAsyncTaskDao;
        private int id;
        private List<CharSpell> spells;
        Map<Integer, Integer> usados;

        setUsedSlotsAsyncTask(CharacterDAO dao, int id,  List<CharSpell> spells, Map<Integer, Integer> usados){
            mAsyncTaskDao = dao;
            this.id = id;
            this.spells = spells;
            this.usados = usados;
        }

        @Override
        protected Void doInBackground(final Void... params) {
            mAsyncTaskDao.setMyUsedSlots(id, spells, usados);
            return null;
        }
    }

    private static class setTotalSlotsAsyncTask extends AsyncTask<Void, Void, Void> {
        private CharacterDAO mAsyncTaskDao;
        private int id;
        Map<Integer, Integer> total;

        setTotalSlotsAsyncTask(CharacterDAO dao, int id, Map<Integer, Integer> total){
            mAsyncTaskDao = dao;
            this.id = id;
            this.total = total;
        }

        @Override
        protected Void doInBackground(final Void... params) {
            mAsyncTaskDao.setMyTotalSlots(id, total);
            return null;
        }
    }

    private static class deleteAsyncTask extends AsyncTask<Integer, Void, Void> {
        private CharacterDAO mAsyncTaskDao;

        deleteAsyncTask(CharacterDAO dao){
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final Integer... params) {
            // Delete needs only the id, so no Character object has to be loaded first.
            mAsyncTaskDao.deleteChar(params[0]);
            return null;
        }
    }
}
