/*
 * UI tests of the spell-list tab: the circle and class spinners, the search box, the filter dialog
 * with its three buttons, the speed-dial "clear filters" action, and reselecting the tab to scroll
 * back to the top. Each test starts MainActivity through SpellsTab, changes a control, then waits
 * with SpellsTab.waitForCount until the adapter holds the expected number of rows, because results
 * arrive asynchronously. openFilters opens the dialog fragment tagged "filterdialog", and
 * filterIcon reports which drawable the filter button shows, plain or activated.
 */
package com.rallador.grimorio5e.spells;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.leinardi.android.speeddial.FabWithLabelView;
import com.leinardi.android.speeddial.SpeedDialView;
import com.rallador.grimorio5e.MainActivity;
import com.rallador.grimorio5e.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SpellListTest {

    private static String firstName(MainActivity main) {
        // Child 0 is the first row laid out on screen, which is the first spell only while the
        // list sits at the top.
        return ((TextView) SpellsTab.list(main).getChildAt(0).findViewById(R.id.spellName)).getText().toString();
    }

    private static int filterIcon(MainActivity main) {
        ImageView button = main.findViewById(R.id.filterButton);
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    private static AlertDialog openFilters(MainActivity main) {
        main.findViewById(R.id.filterButton).performClick();
        // Commits the dialog fragment transaction; without it, findFragmentByTag finds nothing.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ((DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("filterdialog")).getDialog();
    }

    @Test
    public void spinnersAndSearchNarrowTheList() {
        MainActivity main = SpellsTab.start();
        Spinner circulo = main.findViewById(R.id.circulo_spinner);
        Spinner classe = main.findViewById(R.id.class_spinner);

        circulo.setSelection(2); // 1º Círculo
        // Each spinner narrows the result further: 14 spells become 3 for the circle, then 2 once
        // the class is added.
        SpellsTab.waitForCount(main, 3);
        classe.setSelection(8); // Mago
        SpellsTab.waitForCount(main, 2);
        assertEquals("Escudo de Cinzas", firstName(main));
        // Any filter that is not at its default switches the button to the activated icon.
        assertEquals(R.drawable.ic_filter_button_activated, filterIcon(main));

        circulo.setSelection(0);
        classe.setSelection(0);
        // Position 0 on both spinners brings back all 14 spells and the plain icon.
        SpellsTab.waitForCount(main, 14);
        assertEquals(R.drawable.ic_filter_button, filterIcon(main));

        SearchView search = main.findViewById(R.id.busca);
        // The query is submitted with submit set to true; "olho" matches two spells.
        search.setQuery("olho", true);
        SpellsTab.waitForCount(main, 2);
        assertEquals("Olhos da Coruja", firstName(main));
    }

    @Test
    public void tappingTheSpellsTabAgainScrollsToTheTop() {
        MainActivity main = SpellsTab.start();
        LinearLayoutManager layout = (LinearLayoutManager) SpellsTab.list(main).getLayoutManager();
        // Position 13 is the last of the 14 rows.
        SpellsTab.list(main).scrollToPosition(13);
        shadowOf(Looper.getMainLooper()).idle();
        // Confirms the list really moved, so the later check at the top proves something.
        assertTrue(layout.findFirstVisibleItemPosition() > 0);

        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.magias);
        // Gives the scroll started by reselecting the tab two seconds of main-looper time to
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, layout.findFirstVisibleItemPosition());
    }

    @Test
    public void filterDialogNarrowsAndClearFiltersRestores() {
        MainActivity main = SpellsTab.start();
        AlertDialog dialog = openFilters(main);
        dialog.findViewById(R.id.evocacao_chkbox).performClick();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Cancelar keeps every school
        Spinner circulo = main.findViewById(R.id.circulo_spinner);
        circulo.setSelection(1); // Truque
        // An Evocação spell among the results shows that Cancelar dropped the unticked school box.
        SpellsTab.waitForCount(main, 2); // Faísca Rúnica (Evocação), Sussurro do Vento
        circulo.setSelection(0);
        SpellsTab.waitForCount(main, 14);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        dialog = openFilters(main);
        dialog.findViewById(R.id.concen_yes_radiobttn).performClick();
        dialog.findViewById(R.id.nonechkboxButton).performClick();
        dialog.findViewById(R.id.adivinhacao_chkbox).performClick();
        // OK applies concentration "yes" and the school boxes as changed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SpellsTab.waitForCount(main, 2); // Elo Distante, Olho do Vigia
        assertEquals("Elo Distante", firstName(main));
        // Filters set in the dialog also switch on the activated icon.
        assertEquals(R.drawable.ic_filter_button_activated, filterIcon(main));

        SpeedDialView dial = main.findViewById(R.id.aux_fab);
        // The dial must be open before its clear-filters action can be tapped.
        dial.open();
        ((FabWithLabelView) main.findViewById(R.id.fab_clearfilters)).getFab().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the dial delays the tap
        SpellsTab.waitForCount(main, 14);
        // Clearing the filters restores the plain icon as well as all 14 rows.
        assertEquals(R.drawable.ic_filter_button, filterIcon(main));
    }

    @Test
    public void filterSpinnersAndComponentsNarrowAndReopenWithThem() {
        MainActivity main = SpellsTab.start();
        AlertDialog dialog = openFilters(main);
        ((Spinner) dialog.findViewById(R.id.tempo_spinner)).setSelection(1); // Ação
        dialog.findViewById(R.id.comp_filter_radiobttn).performClick();
        dialog.findViewById(R.id.verbalcomp_chkbox).performClick();
        dialog.findViewById(R.id.somaticcomp_chkbox).performClick();
        dialog.findViewById(R.id.materialcomp_chkbox).performClick();
        // Components set to filter by V, S and M, with a paid material component required.
        dialog.findViewById(R.id.custo_yes_radiobttn).performClick();
        // "any" and back to "filter": the boxes and the cost still ticked count again
        dialog.findViewById(R.id.comp_any_radiobttn).performClick();
        dialog.findViewById(R.id.comp_filter_radiobttn).performClick();
        // Runs pending main-looper work so the radio changes have taken effect before OK reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // "Ação" together with these components leaves a single spell.
        SpellsTab.waitForCount(main, 1);
        assertEquals("Passo Entre Espelhos", firstName(main));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dialog = openFilters(main);
        // Reopening the dialog shows the chosen casting time and cost again, so the dialog is
        // rebuilt from the applied filters.
        assertEquals(1, ((Spinner) dialog.findViewById(R.id.tempo_spinner)).getSelectedItemPosition());
        assertTrue(((RadioButton) dialog.findViewById(R.id.custo_yes_radiobttn)).isChecked());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // Padrão
        SpellsTab.waitForCount(main, 14);
    }
}
