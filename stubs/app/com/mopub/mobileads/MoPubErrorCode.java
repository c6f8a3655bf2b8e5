// Stand-in for the MoPub ads SDK: why a load failed.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_CONSENT_DIALOG
}
