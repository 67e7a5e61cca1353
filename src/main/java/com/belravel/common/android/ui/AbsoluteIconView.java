/*
 * Draws a list of drawables over the view's own background, each centred on a position given
 * relative to the view's size. addIcon and clearIcons change the list and invalidate the view.
 * onDraw maps every visible icon's position to pixels on each draw, so icons follow size changes.
 */
package com.belravel.common.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws icons at positions over its background (a court): x and y are fractions of the view's
 * width and height (values above 1 are read as percentages).
 */
public class AbsoluteIconView extends View {

    public static class Icon {
        public final Drawable drawable;
        public final float x;
        public final float y;
        /**
         * Changing visible doesn't trigger a redraw; call invalidate on the view afterwards.
         */
        public boolean visible = true;

        Icon(Drawable drawable, float x, float y) {
            this.drawable = drawable;
            this.x = x;
            this.y = y;
        }
    }

    private final List<Icon> icons = new ArrayList<>();

    public AbsoluteIconView(Context context) {
        super(context);
    }

    public AbsoluteIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Icon addIcon(int drawableRes, float x, float y) {
        Drawable d = ContextCompat.getDrawable(getContext(), drawableRes);
        Icon icon = new Icon(d, x, y);
        icons.add(icon);
        invalidate();
        return icon;
    }

    public void clearIcons() {
        icons.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = UiUtils.pixelsFromDips(10, getContext());
        for (Icon icon : icons) {
            if (!icon.visible || icon.drawable == null) continue;
            // Values above 1 are read as percentages: x 50 gives 0.5, the horizontal centre, while
            // x 1 stays 1, the right edge.
            float fx = icon.x > 1f ? icon.x / 100f : icon.x;
            float fy = icon.y > 1f ? icon.y / 100f : icon.y;
            int cx = Math.round(fx * getWidth());
            int cy = Math.round(fy * getHeight());
            // Each icon is a 10dp square centred on (cx, cy); if 10dp is 25 px, size / 2 is 12, so
            // the square is 24 px wide.
            icon.drawable.setBounds(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
            icon.drawable.draw(canvas);
        }
    }
}
