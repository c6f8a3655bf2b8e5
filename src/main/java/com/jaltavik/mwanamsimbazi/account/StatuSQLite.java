/*
 * Defines the status table with an autoincrement id and a text status, and lets SQLiteOpenHelper
 * create it on first open. When DATABASE_VERSION rises, onUpgrade replaces the table with an empty
 * one.
 */
package com.jaltavik.mwanamsimbazi.account;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class StatuSQLite extends SQLiteOpenHelper {

    /**
     * Increasing this value makes existing installs drop every stored status through onUpgrade.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String DATABASE_NAME = "ACNSTT_DB";
    public static final String TABLE_NAME = "ACNSTT_TABLE";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_STATUS = "status";

    /**
     * The status column is not null, so inserting a null status fails instead of storing an empty
     * row.
     */
    private static final String DATABASE_CREATE = "create table "+TABLE_NAME+"("
            +COLUMN_ID+" integer primary key autoincrement, "
            +COLUMN_STATUS+" text not null);";

    public StatuSQLite(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(DATABASE_CREATE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Log.w(StatuSQLite.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        // The old rows are discarded rather than migrated, and IF EXISTS lets the drop pass when
        // no table exists.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);

    }
}
