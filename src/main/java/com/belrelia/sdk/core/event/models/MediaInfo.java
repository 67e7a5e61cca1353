/*
 * Gson model of one media entry plus its Media wrapper list. categoryId has no SerializedName. It
 * is set by ArraysTypeAdapterFactory from the object key or read from the entry itself, and stays
 * 0 when neither supplies it.
 */
package com.belrelia.sdk.core.event.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MediaInfo {

    @SerializedName("file_name")
    public String fileName;

    @SerializedName("media_id")
    public String mediaId;

    public int categoryId;
    public int height;
    public int width;

    public MediaInfo(String fileName) {
        this.fileName = fileName;
    }

    public MediaInfo() {
    }

    public static class Media {
        public List<MediaInfo> media = new ArrayList<>();
        /**
         * Returns the first entry whose categoryId matches. Otherwise it falls back to the first
         * entry, and an empty list gives a placeholder with a null fileName, so the result is
         * never null. For example, asking for 9 when the list holds categories 3 and 5 returns the
         * category 3 entry.
         */
        public MediaInfo getImageForId(int categoryId){
            for (MediaInfo info : media) {
                if (categoryId == info.categoryId) {
                    return info;
                }
            }
            return media.isEmpty() ? new MediaInfo(null) : media.get(0);
        }

        /**
         * Strict form of getImageForId: it returns null, not a fallback, when no entry has the
         * requested categoryId.
         */
        public MediaInfo getExactImageForId(int categoryId) {
            for (MediaInfo info : media) {
                if (categoryId == info.categoryId) {
                    return info;
                }
            }

            return null;
        }
    }
}
