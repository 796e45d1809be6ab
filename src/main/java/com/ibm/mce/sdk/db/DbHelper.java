/*
 * Keeps one SQLiteOpenHelper for the application context and lets each table in TABLES build and
 * upgrade its own schema. getInstance hands out the shared helper and builds a new one when the
 * stored helper belongs to a different application context. onCreate and onUpgrade are called by
 * SQLiteOpenHelper when the database file is missing or older than DATABASE_VERSION, and they pass
 * the call on to the tables in array order.
 */
package com.ibm.mce.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ibm.mce.sdk.events.EventsTable;

/**
 * The SDK's database and its tables.
 */
public class DbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "mce_sdk.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the old and new numbers, so
     * every table in TABLES must handle that step.
     */
    private static final int DATABASE_VERSION = 1;
    private static final Table[] TABLES = {new EventsTable()};
    private static DbHelper instance;
    private final Context context;

    private DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /** The one helper of the application's database. */
    public static synchronized DbHelper getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Table table : TABLES) {
            table.onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Table table : TABLES) {
            table.onUpgrade(db, oldVersion, newVersion);
        }
    }
}
