/*
 * Loads drawable resources across API levels and makes tinted copies of bitmap drawables,
 * resolving the color resource and painting a fresh bitmap copy.
 */
package com.belrelia.sdk.ui.utilities;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

@Deprecated
public class DrawableUtils {
    public static Drawable getDrawable(Resources resources, int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return resources.getDrawable(resId, null);
        }
        return resources.getDrawable(resId);
    }

    public static Drawable getTintedDrawable(Resources resources, int resId, int colorResId) {
        Drawable drawable = getDrawable(resources, resId);
        return getTintedDrawable(resources, drawable, colorResId);
    }

    public static Drawable getTintedDrawable(Resources resources, Drawable drawable, int colorResId) {
        int color;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = resources.getColor(colorResId, null);
        } else {
            color = resources.getColor(colorResId);
        }

        if (drawable != null) {
            // Tinting a copy leaves the caller's drawable unchanged; a null drawable comes back as
            // null, though the color id is still resolved first.
            drawable = cloneDrawble(resources, drawable);
            // SRC_IN keeps the drawable's alpha and replaces its colors, so the shape is painted
            // solid in the given color.
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        return drawable;
    }

    public static Drawable cloneDrawble(Resources resources, Drawable drawable) {
        // The drawable must be a BitmapDrawable or this cast throws; the copy is a mutable
        // ARGB_8888 bitmap.
        Bitmap src = ((BitmapDrawable) drawable).getBitmap();
        Bitmap bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
        return new BitmapDrawable(resources, bitmap);
    }
}
