/*
 * Draws a half ring in two colours that meet at a point set by percentage. Each setter stores its
 * value and invalidates the view. onDraw recomputes the ring's bounds from the view's size on
 * every draw.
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
 * A half ring split in two at a percentage (0..1): the left part in the left colour, the right
 * part in the right colour.
 */
public class CustomPercentArcView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int strokeWidth;
    private int leftArcColor = Color.BLACK;
    private int rightArcColor = Color.GRAY;
    private float percentage = 0.5f;

    public CustomPercentArcView(Context context) {
        super(context);
        init();
    }

    public CustomPercentArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        strokeWidth = UiUtils.pixelsFromDips(8, getContext());
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    public int getLeftArcColor() {
        return leftArcColor;
    }

    public void setLeftArcColor(int leftArcColor) {
        this.leftArcColor = leftArcColor;
        invalidate();
    }

    public int getRightArcColor() {
        return rightArcColor;
    }

    public void setRightArcColor(int rightArcColor) {
        this.rightArcColor = rightArcColor;
        invalidate();
    }

    public float getPercentage() {
        return percentage;
    }

    public void setPercentage(float percentage) {
        // Clamped to 0..1, so 1.4 becomes 1 and the right arc vanishes.
        this.percentage = Math.max(0f, Math.min(1f, percentage));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStrokeWidth(strokeWidth);
        // Insetting by half the stroke keeps the line's outer edge inside the view.
        float inset = strokeWidth / 2f;
        // The oval is twice the view's height, so its centre sits on the bottom edge and only its
        // upper half shows.
        bounds.set(inset, inset, getWidth() - inset, getHeight() * 2 - inset);
        paint.setColor(leftArcColor);
        // Angles run clockwise from 180 (the left); with percentage 0.25, the left colour covers
        // 180 to 225 degrees.
        canvas.drawArc(bounds, 180f, 180f * percentage, false, paint);
        paint.setColor(rightArcColor);
        // The right arc starts where the left one ends and covers the rest, here 225 to 360.
        canvas.drawArc(bounds, 180f + 180f * percentage, 180f * (1f - percentage), false, paint);
    }
}
