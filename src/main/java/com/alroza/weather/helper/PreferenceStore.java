/*
 * Wraps the app's default SharedPreferences in a lazily created singleton so helpers can read and
 * write typed values by key. Each setter opens its own editor and commits with apply, which
 * updates the in-memory values at once and writes to disk asynchronously, so a get right after a
 * set sees the new value.
 */
package com.alroza.weather.helper;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alroza.weather.CyApplication;

public class PreferenceStore {
    private SharedPreferences prefs;

    private static PreferenceStore instance;

    private PreferenceStore() {
        // CyApplication.getInstance() must already be set before the first getInstance call,
        // because the preferences come from it.
        prefs = PreferenceManager.getDefaultSharedPreferences(CyApplication.getInstance());
    }

    public static final PreferenceStore getInstance() {
        if (instance == null)
            instance = new PreferenceStore();
        return instance;
    }

    public void setInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void setString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }
}
