/*
 * Holds one match record as ten strings: id, date, both team names and icons, both scores, a
 * status and a hint. The values are exposed through public fields and getters.
 */
package com.jaltavik.mwanamsimbazi;

public class Fixtures {
    /**
     * Arguments are stored exactly as given, so a null argument replaces the field's empty-string
     * default with null.
     */
    public Fixtures(String ID,String MATCHDAY_DATE,String HOME_ICON,String AWAY_ICON,String HOME_TEAM,String AWAY_TEAM,String HOME_SCORE,String AWAY_SCORE,String MATCH_STATUS,String MATCH_HINT) {
        this.id = ID;
        this.matchday_date = MATCHDAY_DATE;
        this.home_icon = HOME_ICON;
        this.away_icon = AWAY_ICON;
        this.home_team = HOME_TEAM;
        this.away_team = AWAY_TEAM;
        this.home_score = HOME_SCORE;
        this.away_score = AWAY_SCORE;
        this.match_status = MATCH_STATUS;
        this.match_hint = MATCH_HINT;
    }

    public String id = "";
    public String matchday_date = "";
    public String home_icon = "";
    public String away_icon = "";
    public String home_team = "";
    public String away_team = "";
    /**
     * Scores are kept as strings, so any arithmetic on them needs parsing by the caller.
     */
    public String home_score = "";
    public String away_score = "";
    public String match_status = "";
    public String match_hint = "";

    public String getId() {
        return id;
    }

    public String getMatchday_date() {
        return matchday_date;
    }

    public String getHome_icon() {
        return home_icon;
    }

    public String getAway_icon() {
        return away_icon;
    }
    public String getHome_team() {
        return home_team;
    }

    public String getAway_team() {
        return away_team;
    }

    public String getHome_score() {
        return home_score;
    }

    public String getAway_score() {
        return away_score;
    }
    public String getMatch_status() {
        return match_status;
    }

    public String getMatch_hint() {
        return match_hint;
    }

}
