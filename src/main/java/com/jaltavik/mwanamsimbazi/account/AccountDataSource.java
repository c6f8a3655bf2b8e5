/*
 * Wraps the account table in add, read, update and delete calls built on AccountSQLiteHelper,
 * turning each row read back into an Account. open must run before addUser, deleteUser, readUser
 * or updateUser, because they use the database and db fields it sets. GmailName instead gets its
 * own handle from the helper. close releases the helper's connection.
 */
package com.jaltavik.mwanamsimbazi.account;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class AccountDataSource {

    /**
     * After getWritableDatabase succeeds, getReadableDatabase returns that same cached object, so
     * both fields refer to one connection.
     */
    private SQLiteDatabase database;
    private SQLiteDatabase db;
    private AccountSQLiteHelper dbHelper = null;

    public AccountDataSource(Context context) {

        dbHelper =new AccountSQLiteHelper(context);

    }

    public void open() throws SQLException {

        // Opening the writable handle first means the readable call that follows reuses it rather
        // than opening a second one.
        database =dbHelper.getWritableDatabase();
        db = dbHelper.getReadableDatabase();

    }

    public void close() {

        // The helper owns the connection, so closing it invalidates both database and db until
        // open is called again.
        dbHelper.close();

    }

    /**
     * function for creating new user account
     */

    public long addUser(String _user,String _photo, int _status) {

        ContentValues contentValues = new ContentValues();

        contentValues.put(AccountSQLiteHelper.COLUMN_USER, _user);
        contentValues.put(AccountSQLiteHelper.COLUMN_PHOTO, _photo);
        contentValues.put(AccountSQLiteHelper.COLUMN_STATUS, _status);

        // Returns the new row id, or -1 if the insert fails, for example when a null user or photo
        // breaks the not-null schema.
        return database.insert(AccountSQLiteHelper.TABLE_NAME, null, contentValues);
    }


    /**
     * function for deleting user account
     */

    public void deleteUser(Account acc) {

        try
        {
            // The transaction begins on database but is committed and ended on db, which works
            // only because both hold the same connection.
            database.beginTransaction();
            // The quoted id still matches the integer column, because SQLite converts the text
            // operand to a number when it compares it with an integer-affinity column; id 7 gives
            // WHERE id='7'.
            String sql="DELETE FROM "+ AccountSQLiteHelper.TABLE_NAME + " WHERE " +AccountSQLiteHelper.COLUMN_ID + "='" + acc.getId() + "'";
            db.execSQL(sql);
            db.setTransactionSuccessful();
        }
        finally
        {
            // endTransaction commits only if setTransactionSuccessful was reached, so an exception
            // from execSQL rolls the delete back.
            db.endTransaction();
        }
    }

    /**
     * function for reading user account
     */

    public List<Account> readUser() {

        List<Account> user = new ArrayList<Account>();
        Cursor cursor = null;
        try
        {
            cursor = db.rawQuery("SELECT * FROM "+ AccountSQLiteHelper.TABLE_NAME, null);

            // The guard is needed because the do-while below reads a row before testing, which
            // would fail on an empty cursor; an empty table yields an empty list.
            if (cursor.getCount() > 0) {
                // Column positions are looked up once and reused for every row.
                int id= cursor.getColumnIndex(AccountSQLiteHelper.COLUMN_ID);
                int username = cursor.getColumnIndex(AccountSQLiteHelper.COLUMN_USER);
                int userpic = cursor.getColumnIndex(AccountSQLiteHelper.COLUMN_PHOTO);
                int userstatus = cursor.getColumnIndex(AccountSQLiteHelper.COLUMN_STATUS);

                cursor.moveToFirst();

                do {
                    int _id = cursor.getInt(id);
                    String  _user = cursor.getString(username);
                    String  _pic = cursor.getString(userpic);
                    int     _status = cursor.getInt(userstatus);

                    Account personnel = new Account( _id,_user,_pic,_status);
                    user.add(personnel);

                    cursor.moveToNext();

                } while (!cursor.isAfterLast());
            }

        }
        finally
        {
            // cursor is still null if rawQuery threw, so the check avoids a second exception that
            // would hide the first.
            if(cursor != null) {
                cursor.close();
            }

        }
        return user;
    }

    /**
     * function for updating user account
     */

    public int updateUser(String _user, String _photo, int _status, String _id) {

        ContentValues contentValues = new ContentValues();

        contentValues.put(AccountSQLiteHelper.COLUMN_USER, _user);
        contentValues.put(AccountSQLiteHelper.COLUMN_PHOTO, _photo);
        // The id is bound through the ? placeholder rather than concatenated into the clause.
        String _where = AccountSQLiteHelper.COLUMN_ID + "=?";
        contentValues.put(AccountSQLiteHelper.COLUMN_STATUS, _status);

        // Returns the number of rows changed, which is 0 when no row has the given id.
        return database.update(AccountSQLiteHelper.TABLE_NAME, contentValues, _where, new String[]{_id});
    }

    /**
     * function for reading the user name of the last stored account; it opens the database itself
     */

    public String GmailName() {

        String name = null;
        // Rows are sorted by ascending id, and autoincrement ids only grow, so the last row is the
        // one inserted most recently.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT "+ AccountSQLiteHelper.COLUMN_USER + " FROM "+ AccountSQLiteHelper.TABLE_NAME + " ORDER BY " + AccountSQLiteHelper.COLUMN_ID, null);
        // moveToLast returns false on an empty table, and the method then returns null.
        if (cursor.moveToLast()) {
            name = cursor.getString(0);
        }
        cursor.close();
        return name;
    }

}
