/*
 * Wraps one app-private SharedPreferences file in static helpers, so callers pass a Context and a
 * key and never keep a preferences object. The public constants name the shared keys, while the
 * premium key stays private and is reached only through getPremium and setPremium.
 */
package com.rallador.grimorio5e;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings in one private SharedPreferences file. Booleans that were
 * never set read as false, strings as null.
 */
public class EasySharedPreferences {
    public static final String NIGHT_MODE = "night_mode";
    public static final String DB = "db";
    public static final String VERSION = "version";
    public static final String PENDING = "pending";
    public static final String BUY_DATE = "buy_date";
    private static final String PREMIUM = "premium";
    private static final String PREFS_NAME = "grimorio_prefs";

    private static SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE limits the file to this app, and the same name yields the same preferences
        // object on every call.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static void setBooleanToKey(Context context, String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a later getBoolean
        // sees the new value before the write finishes.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static String getStringFromKey(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    public static void setStringToKey(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * False until BillingManager records a purchase through setPremium.
     */
    public static boolean getPremium(Context context) {
        return getBoolean(context, PREMIUM);
    }

    public static void setPremium(Context context, boolean premium) {
        setBooleanToKey(context, PREMIUM, premium);
    }
}
