/*
 * Wraps access to USER_TABLE. open gets a writable database, insertUser adds a row, ReadUser lists
 * all rows as User values, and close releases the helper. Both data methods use the database that
 * open set, so they must be called between open and close.
 */
package user;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class UserDataSource {

    private SQLiteDatabase database;
    private UserSQLiteHelper dbHelper = null;

    public UserDataSource(Context context) {

        dbHelper =new UserSQLiteHelper(context);

    }

    public void open() throws SQLException {

        database =dbHelper.getWritableDatabase();

    }

    public void close() {

        dbHelper.close();

    }

    /**
     * function for storing a signed-in local user
     */

    public long insertUser(String _name, String _photo, String _status) {

        ContentValues contentValues = new ContentValues();

        // All three columns are not null in the schema, so a null name, photo or status makes the
        // insert fail.
        contentValues.put(UserSQLiteHelper.COLUMN_NAME, _name);
        contentValues.put(UserSQLiteHelper.COLUMN_PHOTO, _photo);
        contentValues.put(UserSQLiteHelper.COLUMN_STATUS, _status);

        // Returns the new row id, or -1 when the insert fails. Every call adds a row, so signing
        // in twice with one name leaves two rows.
        return database.insert(UserSQLiteHelper.TABLE_NAME, null, contentValues);
    }

    /**
     * function for reading the local users, oldest first
     */

    public List<User> ReadUser() {

        List<User> users = new ArrayList<User>();
        // Id order is insertion order, which is why User.ReadUser takes the last element as the
        // latest sign-in.
        Cursor cursor = database.rawQuery("SELECT * FROM "+ UserSQLiteHelper.TABLE_NAME + " ORDER BY " + UserSQLiteHelper.COLUMN_ID, null);
        try
        {
            int name = cursor.getColumnIndex(UserSQLiteHelper.COLUMN_NAME);
            int photo = cursor.getColumnIndex(UserSQLiteHelper.COLUMN_PHOTO);
            int status = cursor.getColumnIndex(UserSQLiteHelper.COLUMN_STATUS);
            while (cursor.moveToNext()) {
                users.add(new User(cursor.getString(name), cursor.getString(photo), cursor.getString(status)));
            }
        }
        finally
        {
            cursor.close();
        }
        return users;
    }

}
