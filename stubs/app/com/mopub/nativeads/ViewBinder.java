// Stand-in for the MoPub ads SDK: the layout of an ad row and the ids of its views. No ad is
// rendered here, so the ids are taken and not kept.
package com.mopub.nativeads;

public class ViewBinder {

    public static class Builder {

        /**
         * Layout and ids are dropped here; MoPub keeps them to inflate and fill ad rows.
         */
        public Builder(int layoutId) {
        }

        public Builder mainImageId(int id) {
            return this;
        }

        public Builder iconImageId(int id) {
            return this;
        }

        public Builder titleId(int id) {
            return this;
        }

        public Builder textId(int id) {
            return this;
        }

        public Builder callToActionId(int id) {
            return this;
        }

        public Builder privacyInformationIconImageId(int id) {
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder();
        }
    }
}
