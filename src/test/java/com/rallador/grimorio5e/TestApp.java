package com.rallador.grimorio5e;

import android.app.Application;

import com.rallador.grimorio5e.characters.CharacterGlobal;
import com.rallador.grimorio5e.data.SpellRoomDatabase;

import java.lang.reflect.Field;

/**
 * Robolectric builds a new Application for each test but keeps the app's static fields; this one
 * (named in robolectric.properties) drops the database and character singletons of the previous
 * test, so every test starts as a fresh install.
 */
public class TestApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Field db = SpellRoomDatabase.class.getDeclaredField("INSTANCE");
            db.setAccessible(true);
            db.set(null, null);
            Field global = CharacterGlobal.class.getDeclaredField("instance");
            global.setAccessible(true);
            global.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
