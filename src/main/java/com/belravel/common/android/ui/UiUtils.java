/*
 * Converts dp to pixels and parses colour text, falling back to a colour resource.
 */
package com.belravel.common.android.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

/**
 * Unit and colour helpers for views.
 */
public class UiUtils {

    /** dp to pixels with the system display density */
    public static int dpToPixels(int dp) {
        // Uses the system resources rather than an app context, so any per-context display
        // settings are ignored; 8 dp at density 2.0 gives 16.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** dip to pixels with the context's display metrics */
    public static int pixelsFromDips(int dips, Context context) {
        // Rounds to the nearest pixel: 10 dip at density 2.625 is 26.25, which gives 26.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Parses a hex colour ("#RRGGBB", "RRGGBB", "#AARRGGBB"); when it is empty or can't be parsed the
     * colour resource defaultColorRes is returned.
     */
    public static int colorFromHex(Context context, String hex, int defaultColorRes) {
        if (!TextUtils.isEmpty(hex)) {
            String value = hex.trim();
            if (!value.startsWith("#")) {
                // Adds the missing '#': "FF0000" becomes "#FF0000".
                value = "#" + value;
            }
            try {
                // Blank text trims to "", becomes "#", fails to parse and takes the default.
                return Color.parseColor(value);
            } catch (IllegalArgumentException e) {
                // falls through to the default colour
            }
        }
        return ContextCompat.getColor(context, defaultColorRes);
    }
}
