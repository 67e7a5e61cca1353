/*
 * Draws two half rings that share a centre on the view's bottom edge, each swept clockwise from
 * the left by its own angle. Setters store values and invalidate the view. onDraw draws the outer
 * ring on the full bounds, then shrinks the same RectF for the inner one.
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
 * Two concentric half rings for shooting figures: the inner one (team) and the outer one (league),
 * each swept by an angle of 0..180 degrees.
 */
public class NBAShootingStatsArcView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int strokeWidth;
    private int innerArcColor = Color.BLACK;
    private int outerArcColor = Color.GRAY;
    /**
     * Angles are in degrees and start at 0, so nothing is drawn until they are set.
     */
    private float innerAngle;
    private float outerAngle;

    public NBAShootingStatsArcView(Context context) {
        super(context);
        init();
    }

    public NBAShootingStatsArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        strokeWidth = UiUtils.pixelsFromDips(5, getContext());
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    public void setInnerArcColor(int color) {
        innerArcColor = color;
        invalidate();
    }

    public void setOuterArcColor(int color) {
        outerArcColor = color;
        invalidate();
    }

    public float getInnerAngle() {
        return innerAngle;
    }

    public void setInnerAngle(float angle) {
        innerAngle = angle;
        invalidate();
    }

    public float getOuterAngle() {
        return outerAngle;
    }

    public void setOuterAngle(float angle) {
        outerAngle = angle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStrokeWidth(strokeWidth);
        float inset = strokeWidth / 2f;
        // Reset from the view size on every draw, because the inset below changes bounds in place.
        bounds.set(inset, inset, getWidth() - inset, getHeight() * 2 - inset);
        paint.setColor(outerArcColor);
        // The sweep is capped at 180 so a ring never passes the right end; there is no lower cap.
        canvas.drawArc(bounds, 180f, Math.min(180f, outerAngle), false, paint);
        // An inset of 1.5 strokes leaves half a stroke of space between the rings: with a 10 px
        // stroke, the centre lines are 15 px apart and the edges 5 px apart.
        float gap = strokeWidth * 1.5f;
        bounds.inset(gap, gap);
        paint.setColor(innerArcColor);
        canvas.drawArc(bounds, 180f, Math.min(180f, innerAngle), false, paint);
    }
}
