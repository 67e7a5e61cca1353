/*
 * A button that, when inflated from a layout, takes its typeface from the asset font named by its
 * String tag, through FontHelper.
 */
package com.belravel.common.android.ui.fonts;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Button with the app's font: the asset font named by the view's tag (if any).
 */
public class FontButton extends AppCompatButton {

    /**
     * This constructor applies no asset font; only the layout constructors read the tag.
     */
    public FontButton(Context context) {
        super(context);
    }

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontHelper.apply(this);
    }

    public FontButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FontHelper.apply(this);
    }
}
