/*
 * Creates and versions LANG_DB, whose single lang_table holds one language text per row under an
 * autoincrement id.
 */
package user;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class LanguageSQLiteHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "LANG_DB";

    // LanguageDataSource names this table and its columns as literals.
    private static final String DATABASE_CREATE = "create table lang_table("
            +"id integer primary key autoincrement, "
            +"language text not null);";

    public LanguageSQLiteHelper(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // SQLiteOpenHelper calls this only when the database file does not exist yet.
        db.execSQL(DATABASE_CREATE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Any version change drops lang_table and rebuilds it empty. The stored language is lost,
        // so readers fall back to English.
        Log.w(LanguageSQLiteHelper.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS lang_table");
        onCreate(db);

    }
}
