package com.belravel.nba.mobile.media.data;

import java.io.Serializable;

/**
 * One choice of the media options sheet: its label and the yc:// (or web) URL it opens.
 */
public class MediaMultiSelectOption implements Serializable {

    public String title;
    public String url;

    public MediaMultiSelectOption(String title, String url) {
        this.title = title;
        this.url = url;
    }
}
