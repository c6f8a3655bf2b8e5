/*
 * Downloads a URL's body and parses it as one JSON object. readAll drains a reader character by
 * character, and readJsonFromUrl decodes the stream as UTF-8 and parses it, returning null when
 * opening, reading or parsing fails.
 */
package com.jaltavik.mwanamsimbazi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {
    
    /**
     * An IOException stops reading and returns only the characters read so far, which may then
     * fail to parse.
     */
    private static String readAll(Reader rd) {
        StringBuilder sb = new StringBuilder();
        int cp;
        try {
            while ((cp = rd.read()) != -1) {
                sb.append((char) cp);
            }
        } catch (IOException ignore) {}
        
        return sb.toString();
    }
    
    //get json data from the url
    public static JSONObject readJsonFromUrl(String url) {
        InputStream is = null;
        JSONObject json = null;
        
        try {
            is = new URL(url).openStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
            String jsonText = readAll(rd);
            json = new JSONObject(jsonText);
        } catch (IOException | JSONException e) {
            
        } finally {
            // Closed on every path, also when parsing fails
            try {
                if (is != null) is.close();
            } catch (IOException ignore) {}
        }
        // Null unless the whole body parsed as a JSON object.
        return json;
    }
}
