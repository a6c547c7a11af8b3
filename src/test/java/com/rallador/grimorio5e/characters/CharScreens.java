package com.rallador.grimorio5e.characters;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.leinardi.android.speeddial.FabWithLabelView;
import com.leinardi.android.speeddial.SpeedDialView;
import com.rallador.grimorio5e.EasySharedPreferences;
import com.rallador.grimorio5e.MainActivity;
import com.rallador.grimorio5e.R;
import com.rallador.grimorio5e.TestUtil;
import com.rallador.grimorio5e.data.Entity.Character;
import com.rallador.grimorio5e.data.Entity.CharacterClass;
import com.rallador.grimorio5e.data.Repositories.CharRepository;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Shared steps of the characters-tab tests: open the tab, tap rows and row-menu entries. */
final class CharScreens {
    private CharScreens() {}

    /** Main screen with the characters tab selected, as the user taps it in the bottom bar. */
    static MainActivity openCharsTab() {
        return charsTab().get();
    }

    static ActivityController<MainActivity> charsTab() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on a device
        // not a first start: the new-version notice has been seen
        EasySharedPreferences.setBooleanToKey(RuntimeEnvironment.getApplication(), EasySharedPreferences.VERSION, true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((BottomNavigationView) controller.get().findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.personagens);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Waits until the list shows {@code count} rows and lays them out. */
    static RecyclerView rows(MainActivity main, int count) {
        RecyclerView list = main.findViewById(R.id.fragment_charlist);
        TestUtil.waitFor(() -> list.getAdapter().getItemCount() == count);
        return layout(list);
    }

    static <V extends View> V layout(V view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static void speedDial(MainActivity main, int action) {
        SpeedDialView dial = main.findViewById(R.id.char_add_fab);
        dial.open();
        ((FabWithLabelView) dial.findViewById(action)).getFab().performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a row; the adapter ignores taps within a second of app start (device uptime is large). */
    static void tapRow(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        row(list, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a row's options menu and picks the entry at {@code index} (0 edit, 1 export, 2 delete). */
    static void rowMenu(RecyclerView list, int position, int index) {
        row(list, position).findViewById(R.id.moreOptionsButton).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView()).performItemClick(null, index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A character as the creator saves it: slot maps with circles 1 to 9. */
    static Character character(String name, String race, CharacterClass... classes) {
        Map<Integer, Integer> slots = new HashMap<>();
        for (int i = 1; i <= 9; i++) slots.put(i, i == 1 ? 2 : 0);
        return new Character(name, race, 2, false, new ArrayList<>(Arrays.asList(classes)), slots);
    }

    /** Saves characters through the app's repository and waits until the list shows them. */
    static RecyclerView seed(MainActivity main, Character... characters) {
        int shown = ((RecyclerView) main.findViewById(R.id.fragment_charlist)).getAdapter().getItemCount();
        CharRepository repository = new CharRepository(main.getApplication());
        for (Character c : characters) repository.insert(c);
        return rows(main, shown + characters.length);
    }

    /** A picture file in the app's Pictures directory, as the creator leaves it. */
    static File picture(Context context, String name) throws IOException {
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Waits until the activity shows a snackbar with this text. */
    static void snack(Activity activity, String text) {
        TestUtil.waitFor(() -> {
            TextView shown = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
            return shown != null && text.equals(shown.getText().toString());
        });
    }

    /** Whether the billing dialog shows; it is dismissed for the next check. */
    static boolean billingShown(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment billing = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("premium");
        if (billing == null) return false;
        billing.dismiss();
        main.getSupportFragmentManager().executePendingTransactions();
        return true;
    }
}
