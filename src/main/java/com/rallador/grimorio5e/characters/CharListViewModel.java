/*
 * Gives the character list screen a handle on CharRepository that survives configuration changes,
 * with the repository created in the constructor. The LiveData list is fetched once there and
 * returned on every call, so all observers of one view model share the same stream. Every other
 * method forwards its arguments unchanged to the repository method of the same name, including the
 * direct, non-LiveData reads.
 */
package com.rallador.grimorio5e.characters;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.rallador.grimorio5e.data.Entity.CharSpell;
import com.rallador.grimorio5e.data.Entity.Character;
import com.rallador.grimorio5e.data.Entity.CharacterClass;
import com.rallador.grimorio5e.data.Repositories.CharRepository;

import java.util.List;
import java.util.Map;

public class CharListViewModel extends AndroidViewModel {

    private CharRepository mRepository;

    private LiveData<List<Character>> mAllCharacters;


    public CharListViewModel(Application application) {
        super(application);
        mRepository = new CharRepository(application);
        mAllCharacters = mRepository.getmAllCharacters();
    }

    LiveData<List<Character>> getmAllCharacters() {
        return mAllCharacters;
    }

    public List<Character> getAllCharactersDirect() {
        return mRepository.getAllCharactersDirect();
    }

    public Character getCharacter(int id) {
        return mRepository.getCharacter(id);

    }

    public void insert(Character c) {
        mRepository.insert(c);
    }
    public void update(int id, String name, String race, int prof, String uri, boolean pcaster, List<CharacterClass> charClasses, Map<Integer, Integer> sTotais, Map<Integer, Integer> sUsados) {
        mRepository.update(id, name, race, prof, uri, pcaster, charClasses, sTotais, sUsados);
    }
    public void setMySpells(int id, List<CharSpell> myspells) {mRepository.setMySpells(id, myspells);}
    public void setMyUsedSlots(int id, List<CharSpell> mySpellsSpent, Map<Integer, Integer> sUsados) {mRepository.setMyUsedSlots(id, mySpellsSpent, sUsados);}
    public void setMyTotalSlots(int id, Map<Integer, Integer> sTotais) {mRepository.setMyTotalSlots(id, sTotais);}
    /**
     * Package-private. The list screen's delete confirmation calls it with the character's id.
     */
    void delete(int id) {mRepository.delete(id);}
}
