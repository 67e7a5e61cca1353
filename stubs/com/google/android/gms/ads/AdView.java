// Stands in for play-services-ads' AdView (not served): a banner slot that gets no fill, so it shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** No ad server can be reached here: the request gets no fill and the slot stays empty. */
    public void loadAd(AdRequest request) {
        // Nothing checks that size and unit ID are set; the real AdView throws
        // IllegalStateException then.
        removeAllViews();
    }
}
