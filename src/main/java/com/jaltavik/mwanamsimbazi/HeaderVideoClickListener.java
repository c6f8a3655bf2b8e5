/*
 * Handles taps on the header play icon. It starts the standalone YouTube player for the top
 * story's video and does nothing for other content.
 */
package com.jaltavik.mwanamsimbazi;

import android.content.Intent;
import android.view.View;

import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.ArrayList;

class HeaderVideoClickListener implements View.OnClickListener {
    private final HabariFragment fragment;
    private final ArrayList<Articles> parser;

    HeaderVideoClickListener(HabariFragment fragment, ArrayList<Articles> parser) {
        this.fragment = fragment;
        this.parser = parser;
    }

    @Override
    public void onClick(View view) {
        // Reads content_en when the fragment's language is "English" in any case, and the plain
        // content field otherwise.
        String tmp = parser.get(0).getContent();
        if (fragment.lang.equalsIgnoreCase("English")) {
            tmp = parser.get(0).getContentEng();
        }
        if (tmp.contains("feedVideo")) {
            // The video id is the second colon-separated field.
            String[] vid_parser = tmp.split(":");
            Intent video_inc = YouTubeStandalonePlayer.createVideoIntent(fragment.getActivity(),
                    "YOUR_YOUTUBE_API_KEY",
                    vid_parser[1]);
            fragment.startActivity(video_inc);
        }

    }
}
