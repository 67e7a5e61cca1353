/*
 * Converts between dp and pixels using the system display density, rounded to the nearest integer;
 * at density 2.0, 8 dp gives 16 px.
 */
package com.belrelia.sdk.ui.utilities;

import android.content.res.Resources;

public class UnitUtils {

    private UnitUtils() {
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int pxToDp(int px) {
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }
}
