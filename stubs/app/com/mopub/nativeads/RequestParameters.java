// Stand-in for the MoPub ads SDK: what an ad request asks for. No request is sent here.
package com.mopub.nativeads;

import java.util.EnumSet;

public class RequestParameters {

    public enum NativeAdAsset { TITLE, TEXT, ICON_IMAGE, MAIN_IMAGE, CALL_TO_ACTION_TEXT, SPONSORED }

    public static class Builder {

        public Builder desiredAssets(EnumSet<NativeAdAsset> assets) {
            // Assets are dropped here; MoPub sends them with each request.
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
