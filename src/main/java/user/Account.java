/*
 * String constants for the status column; LoginActivity stores IN when a user signs in.
 */
package user;

/**
 * The sign-in state of a local user, as stored in its status column.
 */
public class Account {
    public static final String IN = "IN";
    public static final String OUT = "OUT";
}
