/*
 * Handles list-row taps when the first load shows the ad adapter for a non-ACTIVE account status.
 * The row's item id indexes the full feed, which lines up because the ad list has a null
 * placeholder at index 0; video content plays in YouTube, and other content opens ReadActMain at
 * that index.
 */
package com.jaltavik.mwanamsimbazi;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.ArrayList;

class ListItemClickListener implements AdapterView.OnItemClickListener {
    private final HabariFragment fragment;
    private final ListView list;
    private final ArrayList<Articles> parser;

    ListItemClickListener(HabariFragment fragment, ListView list, ArrayList<Articles> parser) {
        this.fragment = fragment;
        this.list = list;
        this.parser = parser;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // With a header attached, the ListView's adapter is a HeaderViewListAdapter that
            // reports -1 for the header row; parser.get(-1) then throws IndexOutOfBoundsException,
            // which the catch ignores.
            int p = (int) list.getItemIdAtPosition(position);
            String tmp = parser.get(p).getContent();
            if (fragment.lang.equalsIgnoreCase("English")) {
                tmp = parser.get(p).getContentEng();
            }
            if (tmp.contains("feedVideo")) {
                // "feedVideo" content with no colon has no second field; that exception is also an
                // IndexOutOfBoundsException, so nothing opens.
                String[] vid_parser = tmp.split(":");
                Intent video_inc = YouTubeStandalonePlayer.createVideoIntent(fragment.getActivity(),
                        "YOUR_ALT_YOUTUBE_API_KEY",
                        vid_parser[1]);
                fragment.startActivity(video_inc);
            } else {
                Intent intent = new Intent(fragment.getActivity(), ReadActMain.class);
                intent.putParcelableArrayListExtra("parser", parser);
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
