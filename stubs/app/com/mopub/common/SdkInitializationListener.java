// Stand-in for the MoPub ads SDK: called once the SDK is initialised.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
