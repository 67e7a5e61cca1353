package com.belrelia.sdk.ui.utilities;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;

@Deprecated
public class ColorUtils {
    /**
     * alpha replaces the resource color's own alpha; range 0 to 255.
     */
    public static int setColorAlpha(Resources resources, int colorResId, int alpha) {
        int color = getColor(resources, colorResId);
        int red = Color.red(color);
        int blue = Color.blue(color);
        int green = Color.green(color);

        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Darkens the given color by scaling its HSV value
     *
     * @param shadowColor color of drop-shadow property
     * @return darker color
     */
    public static int darkenColor(int shadowColor) {
        float color[] = new float[3];
        Color.colorToHSV(shadowColor, color);
        // Scales brightness by 0.7, e.g. value 1.0 becomes 0.7; hue and saturation stay.
        color[2] = color[2] * .7f; // -- value [all colors become darker]
        return Color.HSVToColor(color);
    }

    public static int getColor(Resources resources, int resId) {
        // The theme-aware overload exists from API 23; older devices use the older call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return resources.getColor(resId, null);
        }
        return resources.getColor(resId);

    }
}
