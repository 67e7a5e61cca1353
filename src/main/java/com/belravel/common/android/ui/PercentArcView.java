/*
 * Draws a full ring in the empty colour, then overlays an arc in the full colour whose sweep is
 * percentage of 360 degrees. The stroke width is held only in paint, set to 8dp in init or by
 * setStrokeWidth. onDraw reads it back to inset the bounds.
 */
package com.belravel.common.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled to a percentage (0..1): the filled part in the full colour, the rest in the empty colour.
 */
public class PercentArcView extends View {

    /**
     * Protected, so subclasses draw with the same paint and stroke width.
     */
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int fullColor = Color.BLACK;
    private int emptyColor = Color.LTGRAY;
    private float percentage;

    public PercentArcView(Context context) {
        super(context);
        init();
    }

    public PercentArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(UiUtils.pixelsFromDips(8, getContext()));
    }

    public void setStrokeWidth(int width) {
        paint.setStrokeWidth(width);
        invalidate();
    }

    public void setFullColor(int color) {
        fullColor = color;
        invalidate();
    }

    public void setEmptyColor(int color) {
        emptyColor = color;
        invalidate();
    }

    public void setPercentage(float percentage) {
        this.percentage = Math.max(0f, Math.min(1f, percentage));
        invalidate();
    }

    public float getPercentage() {
        return percentage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = paint.getStrokeWidth() / 2f;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(emptyColor);
        // The empty colour covers the whole ring first, so the filled arc paints over part of it.
        canvas.drawArc(bounds, -90f, 360f, false, paint);
        paint.setColor(fullColor);
        // Starts at -90 (the top) and runs clockwise: 0.75 sweeps 270 degrees and ends at the
        // left.
        canvas.drawArc(bounds, -90f, 360f * percentage, false, paint);
    }
}
