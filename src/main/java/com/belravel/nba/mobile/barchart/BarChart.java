/*
 * Each addBar call appends a column holding a label and a coloured bar. Columns share the width
 * equally and are aligned to the bottom edge, so bars of different heights line up at their base.
 * Bar height is scaled against barMaxValue when the bar is added, so changing the maximum affects
 * only bars added afterwards.
 */
package com.belravel.nba.mobile.barchart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical bars side by side, each as high as its value against the chart's maximum, with its
 * label above.
 */
public class BarChart extends LinearLayout {
    /**
     * Height in dp of a bar whose value is at or above the maximum.
     */
    private static final int BAR_HEIGHT_DP = 80;
    /**
     * Read only inside addBar, so setting it does not resize bars already added.
     */
    private int barMaxValue = 100;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public void setBarMaxValue(int max) {
        this.barMaxValue = max;
    }

    public int getBarMaxValue() {
        return barMaxValue;
    }

    /**
     * Adds a bar.
     *
     * @param model     its value and color
     * @param label     the text above it
     * @param labelColor color of the text's background marker (the bar's team color)
     * @param textColor color of the text
     */
    public void addBar(BarChartModel model, String label, int labelColor, int textColor) {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(VERTICAL);
        column.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        TextView text = new TextView(getContext());
        text.setText(label);
        text.setTextColor(textColor);
        text.setGravity(Gravity.CENTER);
        column.addView(text);

        View bar = new View(getContext());
        // A zero or negative maximum is treated as 1, which avoids dividing by zero.
        int max = barMaxValue > 0 ? barMaxValue : 1;
        // The ratio is clamped to 0..1: with a max of 100, a value of 45 gives 0.45, 150 gives 1
        // and -5 gives 0.
        float ratio = Math.max(0f, Math.min(1f, model.getBarValue() / (float) max));
        // At density 2.0 with ratio 0.45, the height is round(80 * 2.0 * 0.45) = 72 px.
        int height = Math.round(BAR_HEIGHT_DP * density * ratio);
        // A bar colour of 0, the model's default, falls back to labelColor, so a fully transparent
        // bar can't be requested.
        bar.setBackgroundColor(model.getBarColor() != 0 ? model.getBarColor() : labelColor);
        bar.setTag(model.getBarTag());
        // Each bar is 16dp wide and at least 1 px tall, so a zero value still shows a sliver.
        column.addView(bar, new LayoutParams(Math.round(16 * density), Math.max(height, 1)));

        // Width 0 with weight 1 gives every column an equal share of the chart's width.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        addView(column, params);
    }
}
