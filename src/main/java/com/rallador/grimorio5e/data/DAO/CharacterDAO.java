/*
 * Room queries over char_table, where each row is one character with its classes, slots and spell
 * lists. Reads come either as LiveData, which Room re-emits when the table changes, or as plain
 * synchronous results; all writes except deleteAll target one row by id.
 */
package com.rallador.grimorio5e.data.DAO;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.rallador.grimorio5e.data.Entity.CharSpell;
import com.rallador.grimorio5e.data.Entity.Character;
import com.rallador.grimorio5e.data.Entity.CharacterClass;

import java.util.List;
import java.util.Map;

@Dao
public interface CharacterDAO {
    @Query("SELECT * FROM char_table")
    LiveData<List<Character>> getAllCharacters();

    /**
     * With IGNORE, inserting a character whose key already exists leaves the stored row untouched
     * rather than replacing it.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insert(Character character);

    @Query("DELETE FROM char_table")
    void deleteAll();

    @Query("SELECT COUNT(id) FROM char_table")
    int count();

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM char_table WHERE id == :id LIMIT 1")
    Character getCharacter(int id);

    /**
     * Rewrites every editable column except myspells and spellspent, so a profile edit keeps the
     * spell lists.
     */
    @Query("UPDATE char_table SET nome = :nome, raca = :raca, charclasses = :charClasses, proficiencia = :proficiencia, slotstotais = :totalSlots, slotsusados = :usedSlots, imageUri = :imageUri, preparedCaster = :preparedCaster WHERE id = :id")
    void update(int id, String nome, String raca, int proficiencia, String imageUri, boolean preparedCaster, List<CharacterClass> charClasses, Map<Integer, Integer> totalSlots, Map<Integer, Integer> usedSlots);

    /**
     * Spent spells and used slots are written in one statement, so neither is saved without the
     * other.
     */
    @Query("UPDATE char_table SET spellspent = :spellspent, slotsusados = :usedSlots WHERE id = :id")
    void setMyUsedSlots(int id, List<CharSpell> spellspent, Map<Integer, Integer> usedSlots);

    /**
     * Writes the slot totals per circle; the used slots are left as they are.
     */
    @Query("UPDATE char_table SET slotstotais =:totalSlots WHERE id = :id")
    void setMyTotalSlots(int id, Map<Integer, Integer> totalSlots);

    @Query("UPDATE char_table SET myspells =:setmyspells WHERE id = :id")
    void setMySpells(int id, List<CharSpell> setmyspells);

    @Query("DELETE FROM char_table WHERE id = :id")
    void deleteChar (int id);

    /**
     * Unlike getAllCharacters, this returns a one-time snapshot that does not follow later
     * changes.
     */
    @Query("SELECT * FROM char_table")
    List<Character> getAllCharactersDirect();

}
