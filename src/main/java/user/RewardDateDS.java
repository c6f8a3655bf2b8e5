/*
 * Reads REWARD_TABLE through RewardSQLiteHelper. open must come before readAll, because readAll
 * queries the database that open sets, and close releases it afterwards.
 */
package user;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class RewardDateDS {

    private SQLiteDatabase db;
    private RewardSQLiteHelper dbHelper = null;

    public RewardDateDS(Context context) {

        dbHelper =new RewardSQLiteHelper(context);

    }

    public void open() throws SQLException {

        // Readable access is enough, since this class only ever queries.
        db = dbHelper.getReadableDatabase();

    }

    public void close() {

        dbHelper.close();

    }

    /**
     * function for reading all rewards, oldest first
     */

    public List<Reward> readAll() {

        List<Reward> rewards = new ArrayList<Reward>();
        // The autoincrement id follows insertion order, so the last element of the result is the
        // newest reward.
        Cursor cursor = db.rawQuery("SELECT * FROM "+ RewardSQLiteHelper.TABLE_NAME + " ORDER BY " + RewardSQLiteHelper.COLUMN_ID, null);
        try
        {
            // The column index is looked up once, before the loop, not once per row.
            int date = cursor.getColumnIndex(RewardSQLiteHelper.COLUMN_DATE);
            while (cursor.moveToNext()) {
                rewards.add(new Reward(cursor.getString(date)));
            }
        }
        finally
        {
            cursor.close();
        }
        return rewards;
    }

}
