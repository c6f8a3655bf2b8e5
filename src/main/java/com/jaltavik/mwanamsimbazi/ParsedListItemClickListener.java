/*
 * Handles list-row taps when the fragment shows NewsAdapter for an ACTIVE account status. The
 * row's item id indexes remainingArticles, the feed without its top story, and either plays
 * "feedVideo" content in YouTube or opens ReadActMain with remainingArticles at that index.
 */
package com.jaltavik.mwanamsimbazi;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.ArrayList;

class ParsedListItemClickListener implements AdapterView.OnItemClickListener {
    private final HabariFragment fragment;
    private final ListView list;
    /**
     * Holds parser entries 1 to n-1, so index p here is parser index p+1; it is the same list
     * object the paired NewsAdapter was built on.
     */
    private final ArrayList<Articles> remainingArticles;

    ParsedListItemClickListener(HabariFragment fragment, ListView list, ArrayList<Articles> remainingArticles) {
        this.fragment = fragment;
        this.list = list;
        this.remainingArticles = remainingArticles;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The header row gives -1, and "feedVideo" text without a colon lacks a second field.
            // Both end in an IndexOutOfBoundsException that the catch ignores.
            int p = (int) list.getItemIdAtPosition(position);
            String tmp = remainingArticles.get(p).getContent();
            if (fragment.lang.equalsIgnoreCase("English")) {
                tmp = remainingArticles.get(p).getContentEng();
            }
            if (tmp.contains("feedVideo")) {
                String[] vid_parser = tmp.split(":");
                Intent video_inc = YouTubeStandalonePlayer.createVideoIntent(fragment.getActivity(),
                        "YOUR_YOUTUBE_API_KEY",
                        vid_parser[1]);
                fragment.startActivity(video_inc);
            } else {
                Intent intent = new Intent(fragment.getActivity(), ReadActMain.class);
                // The shortened list is sent, so "item" p refers to it and not to the full feed.
                intent.putParcelableArrayListExtra("parser", remainingArticles);
                intent.putExtra("item", p);
                if (fragment.showReward) {
                    intent.putExtra("showad", 1);
                } else {
                    intent.putExtra("showad", 0);
                }
                fragment.startActivity(intent);
            }
        } catch (IndexOutOfBoundsException s) {
        }
    }
}
