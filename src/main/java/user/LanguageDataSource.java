/*
 * Wraps a table named lang_table in add, read, update and delete calls built on
 * LanguageSQLiteHelper, returning rows as Language values. The table and column names are written
 * as literals rather than taken from the helper. open must run before any other method, since each
 * uses the database or db field it sets.
 */
package user;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class LanguageDataSource {

    private SQLiteDatabase database;
    private SQLiteDatabase db;
    private LanguageSQLiteHelper dbHelper = null;

    public LanguageDataSource(Context context) {

        dbHelper =new LanguageSQLiteHelper (context);

    }

    public void open() throws SQLException {

        // The readable handle fetched after the writable one is the same cached object, so both
        // fields share one connection.
        database =dbHelper.getWritableDatabase();
        db = dbHelper.getReadableDatabase();

    }

    public void close() {

        dbHelper.close();

    }

    /**
     * function for adding a new language
     */

    public long insertLanguage(String _lang) {

        ContentValues contentValues = new ContentValues();

        contentValues.put("language", _lang);

        // Returns the new row id, or -1 if the insert fails.
        return database.insert("lang_table", null, contentValues);
    }


    /**
     * function for deleting a language
     */

    public void deleteLanguage(Language lang) {

        try
        {
            // The transaction begins on database and ends on db, which works because both are the
            // same connection.
            database.beginTransaction();
            // SQLite compares the quoted id numerically against an integer-affinity id column, so
            // id 2 yields WHERE id='2'.
            String sql="DELETE FROM lang_table WHERE id='" + lang.getId() + "'";
            db.execSQL(sql);
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
    }

    /**
     * function for reading all languages
     */

    public List<Language> getLanguage() {

        List<Language> language = new ArrayList<Language>();
        Cursor cursor = null;
        try
        {
            cursor = db.rawQuery("SELECT * FROM lang_table", null);

            // The do-while reads before it tests, so this check keeps an empty table from being
            // read and leaves the returned list empty.
            if (cursor.getCount() > 0) {
                int id= cursor.getColumnIndex("id");
                // This index points at the language column despite the variable's name.
                int userstatus = cursor.getColumnIndex("language");

                cursor.moveToFirst();

                do {
                    int _id = cursor.getInt(id);
                    String     _lang = cursor.getString(userstatus);

                    Language lang = new Language( _id,_lang);
                    language.add(lang);

                    cursor.moveToNext();

                } while (!cursor.isAfterLast());
            }

        }
        finally
        {
            // The cursor is null when rawQuery threw, so only an obtained cursor is closed.
            if(cursor != null) {
                cursor.close();
            }

        }
        return language;

    }

    /**
     * function for updating a language
     */

    public int updateLanguage(String _lang, int _id) {

        ContentValues contentValues = new ContentValues();

        contentValues.put("language", _lang);

        // The integer id is concatenated straight into the clause, so id 4 gives "id = 4"; the
        // call returns the number of rows changed, 0 if none match.
        return database.update("lang_table", contentValues,  "id = "+_id, null);

    }

}
