/*
 * A row id and its language text. NewsAdapter compares that text with "English" ignoring case.
 */
package user;

/**
 * Holds one lang_table row.
 */
public class Language {

    private int id;
    private String language;

    public Language(int _id, String _language) {

        id = _id;
        language = _language;
    }

    public int getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

}
