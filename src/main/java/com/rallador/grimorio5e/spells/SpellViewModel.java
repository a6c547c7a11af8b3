/*
 * Gives SpellListFragment and other screens one place to reach spell data, passing every call
 * straight to a SpellRepository built from the Application. Queries come back as LiveData, so
 * observers get new results when the stored spells change, while single lookups and writes return
 * directly.
 */
package com.rallador.grimorio5e.spells;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.rallador.grimorio5e.data.Entity.Spell;
import com.rallador.grimorio5e.data.Repositories.SpellRepository;

import java.util.List;

public class SpellViewModel extends AndroidViewModel {

    private SpellRepository mRepository;
    private LiveData<List<Spell>> mAllSpells;

    public SpellViewModel (Application application) {
        super(application);
        // One repository per view model, tied to the Application so it outlives the activity that
        // created the view model.
        mRepository = new SpellRepository(application);
        // The full-list LiveData is fetched once here and the same object is returned on every
        // getAllSpells call.
        mAllSpells = mRepository.getmAllSpells();
    }

    public LiveData<List<Spell>> getAllSpells() {
        return mAllSpells;
    }

    /**
     * Parameter order is name, class, level, then the filters from the filter dialog;
     * SpellListFragment passes its circle filter as the level.
     */
    public LiveData<List<Spell>>
    getmSearchResults(String spell, String classe, String nivel,List<String> escolas, String tempo,
                      String duracao, String alcance, String fonte, boolean[] concentracao,
                      boolean[] ritual, String componentes, boolean[] matcusto) {

        return mRepository.getmSearchResults(spell, classe, nivel, escolas, tempo, duracao, alcance, fonte, concentracao,
                ritual, componentes, matcusto);
    }

    /**
     * Same kind of name, class and level search, limited to the spells whose ids are given.
     */
    public LiveData<List<Spell>> getmSearchResultsWithinList(String spell, String classe, String nivel, int[] ids) {

        return mRepository.getSearchResultsWithinList(spell, classe, nivel, ids);
    }

    public Spell getSpellFromId(int spellId) {
        return mRepository.getSpellFromId(spellId);
    }

    public LiveData<List<String>> getDistinctSourcesWithQuantity() {
        return mRepository.getDistinctSourcesWithQuantity();
    }

    public void deleteFromSource(String source) {
        mRepository.deleteFromSource(source);
    }




    public void insert(Spell spell) { mRepository.insert(spell); }


    /**
     * Overwrites every stored field of the spell with the given id, forwarding all values in the
     * same order to the repository.
     */
    public void updateFull(int id, String nome, String original, int nivel, String escola, String tempo, String alcance,
                           String componentes, boolean materiaispagos, String duracao, boolean concentracao,
                           boolean ritual, String classes, String subclasses, String descricao, String upcast,
                           String fonte, String pagina, boolean srd) {
        mRepository.updateFull(id, nome, original, nivel, escola, tempo, alcance, componentes, materiaispagos, duracao,
                concentracao, ritual, classes, subclasses, descricao, upcast, fonte, pagina, srd);

    }


}
