/*
 * Sizes a view to show a bitmap across its full width, keeping the bitmap's aspect ratio.
 */
package com.belravel.common.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Image layout helpers.
 */
public class ImageFormatter {

    /**
     * Shows the image across the full width of the view, keeping its aspect ratio (the view's
     * height follows). An ImageView gets the bitmap, other views get it as background.
     */
    public static void setFullWidthImage(Bitmap image, View view, Context context) {
        if (image == null || view == null) {
            return;
        }
        // Before layout the view's width is 0, so the screen width is used instead.
        int width = view.getWidth() > 0 ? view.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
        // The height follows the aspect ratio: an 800x400 image on a 1080-pixel width gives 540.
        int height = Math.round(width * (image.getHeight() / (float) image.getWidth()));
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view without LayoutParams keeps its height; only the image is set.
        if (params != null) {
            params.height = height;
            view.setLayoutParams(params);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
            ((ImageView) view).setImageBitmap(image);
        } else {
            // Other views get the bitmap as a background drawable.
            view.setBackground(new BitmapDrawable(context.getResources(), image));
        }
    }
}
