package com.rallador.grimorio5e.spells;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.rallador.grimorio5e.MainActivity;
import com.rallador.grimorio5e.R;
import com.rallador.grimorio5e.TestUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Starts the main screen on the spells tab and waits for the spell list. */
final class SpellsTab {
    private SpellsTab() {}

    static MainActivity start() {
        return launch().get();
    }

    /** The controller follows the activity when the app recreates it. */
    static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitForCount(main.get(), 14);
        // The list and the filter button drop taps within 1 s of clock start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    static RecyclerView list(MainActivity main) {
        return main.findViewById(R.id.fragment_spelllist);
    }

    static void waitForCount(MainActivity main, int count) {
        TestUtil.waitFor(() -> list(main).getAdapter() != null
                && list(main).getAdapter().getItemCount() == count);
    }
}
