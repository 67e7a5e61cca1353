/*
 * Lays out one compared stat as a vertical stack with two rows. The first row holds three labels:
 * the away value, the stat name and the home value. The second is a thin bar split into an away
 * part and a home part. Setters only store colors, the stat and the corner option, and nothing is
 * drawn until populate rebuilds the children from them. That means enableRoundedCorners, setColors
 * and setValue must all come before populate. Calling populate again discards the old children
 * first, so it can be repeated after new values are set.
 */
package com.belravel.nba.mobile.gamestats.boxscore;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;

/**
 * A stat compared between two teams as one horizontal bar split in proportion to their values,
 * with the stat's name and both values above it. Call setColors and setValue, then populate.
 */
public class LinearGraphStatView extends LinearLayout {

    public enum Type {
        /** Both sides share the bar in proportion to their values. */
        BOX_SCORE_FLEX
    }

    /**
     * colorOne and colorTwo fill the away and home parts of the bar. The highlight colors go to
     * the away and home value labels.
     */
    private int colorOne = Color.DKGRAY;
    private int colorTwo = Color.LTGRAY;
    private int highlightColorOne = Color.BLACK;
    private int highlightColorTwo = Color.BLACK;
    /**
     * Read only inside part(), so it takes effect at the next populate.
     */
    private boolean roundedCorners = false;
    private BoxScoreData.Stat stat;
    private Type type = Type.BOX_SCORE_FLEX;
    private int textColor = Color.BLACK;

    public LinearGraphStatView(Context context) {
        this(context, null);
    }

    public LinearGraphStatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void enableRoundedCorners() {
        roundedCorners = true;
    }

    /** Colors of the away and home parts of the bar, and of their value texts. */
    public void setColors(int colorOne, int colorTwo, int highlightColorOne, int highlightColorTwo) {
        this.colorOne = colorOne;
        this.colorTwo = colorTwo;
        this.highlightColorOne = highlightColorOne;
        this.highlightColorTwo = highlightColorTwo;
    }

    public void setValue(BoxScoreData.Stat stat, Type type, int textColor) {
        this.stat = stat;
        this.type = type;
        this.textColor = textColor;
    }

    /** Builds the view from the values set. */
    public void populate() {
        // Clearing first lets populate run repeatedly without piling up rows. With no stat, the
        // view is simply left empty.
        removeAllViews();
        if (stat == null) return;
        float density = getResources().getDisplayMetrics().density;

        LinearLayout labels = new LinearLayout(getContext());
        labels.setOrientation(HORIZONTAL);
        // The label shows the stat's away text when it is non-empty, or else the raw awayValue.
        // The bar below is always sized from awayValue.
        labels.addView(text(stat.away != null && !stat.away.isEmpty() ? stat.away : stat.awayValue, highlightColorOne, Gravity.START),
                new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        // With weights 1, 2 and 1, the name takes half the width and each value a quarter.
        labels.addView(text(stat.name, textColor, Gravity.CENTER), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2f));
        labels.addView(text(stat.home != null && !stat.home.isEmpty() ? stat.home : stat.homeValue, highlightColorTwo, Gravity.END),
                new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(labels);

        // Unparsable values count as 0. For example, awayValue "30" and homeValue "10" give a
        // total of 40 and awayWeight 0.75, so the away part takes three quarters of the bar. When
        // the total is 0, for instance both values "0" or unreadable, each side gets half.
        float away = parse(stat.awayValue);
        float home = parse(stat.homeValue);
        float total = away + home;
        float awayWeight = total > 0 ? away / total : 0.5f;

        LinearLayout bar = new LinearLayout(getContext());
        bar.setOrientation(HORIZONTAL);
        // Zero widths with weights let the two parts split the bar exactly in the ratio awayWeight
        // to 1 - awayWeight.
        bar.addView(part(colorOne, true, density), new LayoutParams(0, LayoutParams.MATCH_PARENT, awayWeight));
        bar.addView(part(colorTwo, false, density), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f - awayWeight));
        // The bar is 8 dp tall, with 4 dp above and 8 dp below, converted with the display
        // density.
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(8 * density));
        barParams.topMargin = Math.round(4 * density);
        barParams.bottomMargin = Math.round(8 * density);
        addView(bar, barParams);
    }

    private TextView text(String value, int color, int gravity) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setTextColor(color);
        view.setGravity(gravity);
        return view;
    }

    private View part(int color, boolean left, float density) {
        View view = new View(getContext());
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        if (roundedCorners) {
            float r = 4 * density;
            // GradientDrawable takes radii as x,y pairs in the order top-left, top-right,
            // bottom-right, bottom-left. The left part therefore rounds only its outer corners on
            // the left, and the right part only those on the right, so the join in the middle
            // stays square.
            drawable.setCornerRadii(left ? new float[]{r, r, 0, 0, 0, 0, r, r} : new float[]{0, 0, r, r, r, r, 0, 0});
        }
        view.setBackground(drawable);
        return view;
    }

    /**
     * Any parse failure, including a null value, becomes 0, which populate then treats as an empty
     * side.
     */
    private static float parse(String value) {
        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            return 0f;
        }
    }
}
