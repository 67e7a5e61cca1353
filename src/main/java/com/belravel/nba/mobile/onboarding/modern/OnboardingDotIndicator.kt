/*
 * Draws a centred horizontal row of dots sized in density-independent pixels, one of which is
 * highlighted. totalDots drives both measuring and drawing, activedPosition picks the highlighted
 * dot, and either drawable may be swapped at any time. Every setter invalidates, but only
 * totalDots also requests a layout, because it alone changes the measured width.
 */
package com.belravel.nba.mobile.onboarding.modern

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View

/**
 * Onboarding progress as a row of dots, one per page; the dot of the current page uses
 * [activedDotDrawable], the others [normalDotDrawable].
 */
class OnboardingDotIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val density = context.resources.displayMetrics.density
    /**
     * Dot size and gap are 8dp each, which is 16 pixels at density 2.
     */
    private val dotSize = (8 * density).toInt()
    private val dotSpacing = (8 * density).toInt()

    var totalDots: Int = 0
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    var activedPosition: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    var normalDotDrawable: Drawable? = dot(Color.LTGRAY)
        set(value) {
            field = value
            invalidate()
        }

    var activedDotDrawable: Drawable? = dot(Color.DKGRAY)
        set(value) {
            field = value
            invalidate()
        }

    private fun dot(color: Int): Drawable = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(color)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Five dots of 16 pixels give 5 × 16 + 4 × 16 = 144 pixels. Zero dots measure 0 instead of
        // a negative gap, and resolveSize then applies the parent's limits.
        val width = if (totalDots > 0) totalDots * dotSize + (totalDots - 1) * dotSpacing else 0
        setMeasuredDimension(
            resolveSize(width + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(dotSize + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (totalDots <= 0) return
        val rowWidth = totalDots * dotSize + (totalDots - 1) * dotSpacing
        // Centres the row in the full view width, with padding not subtracted. A 200-pixel view
        // with a 144-pixel row starts drawing at 28.
        var left = (width - rowWidth) / 2
        val top = (height - dotSize) / 2
        for (i in 0 until totalDots) {
            // A position outside 0 until totalDots highlights no dot. A null drawable leaves a
            // blank slot, but the spacing is kept.
            val drawable = if (i == activedPosition) activedDotDrawable else normalDotDrawable
            drawable?.setBounds(left, top, left + dotSize, top + dotSize)
            drawable?.draw(canvas)
            left += dotSize + dotSpacing
        }
    }
}
