/*
 * One SharedPreferences file, "p4bu_prefs", behind a lazily built singleton. putString stores
 * strings as Base64 of their UTF-8 bytes, and only getString decodes them. The NoEncode pair reads
 * and writes raw text, so the two pairs must not be mixed on one key.
 */
package com.briteto.p4bu.ii.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.briteto.p4bu.ii.P4buApplication;

import java.nio.charset.StandardCharsets;

/** The app's preferences. Strings are stored Base64-encoded unless written with the NoEncode calls. */
public class PrefsHelper {
    private static PrefsHelper instance;
    private final Context context;
    private final SharedPreferences prefs;

    private PrefsHelper(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("p4bu_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized PrefsHelper getInstance() {
        // The helper is rebuilt whenever P4buApplication.context is no longer the context it was
        // built with.
        if (instance == null || instance.context != P4buApplication.context) {
            instance = new PrefsHelper(P4buApplication.context);
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String def) {
        String value = prefs.getString(key, null);
        // Only a missing key gives def. For example, putString("k", "ab") stores "YWI=" and
        // getString("k") returns "ab".
        if (value == null) return def;
        return new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    public void putString(String key, String value) {
        // null is stored as an empty string, so a later read returns that string rather than the
        // default.
        String v = value == null ? "" : value;
        // apply writes to disk in the background, but this process can read the new value at once.
        prefs.edit().putString(key, Base64.encodeToString(v.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)).apply();
    }

    public String getStringNoEncode(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putStringNoEncode(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
