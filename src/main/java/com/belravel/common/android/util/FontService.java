/*
 * Loads asset typefaces by name, trying "fonts/NAME" and then "NAME", and caches the outcome per
 * name in a static map shared by all callers. applyTypeface sets the loaded font on a text view
 * with the requested style, or the default typeface when none loaded.
 */
package com.belravel.common.android.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads typefaces from the app's assets (fonts/NAME or NAME) and applies them to text views;
 * falls back to the default typeface.
 */
public class FontService {

    /**
     * Holds null for names that failed to load, so a missing font is looked up only once.
     */
    private static final Map<String, Typeface> typefaces = new HashMap<>();

    /**
     * Synchronized because the shared HashMap is read and written here.
     */
    public static synchronized Typeface getTypeface(Context context, String fontName) {
        if (fontName == null || fontName.isEmpty()) {
            return null;
        }
        // containsKey rather than a null check, so a cached failure returns null without retrying
        // the assets.
        if (typefaces.containsKey(fontName)) {
            return typefaces.get(fontName);
        }
        Typeface typeface = null;
        for (String path : new String[]{"fonts/" + fontName, fontName}) {
            try {
                // A failing load throws and moves on to the next path; after both fail, typeface
                // stays null.
                typeface = Typeface.createFromAsset(context.getAssets(), path);
                break;
            } catch (RuntimeException e) {
                // try the next path
            }
        }
        typefaces.put(fontName, typeface);
        return typeface;
    }

    public static void applyTypeface(Context context, String fontName, TextView view, int style) {
        if (view == null) {
            return;
        }
        Typeface typeface = getTypeface(context, fontName);
        // The style is applied even to the fallback, so a bold view stays bold without its asset
        // font.
        view.setTypeface(typeface != null ? typeface : Typeface.DEFAULT, style);
    }
}
