/*
 * A frame that holds one image and clips everything it draws to a rounded rectangle. The clip is
 * rebuilt from the current size on every draw, so a size change needs no extra handling. A radius
 * of zero or less draws with no clipping at all.
 */
package com.belravel.nba.mobile.home.cards.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A card image clipped to rounded corners. It holds its own ImageView (filling it, center
 * cropped); {@link #setRadius(float)} takes the corner radius in pixels.
 */
public class RoundedCardImageView extends FrameLayout {

    private final ImageView imageView;
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private float radius = 0f;

    public RoundedCardImageView(Context context) {
        this(context, null);
    }

    public RoundedCardImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image fills the frame, so the rounded clip also trims the image's corners.
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (radius > 0f) {
            clipPath.reset();
            // For a 200 × 100 view with radius 16, the path is the full bounds with 16 px corner
            // arcs.
            rect.set(0f, 0f, getWidth(), getHeight());
            clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
            int save = canvas.save();
            canvas.clipPath(clipPath);
            super.dispatchDraw(canvas);
            // Restoring to the saved count removes the clip, so anything the view draws after its
            // children is not clipped.
            canvas.restoreToCount(save);
        } else {
            super.dispatchDraw(canvas);
        }
    }
}
