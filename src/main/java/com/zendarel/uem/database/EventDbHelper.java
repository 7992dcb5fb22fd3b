package com.zendarel.uem.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database schema version 2. The table stores typed rows of text data, and each row has a time
 * stamp.
 */
public final class EventDbHelper extends SQLiteOpenHelper {
    public EventDbHelper(Context context, String name) {
        super(context, name, null, 2);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE  IF NOT EXISTS tab_data (id INTEGER PRIMARY KEY AUTOINCREMENT,type  INTEGER NOT NULL,data  TEXT,time TIMESTAMP);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the step from version 1 to version 2 is handled; it creates tab_data if the table
        // does not exist.
        if (oldVersion == 1 && newVersion == 2) {
            db.execSQL("CREATE TABLE  IF NOT EXISTS tab_data (id INTEGER PRIMARY KEY AUTOINCREMENT,type  INTEGER NOT NULL,data  TEXT,time TIMESTAMP);");
        }
    }
}
