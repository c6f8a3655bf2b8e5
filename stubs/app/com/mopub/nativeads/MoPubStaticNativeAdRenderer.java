// Stand-in for the MoPub ads SDK: fills an ad row through a ViewBinder; no ad comes to fill here.
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer {

    /**
     * The binder is dropped here; MoPub keeps it to fill ad rows.
     */
    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
    }
}
