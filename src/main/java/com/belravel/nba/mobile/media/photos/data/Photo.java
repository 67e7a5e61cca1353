package com.belravel.nba.mobile.media.photos.data;

import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One tile of a photo gallery: a photo from the feed, or an ad tile (an inline ad or one image of a
 * gallery tile ad) placed among the photos.
 */
public class Photo implements Serializable {

    public String id;
    public String imageUrl;
    public String thumbUrl;
    public String caption;
    public boolean isAd;
    public String clickthroughUrl;
    /** The ad's unit id when the ad tile is a served (DFP) banner rather than an image. */
    public String adUnitId;
    /** The position of the ad among the ads of the gallery (or among the images of a tile ad). */
    public int adIndex;

    public Photo(Node node) {
        id = node.getAttributeWithName("Id");
        imageUrl = node.getTextForChild("ImageUrl");
        thumbUrl = node.getTextForChild("ThumbUrl");
        caption = node.getTextForChild("Caption");
        if (thumbUrl == null || thumbUrl.isEmpty()) thumbUrl = imageUrl;
        isAd = false;
    }

    /** An inline ad tile. */
    public Photo(AdsData.Ad ad, int adIndex) {
        this.id = ad.id;
        this.imageUrl = ad.image_url;
        this.thumbUrl = ad.image_url;
        this.caption = ad.title;
        this.clickthroughUrl = ad.clickthrough_url;
        this.adUnitId = ad.doubleclick_id;
        this.adIndex = adIndex;
        this.isAd = true;
    }

    /** One image of a gallery tile ad. */
    public Photo(String adImageUrl, String clickthroughUrl, String adId, int imageIndex) {
        this.id = adId;
        this.imageUrl = adImageUrl;
        this.thumbUrl = adImageUrl;
        this.clickthroughUrl = clickthroughUrl;
        this.adIndex = imageIndex;
        this.isAd = true;
    }
}
