/*
 * Reads and writes defence areas in a SQLite table whose primary key is contact id, group and
 * item. Every method opens its own database and closes it before it returns. Lookups pass the key
 * columns as string arguments for the placeholders in KEY, and query turns each row into a
 * DefenceArea, with the name set after construction.
 */
package com.landalia.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores each contact's defence areas in one SQLite table keyed by contact id, group and item.
 */
public class DefenceAreaDao {
    private static final String TABLE = "defence_area";
    /**
     * Placeholder order is contact id, group, item, which is the order key() builds.
     */
    private static final String KEY = "contact_id = ? AND area_group = ? AND item = ?";

    private static SQLiteDatabase open(Context context) {
        // The table is created the first time the database file is opened, at version 1.
        return new SQLiteOpenHelper(context, "defence_area.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (contact_id TEXT, area_group INTEGER, item INTEGER, name TEXT,"
                        + " state INTEGER, type INTEGER, PRIMARY KEY (contact_id, area_group, item))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    private static String[] key(String contactId, int group, int item) {
        // The ints become strings because selection arguments are passed as strings.
        return new String[]{contactId, String.valueOf(group), String.valueOf(item)};
    }

    private static List query(Context context, String where, String[] args) {
        SQLiteDatabase db = open(context);
        // The column order fixes the indexes below: 0 group, 1 item, 2 state, 3 type, 4 name.
        Cursor cursor = db.query(TABLE, new String[]{"area_group", "item", "state", "type", "name"}, where, args, null, null, null);
        List list = new ArrayList();
        while (cursor.moveToNext()) {
            DefenceArea area = new DefenceArea(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3));
            area.setName(cursor.getString(4));
            list.add(area);
        }
        // Closed before the database, which each query opens for itself.
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Returns the contact's stored areas, or null when none are stored.
     */
    public static List getDefenceAreas(Context context, String contactId) {
        List list = query(context, "contact_id = ?", new String[]{contactId});
        // Callers get null, not an empty list, when the contact has no rows.
        return list.isEmpty() ? null : list;
    }

    public static DefenceArea findDefenceArea(Context context, String contactId, DefenceArea area) {
        List list = query(context, KEY, key(contactId, area.getGroup(), area.getItem()));
        // The primary key allows at most one matching row.
        return list.isEmpty() ? null : (DefenceArea) list.get(0);
    }

    public static void insertDefenceArea(Context context, String contactId, DefenceArea area) {
        ContentValues values = new ContentValues();
        values.put("contact_id", contactId);
        values.put("area_group", area.getGroup());
        values.put("item", area.getItem());
        values.put("name", area.getName());
        values.put("state", area.getState());
        values.put("type", area.getType());
        SQLiteDatabase db = open(context);
        // SQLiteDatabase.insert returns -1 rather than throwing when a row with the same key
        // exists, so a duplicate leaves the stored row as it was.
        db.insert(TABLE, null, values);
        db.close();
    }

    public static void deleteDefenceArea(Context context, String contactId, DefenceArea area) {
        SQLiteDatabase db = open(context);
        db.delete(TABLE, KEY, key(contactId, area.getGroup(), area.getItem()));
        db.close();
    }

    public static void updateDefenceAreaName(Context context, String contactId, String name, int state, int group, int item) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("state", state);
        SQLiteDatabase db = open(context);
        // Changes only name and state; when no row matches the key, nothing changes.
        db.update(TABLE, values, KEY, key(contactId, group, item));
        db.close();
    }

    public static DeviceConfig getDeviceConfig(Context context, String contactId) {
        // Each call returns a new DeviceConfig.
        return new DeviceConfig();
    }
}
