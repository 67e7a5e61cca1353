/*
 * Gson target for the ads feed; field names match the JSON keys.
 */
package com.belravel.common.android.ads;

import java.util.ArrayList;

/**
 * The ads of a screen (JSON from the ads feed): inline ads placed between rows and a gallery tile ad.
 */
public class AdsData {

    /** an ad of the feed; gallery tile ads also say where they go */
    public static class Ad extends AdData {
        private static final long serialVersionUID = 1L;
        /** tile size, e.g. "2x2" */
        public String configuration;
        public int start_row;
        /** the tile's images, in the order they are placed */
        public ArrayList<String> images = new ArrayList<>();
    }

    /** ads placed every frequency rows, from starting_index on */
    public static class InlineAds {
        /**
         * Starts empty, so a feed without ads leaves a usable array, unless the JSON sets it to
         * null explicitly.
         */
        public Ad[] ads = new Ad[0];
        public int frequency;
        public int starting_index;
    }

    public InlineAds inlineAds;
    public Ad galleryTileAd;

    /** the inline ads (an empty set when there are none) */
    public Ad[] getAds() {
        // Never returns null: a missing inlineAds and a null array both give an empty array.
        return inlineAds == null || inlineAds.ads == null ? new Ad[0] : inlineAds.ads;
    }
}
