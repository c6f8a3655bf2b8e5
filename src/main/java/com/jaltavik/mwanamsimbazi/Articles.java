/*
 * Holds the thirteen string fields of one article and moves them through a Parcel, so that
 * ReadActMain can receive a whole list from an Intent. writeToParcel and the Parcel constructor
 * must keep the same field order, because the strings are read back by position alone. The getters
 * only return fields, and the adapters and ReadActMain choose between the plain and _en title and
 * content.
 */
package com.jaltavik.mwanamsimbazi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One news article, as the feeds send it. Parcelable so that a list of them travels as "parser".
 */
public class Articles implements Parcelable {
    /**
     * Every field is a string, so counts such as comment, view and share are never parsed into
     * numbers here.
     */
    private String id, author, title, title_en, content, content_en, section, imageLink, time,
            pubdate, comment, view, share;

    public Articles(String id, String author, String title, String title_en, String content,
                    String content_en, String section, String imageLink, String time,
                    String pubdate, String comment, String view, String share) {
        this.id = id;
        this.author = author;
        this.title = title;
        this.title_en = title_en;
        this.content = content;
        this.content_en = content_en;
        this.section = section;
        this.imageLink = imageLink;
        this.time = time;
        this.pubdate = pubdate;
        this.comment = comment;
        this.view = view;
        this.share = share;
    }

    /**
     * Java evaluates these arguments left to right, so the thirteen reads match the constructor's
     * parameter order. That is also the order writeToParcel writes, so a new field must go at the
     * same place in both.
     */
    protected Articles(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString());
    }

    public static final Creator<Articles> CREATOR = new Creator<Articles>() {
        @Override
        public Articles createFromParcel(Parcel in) {
            return new Articles(in);
        }

        @Override
        public Articles[] newArray(int size) {
            return new Articles[size];
        }
    };

    @Override
    public int describeContents() {
        // None of the fields holds a file descriptor, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in constructor order. A null field is written as a null string and comes back as
        // null, so missing values survive the trip unchanged.
        for (String s : new String[]{id, author, title, title_en, content, content_en, section,
                imageLink, time, pubdate, comment, view, share}) {
            dest.writeString(s);
        }
    }

    /**
     * This id is what ReadActMain sends as the topic, both to the comments request and to
     * CommentActivity.
     */
    public String getStringID() {
        return id;
    }

    public String getAuthor() {
        return author;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleEng() {
        return title_en;
    }

    public String getContent() {
        return content;
    }

    public String getContentEng() {
        return content_en;
    }

    public String getSection() {
        return section;
    }

    public String getImageURL() {
        return imageLink;
    }

    public String getTime() {
        return time;
    }

    public String getPubdate() {
        return pubdate;
    }

    public String getPostComments() {
        return comment;
    }

    public String getPostView() {
        return view;
    }

    public String getPostShare() {
        return share;
    }
}
