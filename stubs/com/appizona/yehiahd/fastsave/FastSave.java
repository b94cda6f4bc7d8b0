// Stand-in for the FastSave library (not served by any registry here): booleans kept in SharedPreferences "FastSave".
package com.appizona.yehiahd.fastsave;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One shared instance over a private preferences file: each init replaces it, and getInstance
 * throws until init has run.
 */
public final class FastSave {
    private static FastSave instance;

    private final SharedPreferences prefs;

    private FastSave(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        instance = new FastSave((app != null ? app : context)
                .getSharedPreferences("FastSave", Context.MODE_PRIVATE));
    }

    public static synchronized FastSave getInstance() {
        if (instance == null) {
            throw new IllegalStateException("FastSave.init(Context) has not been called");
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void saveBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
