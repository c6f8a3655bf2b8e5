/*
 * Holds a video's title, id and time strings, read back through getters.
 */
package com.jaltavik.mwanamsimbazi;

public class Tube {
    private String title;
    private String tubeid;
    private String time;

    public Tube(String title, String tubeid, String time) {
        this.title = title;
        this.tubeid = tubeid;
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public String getTubeID() {
        return tubeid;
    }

    public String getTime() {
        return time;
    }

}
