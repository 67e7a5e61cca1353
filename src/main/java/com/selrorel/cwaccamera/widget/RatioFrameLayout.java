/*
 * A FrameLayout whose height is derived from its measured width times a ratio. The ratio comes
 * from the RatioFrameLayout ratio attribute when the layout is inflated from XML, or from
 * setRatio. With no attribute the ratio defaults to 1, giving a square.
 */
package com.selrorel.cwaccamera.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.selrorel.cwaccamera.R;

public class RatioFrameLayout extends FrameLayout {

    private float ratio;

    /**
     * This constructor skips init, so ratio stays 0.0f and the height measures as 0 until setRatio
     * is called.
     */
    public RatioFrameLayout(Context context) {
        super(context);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Only stores the value; the new ratio applies at the next measure pass.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        // Let the height be equal to the width according to the ratio;
        int measuredHeight = (int) (measuredWidth * ratio);
        // Reuses the width's mode, so an EXACTLY width yields an exact height and an AT_MOST width
        // an at-most height.
        int heightMeasureSpec2 = MeasureSpec.makeMeasureSpec(measuredHeight, widthMode);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec2);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout, defStyleAttr, defStyleRes);
        // With base and parent base both 1, "75%" and "75%p" both read as 0.75. A missing
        // attribute gives 1f.
        ratio = a.getFraction(R.styleable.RatioFrameLayout_ratio, 1, 1, 1f);
        a.recycle();
    }

}
