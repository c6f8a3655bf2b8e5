/*
 * Wraps the status table from StatuSQLite in add, read, update and delete calls, mapping each row
 * to a Status. open has to be called first, since every method here uses the database and db
 * fields it fills. close releases the helper's connection.
 */
package com.jaltavik.mwanamsimbazi.account;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class StatuDataSource {

    /**
     * getReadableDatabase returns the already open writable object, so database and db are one
     * connection.
     */
    private SQLiteDatabase database;
    private SQLiteDatabase db;
    private StatuSQLite dbHelper = null;

    public StatuDataSource(Context context) {

       dbHelper =new StatuSQLite(context);

    }

    public void open() throws SQLException {

        database =dbHelper.getWritableDatabase();
        db = dbHelper.getReadableDatabase();

    }

    public void close() {

        dbHelper.close();

    }

    /**
     * function for adding a new status
     */

    public long ADD_STATUS(String _status) {

        ContentValues contentValues = new ContentValues();

        contentValues.put(StatuSQLite.COLUMN_STATUS, _status);

        // Returns the new row id, or -1 on failure, as when a null status violates the not-null
        // column.
        return database.insert(StatuSQLite.TABLE_NAME, null, contentValues);
    }


    /**
     * function for deleting a status
     */

    public void DELETE_STATUS(Status acc) {

        try
        {
            // The transaction starts on database and is finished on db, which is valid only
            // because they share one connection.
            database.beginTransaction();
            // SQLite converts the quoted id to a number when comparing it with the integer column,
            // so id 3 matches WHERE id='3'.
            String sql="DELETE FROM "+ StatuSQLite.TABLE_NAME + " WHERE " +StatuSQLite.COLUMN_ID + "='" + acc.getId() + "'";
            db.execSQL(sql);
            db.setTransactionSuccessful();
        }
        finally
        {
            // Without a prior setTransactionSuccessful, this rolls back, so a failed delete leaves
            // the table unchanged.
            db.endTransaction();
        }
    }

    /**
     * function for reading all statuses
     */

    public List<Status> READ_ALL() {

        List<Status> user = new ArrayList<Status>();
        Cursor cursor = null;
        try
        {
            cursor = db.rawQuery("SELECT * FROM "+ StatuSQLite.TABLE_NAME, null);

            // Skipping empty cursors stops the do-while from reading a row that is not there; the
            // method then returns an empty list.
            if (cursor.getCount() > 0) {
                int id= cursor.getColumnIndex(StatuSQLite.COLUMN_ID);
                int userstatus = cursor.getColumnIndex(StatuSQLite.COLUMN_STATUS);

                cursor.moveToFirst();

                do {
                    int _id = cursor.getInt(id);
                    String     _status = cursor.getString(userstatus);

                    Status personnel = new Status( _id,_status);
                    user.add(personnel);

                    cursor.moveToNext();

                } while (!cursor.isAfterLast());
            }

        }
        finally
        {
            // cursor stays null when rawQuery throws, so it is closed only if it was obtained.
            if(cursor != null) {
                cursor.close();
            }

        }
        return user;
    }

    /**
     * function for updating a status
     */

    public int UPDATE_STATUS(String _status, String _id) {

        ContentValues contentValues = new ContentValues();


        String _where = StatuSQLite.COLUMN_ID + "=?";
        contentValues.put(StatuSQLite.COLUMN_STATUS, _status);

        // Returns how many rows were updated, 0 if the id matches none; the id is passed as a
        // bound argument.
        return database.update(StatuSQLite.TABLE_NAME, contentValues, _where, new String[]{_id});
    }

}
