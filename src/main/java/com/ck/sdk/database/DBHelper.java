/*
 * Opens the SDK's SQLite database and creates its single ck_event table on first use. getInstance
 * is synchronized, so only one helper is created, and it is built on the application context.
 */
package com.ck.sdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's database: one table of events waiting for upload.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "ck_sdk.db";
    /**
     * At version 1 onUpgrade is empty, so a schema change needs this number raised and onUpgrade
     * filled in.
     */
    private static final int DB_VERSION = 1;
    public static final String CK_EVENT_TABLE_NAME = "ck_event";
    /**
     * The autoincrement id keeps insert order; sid and sid_index tie each row to its session and
     * position in it.
     */
    public static final String CREATE_CK_EVENT_TABLE_SQL = "create table if not exists " + CK_EVENT_TABLE_NAME
            + " (id integer primary key autoincrement, sid text, sid_index integer, occur_time integer, event_data text)";
    private static DBHelper instance;

    private DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized DBHelper getInstance(Context context) {
        if (instance == null) {
            // Built on the application context so the lasting singleton does not hold an Activity.
            instance = new DBHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_CK_EVENT_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
