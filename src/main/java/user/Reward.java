/*
 * Wraps the date text of one REWARD_TABLE row, as RewardDateDS.readAll builds it.
 */
package user;

/**
 * Holds one reward row: the day, as dd-MM-yyyy, on which the reward keeps the lists free of ads.
 */
public class Reward {

    private String date;

    public Reward(String _date) {

        date = _date;
    }

    public String getDate() {
        return date;
    }

}
