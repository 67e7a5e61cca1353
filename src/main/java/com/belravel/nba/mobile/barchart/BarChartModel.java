/*
 * Plain holder read by BarChart.addBar. A barColor of 0, the default, makes the bar take the label
 * colour, and barTag is set as the bar view's tag.
 */
package com.belravel.nba.mobile.barchart;

/** One bar of a {@link BarChart}: its value, color and tag. */
public class BarChartModel {
    private int barValue;
    private int barColor;
    private Object barTag;

    public int getBarValue() { return barValue; }
    public void setBarValue(int barValue) { this.barValue = barValue; }
    public int getBarColor() { return barColor; }
    public void setBarColor(int barColor) { this.barColor = barColor; }
    public Object getBarTag() { return barTag; }
    public void setBarTag(Object barTag) { this.barTag = barTag; }
}
