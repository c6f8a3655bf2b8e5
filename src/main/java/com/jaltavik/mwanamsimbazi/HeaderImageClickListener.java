/*
 * Handles taps on the top-story header image. Content in the fragment's chosen language that
 * contains "feedVideo" starts the standalone YouTube player; any other content opens ReadActMain
 * on the whole feed at index 0.
 */
package com.jaltavik.mwanamsimbazi;

import android.content.Intent;
import android.view.View;

import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.ArrayList;

class HeaderImageClickListener implements View.OnClickListener {
    private final HabariFragment fragment;
    /**
     * The fragment's shared feed list; index 0 is read at click time, so a refresh changes what
     * opens.
     */
    private final ArrayList<Articles> parser;

    HeaderImageClickListener(HabariFragment fragment, ArrayList<Articles> parser) {
        this.fragment = fragment;
        this.parser = parser;
    }

    @Override
    public void onClick(View view) {
        String tmp = parser.get(0).getContent();
        if (fragment.lang.equalsIgnoreCase("English")) {
            tmp = parser.get(0).getContentEng();
        }
        if (tmp.contains("feedVideo")) {
            // The video id is taken as the second colon-separated field.
            String[] vid_parser = tmp.split(":");
            Intent video_inc = YouTubeStandalonePlayer.createVideoIntent(fragment.getActivity(),
                    "YOUR_YOUTUBE_API_KEY",
                    vid_parser[1]);
            fragment.startActivity(video_inc);
        } else {
            Intent intent = new Intent(fragment.getActivity(), ReadActMain.class);
            intent.putParcelableArrayListExtra("parser", parser);
            // showad is 1 or 0 according to the fragment's showReward.
            intent.putExtra("item", 0);
            if (fragment.showReward) {
                intent.putExtra("showad", 1);
            } else {
                intent.putExtra("showad", 0);
            }
            fragment.startActivity(intent);
        }
    }
}
