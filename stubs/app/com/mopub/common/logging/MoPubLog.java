// Stand-in for the MoPub ads SDK: its log, written to Android's log.
package com.mopub.common.logging;

import android.util.Log;

public class MoPubLog {

    /**
     * Only DEBUG exists here; MoPub also has INFO and NONE.
     */
    public enum LogLevel { DEBUG }

    public static void d(String message) {
        Log.d("MoPub", message);
    }
}
