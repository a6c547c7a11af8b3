package com.rallador.grimorio5e.spellbook;

import static com.rallador.grimorio5e.TestUtil.onBackground;
import static com.rallador.grimorio5e.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.leinardi.android.speeddial.FabWithLabelView;
import com.rallador.grimorio5e.MainActivity;
import com.rallador.grimorio5e.R;
import com.rallador.grimorio5e.data.Entity.CharSpell;
import com.rallador.grimorio5e.data.Entity.Character;
import com.rallador.grimorio5e.data.Entity.CharacterClass;
import com.rallador.grimorio5e.data.SpellRoomDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Steps shared by the spellbook tests: a character in the app's database, reached as a user does. */
final class Book {
    private Book() {}

    /**
     * Elara, Elfa, proficiency 3, Mago 3 (+3) / Clérigo 2 (-4), with slot totals from circle 1.
     * Two classes: with one, AllSpellsFragment preselects the class spinner, and Robolectric's
     * Spinner.setSelection reports it at once, before the fragment has its filter button (a device
     * reports it at layout).
     */
    static Character character(boolean prepared, int... totals) {
        Map<Integer, Integer> slots = new HashMap<>();
        for (int i = 1; i <= 9; i++) slots.put(i, i <= totals.length ? totals[i - 1] : 0);
        return new Character("Elara", "Elfa", 3, prepared, new ArrayList<>(Arrays.asList(
                new CharacterClass("Mago", 3, 3), new CharacterClass("Clérigo", 2, -4))), slots);
    }

    static SpellbookActivity open(Character c, int... spellIds) {
        return open(c, false, spellIds);
    }

    /** Saves c, holding the seeded spells with these ids, and opens it. */
    static SpellbookActivity open(Character c, boolean prepared, int... spellIds) {
        MainActivity main = main();
        SpellRoomDatabase db = SpellRoomDatabase.getDatabase(main);
        List<CharSpell> spells = new ArrayList<>();
        for (int id : spellIds) spells.add(new CharSpell(onBackground(() -> db.spellDAO().getSpellFromId(id)), prepared, false));
        c.setMyspells(spells);
        onBackground(() -> { db.characterDAO().insert(c); return null; });
        return tapCharacter(main);
    }

    /** Starts the app again and opens the saved character. */
    static SpellbookActivity reopen() {
        return tapCharacter(main());
    }

    private static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView spells = main.findViewById(R.id.fragment_spelllist);
        waitFor(() -> spells.getAdapter() != null && spells.getAdapter().getItemCount() >= 14);
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.personagens);
        return main;
    }

    private static SpellbookActivity tapCharacter(MainActivity main) {
        waitFor(() -> main.findViewById(R.id.fragment_charlist) != null);
        RecyclerView chars = main.findViewById(R.id.fragment_charlist);
        waitFor(() -> chars.getAdapter().getItemCount() == 1 && chars.findViewHolderForAdapterPosition(0) != null);
        idle(); // the row ignores taps in the first second of the clock
        chars.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next;
        do next = shadowOf(main).getNextStartedActivity();
        while (!next.getComponent().getClassName().equals(SpellbookActivity.class.getName()));
        SpellbookActivity book = Robolectric.buildActivity(SpellbookActivity.class, next).setup().get();
        idle();
        return book;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void tab(SpellbookActivity book, int index) {
        ((TabLayout) book.findViewById(R.id.spellbookTabs)).getTabAt(index).select();
        idle();
    }

    static View view(SpellbookActivity book, String tag, int id) {
        return book.getSupportFragmentManager().findFragmentByTag(tag).requireView().findViewById(id);
    }

    static void search(SpellbookActivity book, String text) {
        ((SearchView) shadowOf(book).getOptionsMenu().findItem(R.id.busca).getActionView()).setQuery(text, false);
        idle();
    }

    /** Taps a speed-dial action of the list on screen and builds the screen it starts for a result. */
    static <T extends Activity> T dial(SpellbookActivity book, View list, int action, Class<T> screen) {
        ((FabWithLabelView) list.getRootView().findViewById(action)).getFab().performClick();
        Intent next = shadowOf(book).peekNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T started = Robolectric.buildActivity(screen, next).setup().get();
        idle();
        return started;
    }

    /** Leaves a screen with the back key and hands its result to the spellbook. */
    static void back(SpellbookActivity book, Activity screen) {
        screen.onBackPressed();
        shadowOf(book).receiveResult(shadowOf(book).getNextStartedActivity(),
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    /** Casts a spell of My spells at the entry chosen in SpellSlotDialog. */
    static void cast(SpellbookActivity book, RecyclerView mine, String spell, int entry) {
        select(mine, spell);
        click(view(book, "2", R.id.spellbook_button4)); // Conjurar
        AlertDialog dialog = dialog();
        spinner(dialog).setSelection(entry);
        press(dialog, OK);
    }

    /** Spell names of a list, in order. */
    static List<String> names(RecyclerView list) {
        idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            names.add(h == null ? null : ((TextView) h.itemView.findViewById(R.id.spellName)).getText().toString());
        }
        return names;
    }

    static View row(RecyclerView list, String name) {
        return list.findViewHolderForAdapterPosition(names(list).indexOf(name)).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Ticks the AnimatedCheckBox of a row. */
    static void select(RecyclerView list, String name) {
        row(list, name).findViewById(R.id.selecheckbox).performClick();
        idle();
    }

    static void click(View v) {
        v.performClick();
        idle();
    }

    static AlertDialog dialog() {
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The dialog's spinner (the slot changer's has no id: data binding finds it by tag). */
    static Spinner spinner(AlertDialog dialog) {
        List<View> views = new ArrayList<>(Arrays.asList(dialog.getWindow().getDecorView()));
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof Spinner) return (Spinner) views.get(i);
            if (views.get(i) instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) views.get(i)).getChildCount(); j++) views.add(((ViewGroup) views.get(i)).getChildAt(j));
            }
        }
        return null;
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    static final int OK = DialogInterface.BUTTON_POSITIVE;
}
