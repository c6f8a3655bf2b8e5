/*
 * Turns a list of Comment objects into comment_row views, setting the three texts directly and
 * loading each writer's photo with Picasso. No holder is kept, so every call to getView looks up
 * all four views again with findViewById.
 */
package com.jaltavik.mwanamsimbazi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Comment rows: the writer's photo, name, comment and time. getItem gives the position, with which
 * CommentActivity indexes its comment list.
 */
public class CommentsAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Comment> comments;

    public CommentsAdapter(Context context, ArrayList<Comment> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions as well, so they shift whenever the list is reordered or changed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it stands. Every field below is overwritten, so no text from
        // an earlier comment can remain.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_row, parent, false);
        }
        Comment comment = comments.get(position);
        ((TextView) convertView.findViewById(R.id.comment_user)).setText(comment.getUser());
        ((TextView) convertView.findViewById(R.id.comment_text)).setText(comment.getComment());
        ((TextView) convertView.findViewById(R.id.comment_time)).setText(comment.getTime());
        // bg shows while the photo loads and again if the load fails. Picasso drops any earlier
        // request aimed at the same recycled ImageView, so an old photo cannot land in a reused
        // row.
        Picasso.get()
                .load(comment.getLogo())
                .placeholder(R.drawable.bg)
                .error(R.drawable.bg)
                .into((ImageView) convertView.findViewById(R.id.comment_logo));
        return convertView;
    }
}
