/*
 * SQLite store for the signed-in user and one JSON strategy per mode. The user row always has id
 * 1, so saveIndex overwrites it and getIndex reads it back. Strategies are kept as Gson JSON text
 * and parsed into StrategyTable again on each read.
 */
package com.briteto.p4bu.ii.lib.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.briteto.p4bu.common.utils.GsonUtils;
import com.briteto.p4bu.ii.lib.entities.StrategyTable;

import java.util.ArrayList;
import java.util.List;

/** The app's local data: the signed-in user (index) and the strategy of each mode. */
public class Db extends SQLiteOpenHelper {
    /** The signed-in user and the device's card. */
    public static class Index {
        public String CardNo = "";
        public String UserToken = "";
        public String UserId = "";
    }

    public Db(Context context) {
        // Schema version 1; onCreate builds both tables the first time the database is opened.
        super(context, "p4bu.db", null, 1);
    }

    @Override public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE user_index (id INTEGER PRIMARY KEY, CardNo TEXT, UserToken TEXT, UserId TEXT)");
        // mode is the primary key, so there is at most one strategy per mode.
        db.execSQL("CREATE TABLE strategy (mode TEXT PRIMARY KEY, json TEXT)");
    }

    @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Index getIndex() {
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT CardNo, UserToken, UserId FROM user_index WHERE id = ?", new String[]{"1"})) {
            // When no user is stored yet the result is null, not an empty Index.
            if (!c.moveToFirst()) return null;
            Index index = new Index();
            index.CardNo = c.getString(0);
            index.UserToken = c.getString(1);
            index.UserId = c.getString(2);
            return index;
        }
    }

    /** Stores the signed-in user in place of the last one. */
    public void saveIndex(String cardNo, String userToken, String userId) {
        // The fixed id 1 together with INSERT OR REPLACE keeps at most one user row, so a second
        // sign-in replaces the first.
        getWritableDatabase().execSQL("INSERT OR REPLACE INTO user_index (id, CardNo, UserToken, UserId) VALUES (?, ?, ?, ?)",
                new Object[]{1, cardNo, userToken, userId});
    }

    /** The strategies of all modes. */
    public List<StrategyTable> getStrategies() {
        List<StrategyTable> strategies = new ArrayList<>();
        // Rows come back in no set order, and an empty table gives an empty list.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT json FROM strategy", null)) {
            while (c.moveToNext()) strategies.add(GsonUtils.json2Bean(c.getString(0), StrategyTable.class));
        }
        return strategies;
    }

    public StrategyTable getStrategy(String mode) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT json FROM strategy WHERE mode = ?", new String[]{mode})) {
            // A mode that has no row gives null.
            return c.moveToFirst() ? GsonUtils.json2Bean(c.getString(0), StrategyTable.class) : null;
        }
    }
}
