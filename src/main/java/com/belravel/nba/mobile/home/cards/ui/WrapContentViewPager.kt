/*
 * Makes the pager's height match its tallest page when the parent does not fix the height. Each
 * child is measured with the pager's width and an unlimited height. The largest measured height
 * plus vertical padding then becomes an exact height for the normal ViewPager measure.
 */
package com.belravel.nba.mobile.home.cards.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager as tall as its tallest page, so it can sit in a scrolling list with wrap_content.
 */
class WrapContentViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightSpec = heightMeasureSpec
        if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.EXACTLY) {
            var tallest = 0
            // Only pages the pager currently holds as children are measured, so a taller page that
            // has not been instantiated yet does not count.
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                child.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                tallest = maxOf(tallest, child.measuredHeight)
            }
            // If there are no children or every child has zero height, the original height spec is
            // kept.
            if (tallest > 0) {
                heightSpec = View.MeasureSpec.makeMeasureSpec(tallest + paddingTop + paddingBottom, View.MeasureSpec.EXACTLY)
            }
        }
        super.onMeasure(widthMeasureSpec, heightSpec)
    }
}
