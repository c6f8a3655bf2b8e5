// Stand-in for the MoPub ads SDK (an ad service, not served by any registry): only the classes
// and members the fragments call. It serves no ads and GDPR does not apply.
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.privacy.PersonalInfoManager;

public class MoPub {

    private static final PersonalInfoManager personalInfoManager = new PersonalInfoManager();

    /**
     * Calls the listener back on the main thread, as the SDK does once it is ready.
     */
    public static void initializeSdk(Context context, SdkConfiguration configuration,
                                     SdkInitializationListener listener) {
        // Context and configuration are ignored here; MoPub sets itself up before calling back.
        new Handler(Looper.getMainLooper()).post(listener::onInitializationFinished);
    }

    public static PersonalInfoManager getPersonalInformationManager() {
        return personalInfoManager;
    }
}
