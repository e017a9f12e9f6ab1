/*
 * Wraps one SharedPreferences file in a lazily created singleton and offers typed writes and reads
 * by key. Writes use apply, so they take effect in memory at once and reach disk in the
 * background.
 */
package com.aa2000.android.Util.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.aa2000.android.controller.UserController;

/**
 * The session store behind AuthUtil. It is the same preferences file UserController keeps the
 * token in, so the app has one session. A string never stored reads as null.
 */
public class SharedPreferencesUtil {

    private static SharedPreferencesUtil instance;
    private final SharedPreferences preferences;

    private SharedPreferencesUtil(Context context) {
        // The application context is kept so that the singleton does not hold the Activity that
        // first asked for it.
        preferences = context.getApplicationContext()
                .getSharedPreferences(UserController.APP_PREFERENCES, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferencesUtil(context);
        }
        return instance;
    }

    public void setPreferences(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void setPreferences(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void setPreferences(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String getPreferencesString(String key) {
        // Never-stored booleans read as false and ints as 0, so a missing value cannot be told
        // apart from a stored default.
        return preferences.getString(key, null);
    }

    public boolean getPreferencesBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public int getPreferencesInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void clearSharedPreferences() {
        // Removes every key in the file, including the token UserController reads.
        preferences.edit().clear().apply();
    }
}
