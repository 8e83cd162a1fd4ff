/*
 * Wraps one private SharedPreferences file, reading values with caller-given defaults and writing
 * each value through its own commit.
 */
package com.aq.sdk.base.utils.file;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named SharedPreferences file.
 */
public class PreferencesHelper {

    private final SharedPreferences mPreferences;

    public PreferencesHelper(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public boolean setString(String key, String value) {
        // commit writes to disk before it returns, blocks the calling thread, and returns false
        // when the write fails.
        return mPreferences.edit().putString(key, value).commit();
    }

    public long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    public boolean setLong(String key, long value) {
        return mPreferences.edit().putLong(key, value).commit();
    }

    public boolean removeKey(String key) {
        return mPreferences.edit().remove(key).commit();
    }
}
