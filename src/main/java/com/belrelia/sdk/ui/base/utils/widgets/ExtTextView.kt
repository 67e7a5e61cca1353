/*
 * Replaces the platform marquee with its own back-and-forth scroll. Requesting MARQUEE gives the
 * superclass null and restarts the animation clock. Each draw then sets scrollX from the elapsed
 * time and posts another invalidate, so frames keep coming while the first line overflows the
 * view.
 */
package com.belrelia.sdk.ui.base.utils.widgets

import android.content.Context
import android.graphics.Canvas
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.belrelia.sdk.core.utils.clamp
import com.belrelia.sdk.core.utils.so
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos

open class ExtTextView : AppCompatTextView {

    private var lrMarquee = false
    private var marqueeOffset: Long = 0

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, android.R.attr.textViewStyle)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    override fun setEllipsize(where: TextUtils.TruncateAt?) {
        lrMarquee = if (where == TextUtils.TruncateAt.MARQUEE) {
            super.setEllipsize(null).so(true)
        } else {
            super.setEllipsize(where).so(false)
        }
        if (lrMarquee) {
            marqueeOffset = System.currentTimeMillis()
        }
    }

    /**
     * Reports no ellipsizing while the custom marquee runs.
     */
    override fun getEllipsize(): TextUtils.TruncateAt? =
        if (lrMarquee) null else super.getEllipsize()

    // Eased back-and-forth scroll offset with a pause at each end
    private fun getMarqueScroll(l: Float): Int {
        val t = (System.currentTimeMillis() - marqueeOffset).toDouble()
        val s = l.toDouble() * MARQUEE_TIME_FACTOR
        val r = MARQUEE_CALM_TIME / s
        // Example: l = 100 gives s = 1000 and r = 2, so one cycle lasts 6000 ms. From t = 0 it
        // holds offset 0 for 1000 ms and eases to 100 over 1000 ms. It holds there for 2000 ms,
        // eases back over 1000 ms, then holds 0 for 1000 ms before repeating.
        val c = 1 + r - (t / s) % (2 * (1 + r))
        val a = (clamp(r / 2 + 1 - abs(c), 0.0, 1.0) * PI)
        var v = 0.5 - cos(a) * 0.5
        v = 0.5 - cos(v * PI) * 0.5
        val o = v * l

        return o.toInt()
    }

    override fun draw(canvas: Canvas) {
        if (lrMarquee) {
            val l = layout
            val w = measuredWidth
            // Only the first line's overflow past the measured width is scrolled.
            val s = l.getLineWidth(0) - w
            if (s > 0) {
                scrollX = getMarqueScroll(s.toFloat())
                postInvalidate()
            }
        }
        super.draw(canvas)
    }

    companion object {
        private const val MARQUEE_TIME_FACTOR = 10.0
        private const val MARQUEE_CALM_TIME = 2000.0
    }
}
