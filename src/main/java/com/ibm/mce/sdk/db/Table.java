package com.ibm.mce.sdk.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * A table of the SDK's database: how it is created and upgraded.
 */
public interface Table {

    void onCreate(SQLiteDatabase db);

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
