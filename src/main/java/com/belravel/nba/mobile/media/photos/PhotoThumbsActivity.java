package com.belravel.nba.mobile.media.photos;

/**
 * Photo gallery screens: the kinds of gallery they show. The gallery itself is shown by
 * {@link RedesignPhotoGridThumbsActivity}.
 */
public class PhotoThumbsActivity {

    public enum GalleryType {
        MEDIA, PLAYER, INSTAGRAM;

        /** The type named by a gallery type extra; an unknown or missing name gives MEDIA. */
        public static GalleryType fromString(String s) {
            if (s != null) {
                for (GalleryType t : values()) {
                    if (t.name().equalsIgnoreCase(s.trim())) return t;
                }
            }
            return MEDIA;
        }
    }
}
