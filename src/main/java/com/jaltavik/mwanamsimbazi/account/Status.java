/*
 * Holds an id and an account string from one row. Both are set once in the constructor and only
 * read afterwards.
 */
package com.jaltavik.mwanamsimbazi.account;

/**
 * Holds one ACNSTT_TABLE row.
 */
public class Status {

    private int id;
    private String account;

    public Status(int _id, String _account) {

        id = _id;
        account = _account;
    }

    public int getId() {
        return id;
    }

    public String getAccount() {
        return account;
    }

}
