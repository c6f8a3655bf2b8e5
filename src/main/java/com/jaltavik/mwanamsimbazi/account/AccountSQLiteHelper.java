/*
 * Defines the account table schema and lets SQLiteOpenHelper create it on first open through
 * onCreate. When the stored version differs upward from DATABASE_VERSION, onUpgrade runs and
 * rebuilds the table instead.
 */
package com.jaltavik.mwanamsimbazi.account;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class AccountSQLiteHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes existing installs run onUpgrade, which deletes every stored
     * account.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String DATABASE_NAME = "ACCOUNT_DB";
    public static final String TABLE_NAME = "ACCOUNT_TABLE";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_USER = "user";
    public static final String COLUMN_PHOTO = "photo";
    public static final String COLUMN_STATUS = "status";

    /**
     * Autoincrement keeps deleted ids from being reused, and the not-null columns make inserts
     * with a null user, photo or status fail.
     */
    private static final String DATABASE_CREATE = "create table "+TABLE_NAME+"("
            +COLUMN_ID+" integer primary key autoincrement, "
            +COLUMN_USER+" text not null, "
            +COLUMN_PHOTO+" text not null, "
            +COLUMN_STATUS+" integer not null);";

    public AccountSQLiteHelper(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(DATABASE_CREATE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Log.w(AccountSQLiteHelper.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        // Every row is lost on upgrade; IF EXISTS lets this succeed even when the table was never
        // made.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);

    }
}
