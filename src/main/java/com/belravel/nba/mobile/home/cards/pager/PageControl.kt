/*
 * Draws a row of page dots that is centred in the view. The number of dots and the selected dot
 * are set from outside, and changing either redraws the row. Changing the count also measures the
 * view again, because its width depends on the count.
 */
package com.belravel.nba.mobile.home.cards.pager

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Page indicator dots for a pager: one dot per page, the current page's dot in the selected colour.
 */
class PageControl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val density = context.resources.displayMetrics.density
    /**
     * Sizes are in pixels. At density 2 the radius is 7 and the spacing between dot centres is 20.
     */
    private val dotRadius = 3.5f * density
    private val dotSpacing = 10f * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var numberOfDots = 0
    private var selectedDot = 0
    private var selectedColor = Color.DKGRAY
    private var unselectedColor = Color.LTGRAY

    fun setNumberOfDots(count: Int) {
        numberOfDots = count
        // If the selected dot falls outside a shorter row, selection goes back to the first dot.
        if (selectedDot >= count) selectedDot = 0
        // The measured width depends on the count, so a layout pass is needed as well as a redraw.
        requestLayout()
        invalidate()
    }

    fun getNumberOfDots(): Int = numberOfDots

    fun updateStyling(selectedColor: Int, unselectedColor: Int) {
        this.selectedColor = selectedColor
        this.unselectedColor = unselectedColor
        invalidate()
    }

    /** Marks page [position] as the current one. */
    fun setSelected(position: Int) {
        // There is no bounds check here, so a position outside 0 until count leaves every dot
        // drawn in the unselected colour.
        selectedDot = position
        invalidate()
    }

    fun getSelectedDot(): Int = selectedDot

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width runs from the left edge of the first dot to the right edge of the last. With 3
        // dots at density 2 this is 2 × 20 + 14 = 54 px, plus padding.
        val width = if (numberOfDots > 0) ((numberOfDots - 1) * dotSpacing + 2 * dotRadius).toInt() else 0
        setMeasuredDimension(
            resolveSize(width + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize((2 * dotRadius).toInt() + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (numberOfDots <= 0) return
        val rowWidth = (numberOfDots - 1) * dotSpacing
        // The dot centres are centred in the full width: the first centre sits half the leftover
        // space in from the left edge.
        var x = (width - rowWidth) / 2f
        val y = height / 2f
        for (i in 0 until numberOfDots) {
            paint.color = if (i == selectedDot) selectedColor else unselectedColor
            canvas.drawCircle(x, y, dotRadius, paint)
            x += dotSpacing
        }
    }
}
