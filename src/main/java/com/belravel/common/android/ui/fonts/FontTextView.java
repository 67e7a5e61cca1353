/*
 * A text view that, when inflated from a layout, sets its typeface from the asset font named by
 * its String tag, through FontHelper.
 */
package com.belravel.common.android.ui.fonts;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView with the app's font: the asset font named by the view's tag (if any).
 */
public class FontTextView extends AppCompatTextView {

    /**
     * This constructor applies no asset font; only the layout constructors read the tag.
     */
    public FontTextView(Context context) {
        super(context);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontHelper.apply(this);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FontHelper.apply(this);
    }
}
