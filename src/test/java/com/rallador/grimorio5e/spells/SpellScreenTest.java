/*
 * Opens a spell's detail screen from the list and checks its text fields, whether its ritual and
 * upcast parts are shown, the bullet spans in its description, and the text it shares. open types
 * the name into the search box so that one row remains, taps that row, then builds SpellActivity
 * from the intent the tap started, so the screen gets exactly what the list sent. text reads a
 * TextView of that screen as a plain string.
 */
package com.rallador.grimorio5e.spells;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.rallador.grimorio5e.MainActivity;
import com.rallador.grimorio5e.R;
import com.rallador.grimorio5e.spells.spellscreen.ImprovedBulletSpan;
import com.rallador.grimorio5e.spells.spellscreen.SpellActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class SpellScreenTest {

    private static SpellActivity open(MainActivity main, String name) {
        ((SearchView) main.findViewById(R.id.busca)).setQuery(name, true);
        // Waiting until one row remains makes sure the row tapped is the spell searched for.
        SpellsTab.waitForCount(main, 1);
        SpellsTab.list(main).getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SpellActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs the lifecycle up to resumed, so the fields are filled before they are read.
        return Robolectric.buildActivity(SpellActivity.class, intent).setup().get();
    }

    private static String text(SpellActivity spell, int id) {
        return ((TextView) spell.findViewById(id)).getText().toString();
    }

    @Test
    public void tappedSpellIsShownWithBulletsAndShared() throws Exception {
        MainActivity main = SpellsTab.start();
        SpellActivity spell = open(main, "Vigília");
        assertEquals("Vigília Arcana", text(spell, R.id.magiaNome));
        assertEquals("Abjuração de 4º Círculo", text(spell, R.id.magiaEscola));
        assertEquals("V, S, M (giz de prata no valor de 50 po, que a magia consome)",
                text(spell, R.id.spellComponentes));
        assertEquals(View.VISIBLE, spell.findViewById(R.id.magiaRitual).getVisibility());
        // The upcast text is hidden for this spell; the other test shows it visible for a spell
        // that has one.
        assertEquals(View.GONE, spell.findViewById(R.id.spellUpcast).getVisibility());
        Spanned desc = (Spanned) ((TextView) spell.findViewById(R.id.spellDesc)).getText();
        // Three ImprovedBulletSpan ranges, one for each bullet line of the description.
        assertEquals(3, desc.getSpans(0, desc.length(), ImprovedBulletSpan.class).length);

        // Robolectric has no app for ACTION_SEND: register one so the share goes out
        ShadowPackageManager pm = shadowOf(spell.getPackageManager());
        ComponentName sharer = new ComponentName("other.app", "other.app.Share");
        pm.addActivityIfNotPresent(sharer);
        // The filter must match action, category and MIME type for the share intent to resolve to
        // the registered activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        pm.addIntentFilterForActivity(sharer, filter);
        spell.findViewById(R.id.shareButton).performClick();
        // The intent taken here is the ACTION_SEND itself, as the next assertion requires.
        Intent share = shadowOf(spell).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String sent = share.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text is passed as the failure message, so a mismatch prints the whole text.
        assertTrue(sent, sent.startsWith("Vigília Arcana (Arcane Vigil)\nAbjuração de 4º Círculo\n\n- Tempo: 10 minutos"));
        assertTrue(sent, sent.contains("• Alarme. Você é avisado"));
    }

    @Test
    public void upcastAndPageAreShown() {
        MainActivity main = SpellsTab.start();
        SpellActivity spell = open(main, "Palavra");
        assertEquals(View.VISIBLE, spell.findViewById(R.id.spellUpcast).getVisibility());
        assertEquals("Em Círculos Superiores", text(spell, R.id.lblUpcast));
        assertTrue(text(spell, R.id.spellUpcast).startsWith("Quando você conjura esta magia"));
        assertEquals("Livro do Jogador (PHB), p. 221", text(spell, R.id.spellFonte));
        // This spell lists only the verbal component, with nothing after it.
        assertEquals("V", text(spell, R.id.spellComponentes));
    }
}
