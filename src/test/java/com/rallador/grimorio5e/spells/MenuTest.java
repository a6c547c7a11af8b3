/*
 * Drives the options menu of MainActivity under Robolectric: night mode, the premium dialog, the
 * about screen, the help dialog and the new-version notice. Each test starts the activity through
 * SpellsTab, clicks a menu item through the activity shadow, then checks the started intent, the
 * dialog fragment tagged "premium", the preferences read through EasySharedPreferences, or the
 * colorPrimary the theme resolves to. Any state a start depends on is written with
 * EasySharedPreferences before the activity is launched.
 */
package com.rallador.grimorio5e.spells;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.rallador.grimorio5e.EasySharedPreferences;
import com.rallador.grimorio5e.MainActivity;
import com.rallador.grimorio5e.R;
import com.rallador.grimorio5e.about.AboutActivity;
import com.rallador.grimorio5e.newversion.NewVersionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * resolveRefs is true, so references are followed and value.data holds the final ARGB color;
     * the tests compare it with 0xFF7E57C2 for the day theme and 0xFFB39DDB for the night theme.
     */
    private static int primaryColor(MainActivity main) {
        TypedValue value = new TypedValue();
        main.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    private static Dialog billingDialog(MainActivity main) {
        // Runs pending main-looper work so the transaction showing the dialog fragment is
        // committed; before that, findFragmentByTag finds no fragment and getDialog would fail.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("premium")).getDialog();
    }

    private static int filterIcon(MainActivity main) {
        // getCreatedFromResId gives the resource the drawable was loaded from, which is how the
        // tests tell the normal, dark and activated filter icons apart.
        return shadowOf(((ImageView) main.findViewById(R.id.filterButton)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void nightModeForFreeUserOpensBillingDialog() {
        // A night mode left stored without premium is switched off at start
        EasySharedPreferences.setBooleanToKey(RuntimeEnvironment.getApplication(), EasySharedPreferences.NIGHT_MODE, true);
        MainActivity main = SpellsTab.start();
        assertFalse(EasySharedPreferences.getBoolean(main, EasySharedPreferences.NIGHT_MODE));
        assertEquals(0xFF7E57C2, primaryColor(main));
        // For a user without premium, the night-mode item opens the billing dialog instead of
        // switching the theme.
        shadowOf(main).clickMenuItem(R.id.darkmode);
        assertTrue(billingDialog(main).isShowing());
        // The preference stays false, so opening the dialog alone never turns night mode on.
        assertFalse(EasySharedPreferences.getBoolean(main, EasySharedPreferences.NIGHT_MODE));
    }

    @Test
    public void nightModeForPremiumUserChangesThemeAndKeepsIt() {
        Context context = RuntimeEnvironment.getApplication();
        EasySharedPreferences.setPremium(context, true);
        // launch keeps the controller, which is needed for the recreate below; start would return
        // only the activity.
        ActivityController<MainActivity> main = SpellsTab.launch();
        shadowOf(main.get()).clickMenuItem(R.id.darkmode);
        // Lets the theme change and any recreation it starts finish before the color is read from
        // main.get().
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFFB39DDB, primaryColor(main.get()));
        // Waiting for the reloaded list makes sure the filter button has been set up again before
        // its icon is checked.
        SpellsTab.waitForCount(main.get(), 14);
        assertEquals(R.drawable.ic_filter_button_dark, filterIcon(main.get()));

        // Recreating shows that the night theme is read back from the stored preference when the
        // activity is created, not kept only in memory.
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFFB39DDB, primaryColor(main.get()));
        assertTrue(EasySharedPreferences.getBoolean(context, EasySharedPreferences.NIGHT_MODE));
    }

    @Test
    public void premiumItemShowsBillingDialogAndUserStaysUnpaid() {
        MainActivity main = SpellsTab.start();
        shadowOf(main).clickMenuItem(R.id.premium);
        Dialog dialog = billingDialog(main);
        // The buy button of the dialog found through the "premium" fragment tag.
        Button buy = dialog.findViewById(R.id.buybttn);
        // Billing never connects here, so BillingManager has no price
        assertEquals(main.getString(R.string.comprar_bttn) + " - null", buy.getText().toString());
        // Tapping buy closes the dialog, yet the premium flag stays false because no purchase
        // completes.
        buy.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(EasySharedPreferences.getPremium(main));
    }

    @Test
    public void aboutScreenFromMenu() {
        MainActivity main = SpellsTab.start();
        shadowOf(main).clickMenuItem(R.id.about);
        // getNextStartedActivity takes the intent the menu click sent; building AboutActivity from
        // that intent runs it as the app would.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals("Sobre", about.getSupportActionBar().getTitle());
        assertEquals("v0.21.0c-RC", ((TextView) about.findViewById(R.id.versao)).getText().toString());
        assertEquals("Não licenciado.", ((TextView) about.findViewById(R.id.licenca)).getText().toString());
    }

    @Test
    public void helpDialogFromMenu() {
        MainActivity main = SpellsTab.start();
        shadowOf(main).clickMenuItem(R.id.help);
        // The help dialog is taken as the latest dialog shown, not looked up by fragment tag.
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertEquals(main.getString(R.string.spelllist_main_help_text),
                ((TextView) help.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void newVersionNoticeOnlyOnFirstStart() {
        MainActivity first = SpellsTab.start();
        // On the first start, the first activity started is the new-version notice.
        Intent notice = shadowOf(first).getNextStartedActivity();
        NewVersionActivity version = Robolectric.buildActivity(NewVersionActivity.class, notice).setup().get();
        // Tapping OK finishes the notice activity.
        version.findViewById(R.id.okbutton).performClick();
        assertTrue(version.isFinishing());

        // A second start in the same test starts no activity, which depends on what the first
        // start or the OK tap stored.
        MainActivity second = SpellsTab.start();
        assertNull(shadowOf(second).getNextStartedActivity());
    }
}
