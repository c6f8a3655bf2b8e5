/*
 * Creates REWARD_DB with one table of an autoincrement id and a non-null date text. It exposes the
 * table and column names from which RewardDateDS builds its query.
 */
package user;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class RewardSQLiteHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "REWARD_DB";
    public static final String TABLE_NAME = "REWARD_TABLE";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_DATE = "date";

    private static final String DATABASE_CREATE = "create table "+TABLE_NAME+"("
            +COLUMN_ID+" integer primary key autoincrement, "
            +COLUMN_DATE+" text not null);";

    public RewardSQLiteHelper(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // SQLiteOpenHelper calls this only when the database is first created.
        db.execSQL(DATABASE_CREATE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Log.w(RewardSQLiteHelper.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        // An upgrade drops every stored reward and recreates the table empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);

    }
}
