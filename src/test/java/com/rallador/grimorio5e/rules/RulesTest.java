/*
 * Checks the rules tab and two rule screens under Robolectric. openRulesTab builds MainActivity,
 * drops its first-start intent, selects the rules item and idles the main looper. startFrom clicks
 * a button, checks which activity class the click started and builds that activity from the
 * intent. One test recreates the main activity and opens the conditions screen. The other writes
 * the premium and night-mode preferences before any activity starts, then checks the spellcasting
 * page's HTML and its scroll-to-top button.
 */
package com.rallador.grimorio5e.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.rallador.grimorio5e.EasySharedPreferences;
import com.rallador.grimorio5e.MainActivity;
import com.rallador.grimorio5e.R;
import com.rallador.grimorio5e.rules.condicoes.ConditionsActivity;
import com.rallador.grimorio5e.rules.conjuracao.ConjuracaoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /** Starts MainActivity, switches to the rules tab and returns the started screen's activity. */
    private static ActivityController<MainActivity> openRulesTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(main.get()).getNextStartedActivity(); // first-start notice
        ((BottomNavigationView) main.get().findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.regras);
        // Idling lets the tab switch finish before the caller looks for the rules buttons.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static <T extends Activity> T startFrom(Activity from, int buttonId, Class<T> cls) {
        from.findViewById(buttonId).performClick();
        Intent started = shadowOf(from).getNextStartedActivity();
        // Asserting the class name makes a wrong target fail here, before an unrelated activity is
        // built.
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    @Test
    public void rulesTabSurvivesRecreationAndOpensConditions() {
        ActivityController<MainActivity> main = openRulesTab();
        // Recreate stands for a configuration change. The title and the conditions button must
        // still be shown, so the rules tab is restored and not reset.
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity activity = main.get();
        assertEquals("Regras", activity.getSupportActionBar().getTitle());
        assertTrue(activity.findViewById(R.id.rules_condicoes).isShown());

        ConditionsActivity conditions = startFrom(activity, R.id.rules_condicoes, ConditionsActivity.class);
        assertEquals("Condições", conditions.getSupportActionBar().getTitle());
        ScrollView scroll = conditions.findViewById(R.id.conditionsContainer);
        // The scroll view holds one container, and the first child of that container is the first
        // condition's heading.
        TextView first = (TextView) ((android.view.ViewGroup) scroll.getChildAt(0)).getChildAt(0);
        assertEquals("Agarrado", first.getText().toString());
        // Up is enabled on the action bar, and selecting the home item finishes the screen.
        assertTrue((conditions.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(conditions).clickMenuItem(android.R.id.home);
        assertTrue(conditions.isFinishing());
    }

    @Test
    public void spellcastingShowsRulesPageInNightColoursAndUpButtonScrollsToTop() {
        // Both flags are written before openRulesTab, so every activity started afterwards reads
        // them when it is created.
        EasySharedPreferences.setPremium(RuntimeEnvironment.getApplication(), true);
        EasySharedPreferences.setBooleanToKey(RuntimeEnvironment.getApplication(), EasySharedPreferences.NIGHT_MODE, true);
        MainActivity activity = openRulesTab().get();

        ConjuracaoActivity conj = startFrom(activity, R.id.rules_conjuracao, ConjuracaoActivity.class);
        WebView web = conj.findViewById(R.id.regras_conj);
        // The page text is taken from the last loadDataWithBaseURL call.
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Espaços de magia"));
        // The night colours must be present and the day colours absent, so the page's colours
        // follow the night-mode flag.
        assertTrue(html.contains("background-color: #212121") && html.contains("color: #0097a7"));
        assertFalse(html.contains("#fffde7") || html.contains("white;"));

        View fab = conj.findViewById(R.id.web_up_fab);
        // After scrolling 500 px down and idling, the up button is visible.
        web.scrollTo(0, 500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The click brings the page back to the top and hides the button again.
        assertEquals(0, web.getScrollY());
        assertFalse(fab.isShown());
    }
}
