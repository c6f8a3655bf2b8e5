/*
 * Exposes one public static string, KEY, which is not final and so can be reassigned by any
 * caller.
 */
package user;

public class Billing {
    public static String KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
}
