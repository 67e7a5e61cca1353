/*
 * Image-cache listener that puts a retrieved bitmap into an ImageView and makes it visible. The
 * constructor's view wins; otherwise the request's data is used if it is an ImageView.
 */
package com.belravel.nba.mobile.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.belravel.common.android.util.ImageCache;

/**
 * Puts a retrieved image into its ImageView: the one given, or else the view passed as the
 * request's data.
 */
public class ImageCacheSetter implements ImageCache.ImageCacheListener {

    private final ImageView imageView;

    public ImageCacheSetter() {
        this(null);
    }

    public ImageCacheSetter(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onImageRetreived(String url, Bitmap image, Object data) {
        // With neither a fixed view nor ImageView data, or with a null bitmap, nothing changes, so
        // a view hidden before loading stays hidden.
        ImageView target = imageView != null ? imageView : (data instanceof ImageView ? (ImageView) data : null);
        if (target != null && image != null) {
            target.setImageBitmap(image);
            target.setVisibility(View.VISIBLE);
        }
    }
}
