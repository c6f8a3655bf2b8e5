/*
 * Builds both search feed URLs once, when the class is first loaded, from whatever SERVER.home
 * holds at that moment.
 */
package com.jaltavik.mwanamsimbazi;

/**
 * Feed URLs of the line-up (First11Fragment) and of the results (FullTimeFragment).
 */
public class SEARCH {
    public static String kikosi = SERVER.home + "/msimbazi/json/simba_search.php?q=kikosi";
    public static String ft = SERVER.home + "/msimbazi/json/simba_search.php?q=ft";
}
