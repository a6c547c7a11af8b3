/*
 * Tests the spell database and the character repository under Robolectric. It covers the first
 * open seeding the spells, a character's fields making a round trip through CharRepository, and
 * the resync that runs when the stored DB flag is false. seededDatabase is the shared first step:
 * it waits until the spell table holds 14 rows and the DB flag is set. DAO calls run through
 * TestUtil.onBackground, and repository writes are waited on with waitFor, since they complete off
 * the test thread.
 */
package com.rallador.grimorio5e.data;

import static com.rallador.grimorio5e.TestUtil.onBackground;
import static com.rallador.grimorio5e.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.rallador.grimorio5e.EasySharedPreferences;
import com.rallador.grimorio5e.TestApp;
import com.rallador.grimorio5e.data.Entity.CharSpell;
import com.rallador.grimorio5e.data.Entity.Character;
import com.rallador.grimorio5e.data.Entity.CharacterClass;
import com.rallador.grimorio5e.data.Entity.Spell;
import com.rallador.grimorio5e.data.Repositories.CharRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private SpellRoomDatabase seededDatabase() {
        SpellRoomDatabase db = SpellRoomDatabase.getDatabase(app);
        // The count and the flag are checked together; the flag is also what the resync test
        // clears and waits to see set again.
        waitFor(() -> onBackground(() -> db.spellDAO().count()) == 14
                && EasySharedPreferences.getBoolean(app, EasySharedPreferences.DB));
        return db;
    }

    @Test
    public void firstOpenSeedsSpellsFromAsset() {
        SpellRoomDatabase db = seededDatabase();
        // Spell 1 carries its name from the seed asset.
        assertEquals("Faísca Rúnica", onBackground(() -> db.spellDAO().getSpellFromId(1)).getNome());
    }

    @Test
    public void characterRoundTripThroughRepository() {
        SpellRoomDatabase db = seededDatabase();
        CharRepository repo = new CharRepository(app);
        // Inserted with no classes and empty slot maps; update below changes every field.
        repo.insert(new Character("Lia", "Elfa", 2, true, new ArrayList<>(), new HashMap<>()));
        waitFor(() -> onBackground(repo::getAllCharactersDirect).size() == 1);
        // The generated id is read back from the list, since insert gives nothing back here.
        int id = onBackground(repo::getAllCharactersDirect).get(0).getId();

        List<CharacterClass> classes = Arrays.asList(new CharacterClass("Mago", 3, 4), new CharacterClass("Clérigo", 1, 2));
        Map<Integer, Integer> totals = new HashMap<>();
        totals.put(1, 4);
        totals.put(2, 2);
        Map<Integer, Integer> used = new HashMap<>();
        used.put(1, 1);
        CharSpell spell = new CharSpell(onBackground(() -> db.spellDAO().getSpellFromId(3)), true, false);
        // update sets name, race, proficiency, image URI, prepared flag, classes and both slot
        // maps in one call; the used map is left empty here and set by setMyUsedSlots.
        repo.update(id, "Lia Vento", "Elfa", 3, "file:///img.png", false, classes, totals, new HashMap<>());
        repo.setMySpells(id, Arrays.asList(spell));
        // setMyUsedSlots also records the given spells as cast, which getSpellspent shows below.
        repo.setMyUsedSlots(id, Arrays.asList(spell), used);
        // The writes finish in the background, so the test waits for the effect of the last one.
        waitFor(() -> onBackground(() -> repo.getCharacter(id)).getSlotsusados().equals(used));

        Character c = onBackground(() -> repo.getCharacter(id));
        assertEquals("Lia Vento", c.getNome());
        assertEquals(3, c.getProficiencia());
        assertEquals("file:///img.png", c.getImageUri());
        assertEquals(false, c.getPreparedCaster());
        // Classes come back in the order they were stored.
        assertEquals("Clérigo", c.getCharclasses().get(1).getClasse());
        assertEquals(3, c.getCharclasses().get(0).getNivel());
        assertEquals(4, c.getSlotTotal(1));
        assertEquals(spell.getNome(), c.getMyspells().get(0).getNome());
        // The cast list holds spell 3, the spell passed to setMyUsedSlots.
        assertEquals(3, c.getSpellspent().get(0).getId());

        repo.delete(id);
        // Delete also completes asynchronously; the character is gone once getCharacter returns
        // null.
        waitFor(() -> onBackground(() -> repo.getCharacter(id)) == null);
    }

    @Test
    public void openWithDbFlagOffResyncsSpellsAndCharacterCopies() {
        SpellRoomDatabase db = seededDatabase();
        // spell 3 is not from the PHB, so the resync rewrites every field of it
        onBackground(() -> {
            db.spellDAO().updateFull(3, "Antigo", "Old", 1, "Abjuração", "Uma ação", "Toque", " V ", false,
                    "Instantânea", false, false, "Mago", "", "velho", "", "Outra fonte", "", true);
            Character c = new Character("Bo", "Anão", 2, false, new ArrayList<>(), new HashMap<>());
            db.characterDAO().insert(c);
            // The only character, so its generated id is at index 0.
            int id = db.characterDAO().getAllCharactersDirect().get(0).getId();
            // and one whose spell is no longer in the table: it is kept as it is
            db.characterDAO().setMySpells(id, new ArrayList<>(Arrays.asList(
                    new CharSpell(db.spellDAO().getSpellFromId(3), false, false),
                    new CharSpell(new Spell(100, "Raio Perdido", "Lost", 1, "Evocação", "Uma ação", "9 m", " V ", false,
                            "Instantânea", false, false, "Mago", "", "d", "", "Coleção Apagada", "1", false, true), false, false))));
            // The block returns null only because onBackground expects a value.
            return null;
        });
        // With the flag cleared, the next open treats the stored spells as out of date.
        EasySharedPreferences.setBooleanToKey(app, EasySharedPreferences.DB, false);

        new TestApp().onCreate(); // forget the open database, as a new process would
        // seededDatabase now also waits for the flag to be set again, that is, for the resync to
        // finish.
        SpellRoomDatabase reopened = seededDatabase();
        // Spell 3 gets its name back from the seed data.
        assertEquals("Escudo de Cinzas", onBackground(() -> reopened.spellDAO().getSpellFromId(3)).getNome());
        List<CharSpell> kept = onBackground(() -> reopened.characterDAO().getAllCharactersDirect()).get(0).getMyspells();
        // The character's stored copy of spell 3 is rewritten as well.
        assertEquals("Escudo de Cinzas", kept.get(0).getNome());
        // Spell 100, absent from the table, keeps its old data and its place in the list.
        assertEquals("Raio Perdido", kept.get(1).getNome());
    }
}
