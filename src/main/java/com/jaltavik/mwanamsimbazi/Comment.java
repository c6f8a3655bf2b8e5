/*
 * Holds one comment's six strings and parcels them, so that ReadActMain can hand a fetched list to
 * CommentActivity. CommentsAdapter reads the user, logo, text and time of each entry to fill a
 * row.
 */
package com.jaltavik.mwanamsimbazi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One comment on an article. logo is the photo URL of the user who wrote it.
 */
public class Comment implements Parcelable {
    private String id, user, logo, com, topic, time;

    public Comment(String id, String user, String logo, String com, String topic, String time) {
        this.id = id;
        this.user = user;
        this.logo = logo;
        this.com = com;
        this.topic = topic;
        this.time = time;
    }

    /**
     * Reads in the order writeToParcel writes: id, user, logo, com, topic, time. The arguments are
     * evaluated left to right, so the positions line up.
     */
    protected Comment(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString());
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor, since the fields are read back by position.
        for (String s : new String[]{id, user, logo, com, topic, time}) {
            dest.writeString(s);
        }
    }

    public String getId() {
        return id;
    }

    public String getUser() {
        return user;
    }

    public String getLogo() {
        return logo;
    }

    /**
     * Returns the com field, which is the comment's text.
     */
    public String getComment() {
        return com;
    }

    public String getTime() {
        return time;
    }
}
