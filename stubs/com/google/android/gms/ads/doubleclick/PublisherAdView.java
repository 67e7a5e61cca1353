// Stands in for play-services-ads' PublisherAdView (not served): an ad slot that gets no fill, so it shows nothing.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends FrameLayout {
    private AdSize[] adSizes = new AdSize[0];
    private String adUnitId;

    public PublisherAdView(Context context) {
        super(context);
    }

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdSize[] getAdSizes() {
        return adSizes;
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** No ad server can be reached here: the request gets no fill and the slot stays empty. */
    public void loadAd(PublisherAdRequest request) {
        // Unset sizes or unit ID pass unchecked here; the real PublisherAdView throws
        // IllegalStateException.
        removeAllViews();
    }
}
