package com.rallador.grimorio5e;

import android.app.Application;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.DefaultTaskExecutor;
import androidx.lifecycle.ViewModelProvider;

import com.rallador.grimorio5e.characters.CharacterGlobal;
import com.rallador.grimorio5e.data.SpellRoomDatabase;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Robolectric builds a new Application for each test but keeps the app's static fields; this one
 * (named in robolectric.properties) drops the database and character singletons of the previous
 * test, and lifecycle's shared view-model factory that holds the previous Application (and so its
 * data folder), so every test starts as a fresh install. Room's queries run one at a time, in
 * the order they are made: a test makes them within milliseconds, where a user takes seconds, and
 * their results must not arrive out of order.
 */
public class TestApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        final ExecutorService queries = Executors.newSingleThreadExecutor();
        ArchTaskExecutor.getInstance().setDelegate(new DefaultTaskExecutor() {
            @Override
            public void executeOnDiskIO(Runnable runnable) {
                queries.execute(runnable);
            }
        });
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
