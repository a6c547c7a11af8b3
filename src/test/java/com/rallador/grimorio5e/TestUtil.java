package com.rallador.grimorio5e;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** Waits for the app's background work (AsyncTask, Room) while running the main looper. */
public final class TestUtil {
    private TestUtil() {}

    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** A document provider's Uri for {@code bytes}, whose stream hands them over in two reads. */
    public static Uri document(String name, byte[] bytes) {
        Uri uri = Uri.parse("content://com.example.documents/" + name);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri,
                () -> new SequenceInputStream(new ByteArrayInputStream(bytes, 0, bytes.length / 2),
                        new ByteArrayInputStream(bytes, bytes.length / 2, bytes.length)));
        return uri;
    }

    /** Runs a DAO call off the main thread, as Room requires, and returns its result. */
    public static <T> T onBackground(Callable<T> call) {
        try {
            return Executors.newSingleThreadExecutor().submit(call).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
