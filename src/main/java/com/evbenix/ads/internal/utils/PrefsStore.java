/*
 * Wraps one private SharedPreferences file behind a singleton; each put commits at once, and each
 * get falls back to a default when the key is missing.
 */
package com.evbenix.ads.internal.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's SharedPreferences. One instance per application context: a call with another
 * application context replaces it.
 */
public final class PrefsStore {
    private static final String PREFS_NAME = "evbenix_ads";

    private static PrefsStore instance;

    private final Context context;
    private final SharedPreferences prefs;

    private PrefsStore(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PrefsStore getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // The check compares references, so the store is rebuilt only when the application context
        // object differs from the one it holds.
        if (instance == null || instance.context != appContext) {
            instance = new PrefsStore(appContext);
        }
        return instance;
    }

    /**
     * 0 when the key is missing.
     */
    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        // commit writes synchronously before returning, so a get right after this put sees the new
        // value.
        prefs.edit().putInt(key, value).commit();
    }

    public String getString(String key, String defValue) {
        // Reading a key that was stored with another type throws ClassCastException, as
        // SharedPreferences does.
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    /**
     * 0 when the key is missing.
     */
    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }
}
