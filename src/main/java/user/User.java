/*
 * Either a row value built by UserDataSource, or a reader bound to a Context. The reader's
 * ReadUser opens the user database, returns every row oldest first and copies the newest row's
 * name into NAME.
 */
package user;

import android.content.Context;

import java.util.List;

/**
 * A local user: a stored row (name, profile photo URL, sign-in state), or, made with a Context,
 * the reader of those rows whose NAME is the last user's name after ReadUser().
 */
public class User {

    public String NAME;
    private String PROFILEPHOTO;
    private String STATUS;
    private Context context;

    public User(Context _context) {

        context = _context;
    }

    public User(String _name, String _photo, String _status) {

        NAME = _name;
        PROFILEPHOTO = _photo;
        STATUS = _status;
    }

    /**
     * Needs an instance made with a Context. It opens a new UserDataSource and always closes it,
     * and on an empty table NAME keeps its previous value, which is null for a fresh reader.
     */
    public List<User> ReadUser() {

        UserDataSource source = new UserDataSource(context);
        try
        {
            source.open();
            List<User> users = source.ReadUser();
            if (!users.isEmpty()) {
                NAME = users.get(users.size() - 1).NAME;
            }
            return users;
        }
        finally
        {
            source.close();
        }
    }

    public String getSTATUS() {
        return STATUS;
    }

    public String getPROFILEPHOTO() {
        return PROFILEPHOTO;
    }

}
