/*
 * Defines the SQLite schema for the local event queue and recreates the table whenever the
 * database version changes.
 */
package com.ibm.mce.sdk.events;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ibm.mce.sdk.db.Table;

public class EventsTable
  implements Table
{
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Systems\n5725E28, 5725S01, 5725I03\n\u05b2\u00a9 Copyright Acme Systems 2015, ${YEAR}.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Systems.\n\n";
  public static final String TABLE_NAME = "events";
  public static final String COLUMN_ROW_ID = "idcol";
  public static final String COLUMN_TYPE = "type";
  public static final String COLUMN_NAME = "name";
  public static final String COLUMN_TS = "timestamp";
  public static final String COLUMN_ATTRIBUTES = "attributes";
  public static final String COLUMN_ATTRIBUTION = "attribution";
  /**
   * The autoincrement idcol gives each queued event a unique, increasing id. attribution is the
   * only column that may be null, and "if not exists" lets onCreate run again without error when
   * the table is already there.
   */
  private static final String DATABASE_CREATE = "create table if not exists events (idcol integer primary key autoincrement, type text not null, name text not null, timestamp text not null, attributes text not null, attribution text );";

  public void onCreate(SQLiteDatabase db)
  {
    db.execSQL(DATABASE_CREATE);
  }

  /**
   * Any version change drops the table along with every event still queued in it, then recreates
   * it empty.
   */
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
    Log.w("Log", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
    db.execSQL("DROP TABLE IF EXISTS events");
    onCreate(db);
  }
}
