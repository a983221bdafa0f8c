/*
 * Wraps the private "setting_pref" SharedPreferences file with typed getters and setters. Each put
 * goes through the single editor made in the constructor and is committed at once. Getters fall
 * back to false for booleans and "" for strings when the key is missing.
 */
package com.welreria.telematics.asapp.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    private Context context;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    @SuppressLint("WorldWriteableFiles")
    public PreferenceHelper(Context context) {
        this.context = context;
        preferences = this.context.getSharedPreferences("setting_pref",
                Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    /**
     * Returns "" rather than null for a missing key.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public boolean getBooleanWithDefault(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    /**
     * Uses a fresh editor rather than the shared one, and returns whether the commit succeeded.
     */
    public boolean remove(String key) {
        return preferences.edit().remove(key).commit();
    }

}
