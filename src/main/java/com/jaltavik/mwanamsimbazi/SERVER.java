/*
 * The property is read once, when the class loads; every feed URL is built by appending a path to
 * home.
 */
package com.jaltavik.mwanamsimbazi;

/**
 * Base URL of the app's server. The system property msimbazi.server points it elsewhere.
 */
public class SERVER {
    public static String home = System.getProperty("msimbazi.server", "http://localhost:8080");
}
