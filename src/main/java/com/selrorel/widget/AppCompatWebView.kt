/*
 * WebView that forwards scroll-position changes and over-scroll events to optional listeners. Each
 * listener is held in its own field and is cleared by passing null to its setter. Both overrides
 * call the superclass first, so the WebView has already applied the scroll before any listener is
 * told.
 */
package com.selrorel.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.webkit.WebView

class AppCompatWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    private var onScrollChangeListener: OnScrollChangeListener? = null
    private var onOverScrolledListener: OnOverScrolledListener? = null

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)

        // The new position comes before the old one: scrolling down 40px from 100 gives t=140 and
        // oldt=100.
        onScrollChangeListener?.onScrollChange(this, l, t, oldl, oldt)
    }

    fun setOnScrollChangeListener(onScrollChangeListener: OnScrollChangeListener?) {
        this.onScrollChangeListener = onScrollChangeListener
    }

    fun setOnOverScrolledListener(onOverScrolledListener: OnOverScrolledListener?) {
        this.onOverScrolledListener = onOverScrolledListener
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        // clampedX and clampedY are true when the scroll was held at the over-scroll bounds in
        // that direction, which lets a listener detect a pull past a content edge.
        onOverScrolledListener?.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
    }

    interface OnScrollChangeListener {
        fun onScrollChange(view: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int)
    }

    interface OnOverScrolledListener {
        fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean)
    }
}
