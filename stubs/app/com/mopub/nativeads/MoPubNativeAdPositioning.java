// Stand-in for the MoPub ads SDK: the rows at which ads would be placed.
package com.mopub.nativeads;

import java.util.TreeSet;

public class MoPubNativeAdPositioning {

    public static MoPubClientPositioning clientPositioning() {
        return new MoPubClientPositioning();
    }

    public static class MoPubClientPositioning {
        private final TreeSet<Integer> fixedPositions = new TreeSet<>();

        public MoPubClientPositioning addFixedPosition(int position) {
            fixedPositions.add(position);
            return this;
        }
    }
}
