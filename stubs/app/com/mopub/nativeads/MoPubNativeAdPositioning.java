// Stand-in for the MoPub ads SDK: the rows at which ads would be placed; none is placed here.
package com.mopub.nativeads;

public class MoPubNativeAdPositioning {

    public static MoPubClientPositioning clientPositioning() {
        return new MoPubClientPositioning();
    }

    public static class MoPubClientPositioning {

        public MoPubClientPositioning addFixedPosition(int position) {
            // The position is dropped here; MoPub keeps it as an ad slot.
            return this;
        }
    }
}
