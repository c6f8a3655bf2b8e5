/*
 * Extends NewsAdapter with an ad row: a null entry in the list is drawn as native_ad_layout, and
 * every other entry as a normal article row.
 */
package com.jaltavik.mwanamsimbazi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The news rows of HabariFragment's ad path. Its list holds null at 0: the ad slot above the
 * articles, which stays an empty ad row since no ad service fills it here. Row ids are positions,
 * which index HabariFragment's parser.
 */
public class NewsAdapterAd extends NewsAdapter {

    public NewsAdapterAd(Context context, ArrayList<Articles> list, int xpos) {
        super(context, list, xpos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getItem returns the list element itself, so a null entry is caught before super.getView
        // would call methods on it.
        if (getItem(position) == null) {
            // Inflated fresh every time. The untagged view is never taken for an article row
            // later, because NewsAdapter checks the tag.
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_layout, parent, false);
        }
        return super.getView(position, convertView, parent);
    }
}
