/*
 * Builds team logo URLs from the content base URL and looks up team colour resources by name at
 * run time. Both are keyed by a tri-code that is trimmed and case-normalised with Locale.US, so
 * the device language never changes the result.
 */
package com.belravel.nba.mobile.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.util.config.BaseConfig;

import java.util.Locale;

/**
 * Team logos and colours by team tri-code. Logos are served from the content server at
 * logos/&lt;light|dark&gt;/&lt;TRICODE&gt;.png; a team's primary colour is the colour resource
 * team_color_&lt;tricode&gt;.
 */
public class LogoFactory {

    /** the background the logo is shown on */
    public enum BackgroundType {
        LIGHT, DARK
    }

    /** logo URL of the team, "" without a tri-code */
    public static String logoUrl(String triCode, BackgroundType backgroundType) {
        if (TextUtils.isEmpty(triCode)) {
            return "";
        }
        // Any type other than DARK, null included, gets the light variant. Example: " abc " with
        // DARK gives <base URL>/logos/dark/ABC.png.
        String variant = backgroundType == BackgroundType.DARK ? "dark" : "light";
        return BaseConfig.getBaseUrl() + "/logos/" + variant + "/" + triCode.trim().toUpperCase(Locale.US) + ".png";
    }

    /** the team's primary colour, grey when the app defines none */
    public static int primaryColorIntForTriCode(String triCode) {
        Context context = BaseApplication.getInstance();
        if (context != null && !TextUtils.isEmpty(triCode)) {
            // Looks the resource up by name: " abc " searches for team_color_abc, and an id of 0
            // means the app has no such colour.
            int id = context.getResources().getIdentifier("team_color_" + triCode.trim().toLowerCase(Locale.US),
                    "color", context.getPackageName());
            if (id != 0) {
                return ContextCompat.getColor(context, id);
            }
        }
        // Grey also covers a missing application instance and an empty code.
        return Color.GRAY;
    }
}
