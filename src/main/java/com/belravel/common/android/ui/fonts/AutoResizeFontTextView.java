/*
 * An auto-resizing text view that, when inflated from a layout, sets its typeface from the asset
 * font named by its String tag, going through FontHelper and FontService.
 */
package com.belravel.common.android.ui.fonts;

import android.content.Context;
import android.util.AttributeSet;

import com.belravel.common.android.ui.AutoResizeTextView;

/**
 * An {@link AutoResizeTextView} with the app's font (asset font named by the view's tag).
 */
public class AutoResizeFontTextView extends AutoResizeTextView {

    /**
     * Built in code with only a context, the view has no tag yet, so no asset font is applied
     * here.
     */
    public AutoResizeFontTextView(Context context) {
        super(context);
    }

    public AutoResizeFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontHelper.apply(this);
    }

    public AutoResizeFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FontHelper.apply(this);
    }
}
