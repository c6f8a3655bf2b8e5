/*
 * Holds one account row as a plain value with an integer id, a user name, a photo string and an
 * integer status, which can be read back through getters but has no setters.
 */
package com.jaltavik.mwanamsimbazi.account;

public class Account {

    private int id;
    private String user;
    private String photo;
    private int status;

    /**
     * Sets only the id, so user and photo stay null and status stays 0.
     */
    public Account(int _id) {

        id = _id;
    }
    /**
     * Leaves id at its default of 0.
     */
    public Account(String _user, String _photo, int _status) {

        user=_user;
        photo=_photo;
        status=_status;

    }

    public Account(int _id, String _user, String _photo, int _status) {

        id = _id;
        user=_user;
        photo=_photo;
        status=_status;

    }

    public int getId() {
        return id;
    }

    public String getUser() {
        return user;
    }

    public String getPhoto() {
        return photo;
    }

    public int getStatus() {
        return status;
    }

}
