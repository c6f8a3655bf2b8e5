// Stand-in for the YouTube player library (a player on the device, not served by any registry):
// only the call the app makes.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class YouTubeStandalonePlayer {

    /**
     * An intent that asks the device's video player to play videoId.
     */
    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId) {
        // The key is ignored here; the library's intent passes it to the YouTube app.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
    }
}
