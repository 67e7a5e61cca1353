package com.belravel.nba.mobile.media.photos.slideshow;

import com.belravel.nba.mobile.media.photos.data.Photo;

import java.io.Serializable;

/** A photo of the slideshow: its full image and caption. */
public class SlideshowPhoto implements Serializable {

    public String id;
    public String imageUrl;
    public String caption;

    public SlideshowPhoto(Photo photo) {
        this.id = photo.id;
        this.imageUrl = photo.imageUrl;
        this.caption = photo.caption;
    }
}
