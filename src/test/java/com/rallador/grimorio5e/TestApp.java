package com.rallador.grimorio5e;

import android.app.Application;

import androidx.lifecycle.ViewModelProvider;

import com.rallador.grimorio5e.characters.CharacterGlobal;
import com.rallador.grimorio5e.data.SpellRoomDatabase;

import java.lang.reflect.Field;

/**
 * Robolectric builds a new Application for each test but keeps the app's static fields; this one
 * (named in robolectric.properties) drops the database and character singletons of the previous
 * test, and lifecycle's shared view-model factory that holds the previous Application (and so its
 * data folder), so every test starts as a fresh install.
 */
public class TestApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            for (Field f : new Field[]{SpellRoomDatabase.class.getDeclaredField("INSTANCE"),
                    CharacterGlobal.class.getDeclaredField("instance"),
                    ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance")}) {
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
