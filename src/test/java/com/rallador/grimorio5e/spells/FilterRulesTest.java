/*
 * Runs SpellDAO.getSearchResults straight against the app's Room database under Robolectric and
 * checks which spell names each combination of filter arguments returns. The helper names turns
 * each LiveData result into a plain list by observing it and polling with TestUtil.waitFor until a
 * delivery has arrived. The single test first repeats the all-cleared query until it returns 14
 * rows, so the later checks run on a full table. Each later call then changes one or a few
 * arguments and compares the exact names returned.
 */
package com.rallador.grimorio5e.spells;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.LiveData;

import com.rallador.grimorio5e.TestUtil;
import com.rallador.grimorio5e.characters.CharacterGlobal;
import com.rallador.grimorio5e.data.DAO.SpellDAO;
import com.rallador.grimorio5e.data.Entity.Spell;
import com.rallador.grimorio5e.data.SpellRoomDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** SpellDAO.getSearchResults with the values SpellListFragment and FilterDialog pass. */
@RunWith(RobolectricTestRunner.class)
public class FilterRulesTest {
    /**
     * Two wildcards, the value every cleared text filter passes; with the other defaults it lets
     * all 14 spells through.
     */
    private static final String ANY = "%%";
    /**
     * Default yes/no array that accepts either value, while YES and NO keep only true or only
     * false rows; shared by every call below.
     */
    private static final boolean[] BOTH = CharacterGlobal.getInstance().getDefaultBooleans();
    private static final boolean[] YES = {true};
    private static final boolean[] NO = {false};

    /**
     * One DAO per test instance, taken from the database singleton built on the Robolectric
     * application.
     */
    private final SpellDAO dao = SpellRoomDatabase.getDatabase(RuntimeEnvironment.getApplication()).spellDAO();

    private static List<String> names(LiveData<List<Spell>> results) {
        List<String> names = new ArrayList<>();
        // observeForever needs no lifecycle owner, so the callback fires as soon as Room posts a
        // result.
        results.observeForever(spells -> {
            // Clearing first makes a later delivery replace the earlier one instead of appending
            // to it.
            names.clear();
            for (Spell s : spells) names.add(s.getNome());
            names.add(null); // marks that a result arrived
        });
        // The trailing null lets an empty result count as arrived: zero spells gives [null], size
        // 1, so the wait ends.
        TestUtil.waitFor(() -> !names.isEmpty());
        // Drops that trailing null and copies the rest, so a later delivery cannot change the
        // returned list; [null] gives an empty list and ["Olhos da Coruja", null] gives ["Olhos da
        // Coruja"].
        return new ArrayList<>(names.subList(0, names.size() - 1));
    }

    @Test
    public void severalFiltersNarrowTogetherAndDefaultsGiveAll() {
        // The default school list; every call below passes it except the last one, which passes an
        // empty list and expects no rows.
        List<String> schools = CharacterGlobal.getInstance().getDefaultSchools();
        // Cleared filters: every spell
        TestUtil.waitFor(() -> names(dao.getSearchResults(ANY, ANY, ANY, schools, ANY, ANY, ANY, ANY,
                BOTH, BOTH, ANY, BOTH)).size() == 14);
        // Name matches the original name too; class and level together
        assertEquals(Collections.singletonList("Olhos da Coruja"), names(dao.getSearchResults(
                "%owl%", "%Mago%", "1", schools, ANY, ANY, ANY, ANY, BOTH, BOTH, ANY, BOTH)));
        // Duration, range "Alvo", concentration and ritual together
        assertEquals(Collections.singletonList("Palavra Serena"), names(dao.getSearchResults(
                ANY, ANY, ANY, schools, ANY, "%minuto%", "%m [%]", ANY, YES, NO, ANY, BOTH)));
        // "Ação" leaves out bonus actions and reactions; components with paid material; source
        assertEquals(Collections.singletonList("Passo Entre Espelhos"), names(dao.getSearchResults(
                ANY, ANY, ANY, schools, "%ação", ANY, ANY, "Livro do Jogador (PHB)", BOTH, BOTH,
                " V S M %", YES)));
        // Exact range, rituals only
        assertEquals(Arrays.asList("Olhos da Coruja", "Vigília Arcana"), names(dao.getSearchResults(
                ANY, ANY, ANY, schools, ANY, ANY, "Toque", ANY, BOTH, YES, ANY, BOTH)));
        // No school ticked: nothing
        assertEquals(0, names(dao.getSearchResults(ANY, ANY, ANY, new ArrayList<>(), ANY, ANY, ANY,
                ANY, BOTH, BOTH, ANY, BOTH)).size());
    }
}
