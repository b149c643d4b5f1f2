/*
 * Wraps one private SharedPreferences file with typed getters that use defaults and typed setters
 * that commit each change.
 */
package com.allaria.globalexchange.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的配置.
 */
public class SharedPreferencesManager {

    private static final String NAME = "globalexchange";

    private final SharedPreferences sp;

    private SharedPreferencesManager(Context context) {
        // Uses the application context so that holding this object does not keep an Activity
        // alive.
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferencesManager getInstance(Context context) {
        // Returns a new wrapper on every call. Each one opens the same named file, and the
        // framework shares one SharedPreferences object per name within a process.
        return new SharedPreferencesManager(context);
    }

    public String getString(String key) {
        // Missing keys read as "", and getInt and getLong read them as 0.
        return sp.getString(key, "");
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public int getInt(String key) {
        return sp.getInt(key, 0);
    }

    public long getLong(String key) {
        return sp.getLong(key, 0);
    }

    public Object getObj(String key) {
        // getAll returns the stored value with its real type, so this can be any stored type. A
        // missing key gives "" instead of null.
        Object value = sp.getAll().get(key);
        return value == null ? "" : value;
    }

    public void putExtra(String key, String value) {
        // commit writes synchronously on the calling thread before returning.
        sp.edit().putString(key, value).commit();
    }

    public void putExtra(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }

    public void putExtra(String key, long value) {
        sp.edit().putLong(key, value).commit();
    }

    public void putExtraObj(String key, String value) {
        // Same as putExtra(String, String).
        sp.edit().putString(key, value).commit();
    }

    public void remove(String key) {
        sp.edit().remove(key).commit();
    }
}
