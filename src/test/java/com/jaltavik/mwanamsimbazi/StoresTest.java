/*
 * Exercises the app's SQLite stores directly through the Robolectric application context, with no
 * screens. Each data source is opened, written, read back, updated and deleted, and the tests
 * check what each call answers on missing or bad input. Every test starts from empty stores, as
 * their first reads show. One test checks that each helper creates its table, and the last checks
 * what JSONParser answers for the stub server's replies.
 */
package com.jaltavik.mwanamsimbazi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaltavik.mwanamsimbazi.account.Account;
import com.jaltavik.mwanamsimbazi.account.AccountDataSource;
import com.jaltavik.mwanamsimbazi.account.AccountSQLiteHelper;
import com.jaltavik.mwanamsimbazi.account.EmailSQLiteHelper;
import com.jaltavik.mwanamsimbazi.account.StatuDataSource;
import com.jaltavik.mwanamsimbazi.account.StatuSQLite;
import com.jaltavik.mwanamsimbazi.account.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import user.Language;
import user.LanguageDataSource;
import user.LanguageSQLiteHelper;
import user.RewardDateDS;
import user.RewardSQLiteHelper;
import user.User;
import user.UserDataSource;
import user.UserSQLiteHelper;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void accountsAreAddedReadUpdatedAndDeleted() {
        AccountDataSource source = new AccountDataSource(context);
        source.open();
        assertTrue(source.readUser().isEmpty());
        // With no accounts, GmailName answers null.
        assertNull(source.GmailName());
        long first = source.addUser("Asha", "photo-a", 0);
        source.addUser("Juma", "photo-j", 1);
        // A null name is refused: the insert answers -1 instead of throwing.
        assertEquals(-1, source.addUser(null, "photo", 0));
        // Answers Juma, the account added later and the one with status 1.
        assertEquals("Juma", source.GmailName());

        // updateUser takes the row id as a string and answers the number of rows changed: 1 for
        // Asha's id, 0 for an id that is not there.
        assertEquals(1, source.updateUser("Asha M", "photo-b", 1, String.valueOf(first)));
        assertEquals(0, source.updateUser("Nobody", "photo", 1, "999"));
        List<Account> accounts = source.readUser();
        assertEquals(2, accounts.size());
        // Asha's updated row is still read first, ahead of Juma's.
        assertEquals("Asha M", accounts.get(0).getUser());
        assertEquals("photo-b", accounts.get(0).getPhoto());
        assertEquals(1, accounts.get(0).getStatus());

        // Deleting needs only the id, so an Account built from the id alone will do.
        source.deleteUser(new Account((int) first));
        accounts = source.readUser();
        assertEquals(1, accounts.size());
        assertEquals("Juma", accounts.get(0).getUser());
        source.close();
        // read through its own helper, after close, as CommentActivity calls it
        assertEquals("Juma", source.GmailName());
    }

    @Test
    public void statusesAreAddedReadUpdatedAndDeleted() {
        StatuDataSource source = new StatuDataSource(context);
        source.open();
        assertTrue(source.READ_ALL().isEmpty());
        long first = source.ADD_STATUS("ACTIVE");
        source.ADD_STATUS("INACTIVE");
        // UPDATE_STATUS answers the rows changed, and the updated row keeps its place before
        // INACTIVE.
        assertEquals(1, source.UPDATE_STATUS("EXPIRED", String.valueOf(first)));
        List<Status> statuses = source.READ_ALL();
        assertEquals("EXPIRED", statuses.get(0).getAccount());
        assertEquals("INACTIVE", statuses.get(1).getAccount());
        // Deleted through the Status read back, which carries its id.
        source.DELETE_STATUS(statuses.get(0));
        assertEquals(1, source.READ_ALL().size());
        assertEquals("INACTIVE", source.READ_ALL().get(0).getAccount());
        source.close();
    }

    @Test
    public void languagesAreInsertedReadUpdatedAndDeleted() {
        LanguageDataSource source = new LanguageDataSource(context);
        source.open();
        assertTrue(source.getLanguage().isEmpty());
        source.insertLanguage("English");
        long second = source.insertLanguage("Kiswahili");
        // updateLanguage takes the id as an int: the second row now reads English, and id 999
        // matches nothing.
        assertEquals(1, source.updateLanguage("English", (int) second));
        assertEquals(0, source.updateLanguage("English", 999));
        List<Language> languages = source.getLanguage();
        assertEquals(2, languages.size());
        assertEquals("English", languages.get(1).getLanguage());
        source.deleteLanguage(languages.get(0));
        assertEquals(1, source.getLanguage().size());
        source.close();
    }

    @Test
    public void rewardsAreReadOldestFirst() {
        RewardDateDS source = new RewardDateDS(context);
        source.open();
        assertTrue(source.readAll().isEmpty());
        for (String date : new String[]{"01-12-2026", "15-12-2026"}) {
            ContentValues row = new ContentValues();
            row.put(RewardSQLiteHelper.COLUMN_DATE, date);
            // Rows are written through a separate helper on the same database, and the open data
            // source still sees them.
            new RewardSQLiteHelper(context).getWritableDatabase().insert(RewardSQLiteHelper.TABLE_NAME, null, row);
        }
        // The 15th comes second: oldest first, which is also the order they were written.
        assertEquals("15-12-2026", source.readAll().get(1).getDate());
        source.close();
    }

    @Test
    public void localUsersAreStoredAndReadBackLastOneNamed() {
        User reader = new User(context);
        assertTrue(reader.ReadUser().isEmpty());
        // NAME stays null until ReadUser finds a row.
        assertNull(reader.NAME);
        UserDataSource source = new UserDataSource(context);
        source.open();
        // insertUser answers a positive row id.
        assertTrue(source.insertUser("Asha", "photo-a", user.Account.OUT) > 0);
        source.insertUser("Juma", "photo-j", user.Account.IN);
        source.close();
        List<User> users = reader.ReadUser();
        // NAME becomes the last user read, Juma.
        assertEquals("Juma", reader.NAME);
        assertEquals(user.Account.OUT, users.get(0).getSTATUS());
        assertEquals("photo-j", users.get(1).getPROFILEPHOTO());
    }

    @Test
    public void theHelpersCreateTheirTables() {
        SQLiteOpenHelper[] helpers = {new AccountSQLiteHelper(context), new EmailSQLiteHelper(context),
                new StatuSQLite(context), new LanguageSQLiteHelper(context), new RewardSQLiteHelper(context),
                new UserSQLiteHelper(context)};
        // Table names paired by index with the helpers above.
        String[] tables = {"ACCOUNT_TABLE", "EMAIL_TABLE", "ACNSTT_TABLE", "lang_table", "REWARD_TABLE", "USER_TABLE"};
        for (int i = 0; i < helpers.length; i++) {
            // Getting the database makes the helper create its tables, and sqlite_master then
            // lists the table exactly once.
            try (Cursor c = helpers[i].getReadableDatabase().rawQuery(
                    "SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{tables[i]})) {
                // The table name is used as the failure message.
                assertEquals(tables[i], 1, c.getCount());
            }
        }
    }

    @Test
    public void jsonParserAnswersTheObjectOrNull() throws Exception {
        // Starts the server with a feed loaded.
        Host.start(Host.article("1", "Top", "Mpya", 5, 3));
        // A JSON object body comes back parsed, and its status field can be read from it.
        assertEquals("Fail", JSONParser.readJsonFromUrl(Host.server.base() + "/msimbazi/json/msimbazi_spam.php?item=7").getString("status"));
        // an array is not an object; nothing is found; nothing answers
        assertNull(JSONParser.readJsonFromUrl(Host.server.base() + "/msimbazi/json/simba_news_update.php"));
        assertNull(JSONParser.readJsonFromUrl(Host.server.base() + "/nothing"));
        assertNull(JSONParser.readJsonFromUrl("http://localhost:9/"));
    }
}
