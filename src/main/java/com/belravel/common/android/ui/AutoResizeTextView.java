/*
 * Shrinks a single line of text until it fits the width the view gets at layout. The size set at
 * construction is kept as the upper limit. Each onLayout calls fit, which measures with a copy of
 * the view's paint and steps down one pixel at a time from that limit, so the text can grow back
 * when space grows.
 */
package com.belravel.common.android.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line TextView that shrinks its text (down to {@link #MIN_TEXT_SIZE_SP}) to fit its width.
 */
public class AutoResizeTextView extends AppCompatTextView {

    public static final float MIN_TEXT_SIZE_SP = 8f;

    /**
     * Taken once in the constructors; later setTextSize calls, including fit's own, don't change
     * it.
     */
    private float maxTextSize;

    public AutoResizeTextView(Context context) {
        super(context);
        maxTextSize = getTextSize();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxTextSize = getTextSize();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fit(right - left - getPaddingLeft() - getPaddingRight());
    }

    private void fit(int width) {
        if (width <= 0 || getText() == null || maxTextSize <= 0) return;
        float min = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
        // A copy, so the trial sizes never touch the paint the view draws with.
        Paint paint = new Paint(getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        String text = getText().toString();
        // Stops once the text fits or size reaches 8sp in pixels or less; because it steps by 1,
        // the result can end up to a pixel under that floor.
        while (size > min && paint.measureText(text) > width) {
            size -= 1f;
            paint.setTextSize(size);
        }
        // Setting the size requests another layout, so it is set only when the value changes; this
        // keeps onLayout from looping.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
