/*
 * Reaches the reader's SharedPreferences files through the reader manager's application context,
 * always in private mode. It offers a user file, an internal file and any named file, plus small
 * helpers for writing and removing values.
 */
package com.sollario.reader_sdk.component.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.sollario.reader_sdk.ReaderManagerInstance;

/**
 * The reader's shared preferences: the user's settings, the reader's own internal values and
 * named preference files.
 */
public class ReaderPreferences {

    private static final String USER_PREFS = "reader_user_prefs";
    private static final String INTERNAL_PREFS = "reader_internal_prefs";

    /**
     * Every call goes through ReaderManagerInstance, so the reader manager must already be set up
     * with a context before any preference is read or written.
     */
    public static SharedPreferences getPrefs(String name) {
        return ReaderManagerInstance.getInstance().getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getUserPrefs() {
        return getPrefs(USER_PREFS);
    }

    public static SharedPreferences getInternalPrefs() {
        return getPrefs(INTERNAL_PREFS);
    }

    /**
     * The value is visible to readers of this file straight away; the disk write from apply
     * happens in the background.
     */
    public static void addPref(SharedPreferences preferences, String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static void addInternalPref(String key, int value) {
        getInternalPrefs().edit().putInt(key, value).apply();
    }

    /**
     * Removing a key that is not present leaves the file as it is.
     */
    public static void removeInternalPref(String key) {
        getInternalPrefs().edit().remove(key).apply();
    }
}
