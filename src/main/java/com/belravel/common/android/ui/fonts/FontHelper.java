/*
 * Reads a text view's tag as a font name and has FontService load and set that typeface, keeping
 * the view's current style.
 */
package com.belravel.common.android.ui.fonts;

import android.widget.TextView;

import com.belravel.common.android.util.FontService;

/** applies the asset font named by a text view's tag */
class FontHelper {

    static void apply(TextView view) {
        Object tag = view.getTag();
        // Views whose tag is missing, empty or not a String are skipped, and so is the layout
        // editor preview.
        if (tag instanceof String && ((String) tag).length() > 0 && !view.isInEditMode()) {
            // The old typeface's style is passed on, so a bold or italic style from the layout
            // survives the font change.
            int style = view.getTypeface() != null ? view.getTypeface().getStyle() : 0;
            FontService.applyTypeface(view.getContext(), (String) tag, view, style);
        }
    }
}
