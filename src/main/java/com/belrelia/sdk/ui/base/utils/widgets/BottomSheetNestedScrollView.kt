/*
 * Restarts nested scrolling after this view intercepts a touch, so a coordinating parent such as a
 * bottom sheet is told of a fresh vertical nested scroll. Interception sets a flag, and the next
 * onTouchEvent stops the current nested scroll and starts a new one before default handling runs.
 */
package com.belrelia.sdk.ui.base.utils.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView

/**
 * ScrollView that works appropriately with Coordinator's BottomSheetBehavior
 */
class BottomSheetNestedScrollView : NestedScrollView {
    
    constructor(context: Context): super(context)

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    private var needRestartNestedScroll = false
    
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // restart the nested scroll if the previous touch was intercepted
        if (isNestedScrollingEnabled && needRestartNestedScroll) {
            stopNestedScroll()
            startNestedScroll(View.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH)
            needRestartNestedScroll = false
        }

        return super.onTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Overwritten on every intercept call, so a false result clears any restart still pending.
        needRestartNestedScroll = super.onInterceptTouchEvent(ev)

        return needRestartNestedScroll
    }
}
