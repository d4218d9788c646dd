/*
 * Stores boolean flags in the private preferences file "pelleto", through one lazily created
 * shared instance.
 */
package cn.pelleto.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.pelleto.app.App;

/**
 * Reads and writes the app's SharedPreferences.
 */
public class SPUtils {

    private static final String NAME = "pelleto";
    private static SPUtils instance;

    public static synchronized SPUtils getInstance() {
        if (instance == null) {
            instance = new SPUtils();
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        // The file is looked up on every call through App's context, so App.onCreate must already
        // have run.
        return App.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public void put(String key, boolean value) {
        // apply() updates the in-memory value at once and writes it to disk in the background.
        getPreferences().edit().putBoolean(key, value).apply();
    }
}
