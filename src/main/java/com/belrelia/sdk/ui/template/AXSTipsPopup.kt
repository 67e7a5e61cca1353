/*
 * Shows a view in its own non-focusable window above an activity, placed beside an anchor view by
 * a Gravity value plus pixel offsets. A companion factory builds an instance and calls the private
 * show, which stores the placement data, sets the click behaviour, observes the owner's lifecycle
 * and listens to the anchor's root layout and the anchor's attach state. Placement is measured and
 * computed before the view is added to the WindowManager, and is recomputed and pushed again on
 * each root layout pass or anchor reattach. Closing, by click, pause or close(), removes both
 * listeners and the window view and clears the state, so later updates and closes return early.
 */
package com.belrelia.sdk.ui.template

import android.app.Activity
import android.graphics.PixelFormat
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.belrelia.sdk.ui.base.utils.ext.inflate

class AXSTipsPopup private constructor() : LifecycleObserver {
    private var content: View? = null
    private var displayInfo: DisplayInfo? = null
    private var windowManager: WindowManager? = null
    /**
     * TOP|LEFT gravity makes x and y offsets from the window's top-left corner; the flags keep the
     * tip from taking focus and let touches outside it reach the activity.
     */
    private val windowLayoutParams = WindowManager.LayoutParams().apply {
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        gravity = Gravity.TOP or Gravity.LEFT
        flags =
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
        format = PixelFormat.TRANSLUCENT
    }
    /**
     * Every layout pass of the anchor's root re-runs placement, so the tip follows the anchor when
     * it moves or resizes.
     */
    private val layoutChangeListener: View.OnLayoutChangeListener =
        object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                updateInternal()
            }
        }
    private val attachChangeListener: View.OnAttachStateChangeListener =
        object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View?) {
                updateInternal()
            }

            // Detaching needs no work here; closing is left to the click, pause and close paths.
            override fun onViewDetachedFromWindow(v: View?) {
            }
        }

    /**
     * The order matters: the placement data and window manager must be set before resolvePlacement
     * and showInternal read them, and placement must be computed before the view is added.
     */
    private fun show(
        activity: Activity,
        lifecycleOwner: LifecycleOwner?,
        content: View,
        anchor: View,
        gravity: Int,
        xOffset: Float = 0f,
        yOffset: Float = 0f,
        onClick: ((AXSTipsPopup) -> Unit)? = null
    ): AXSTipsPopup {
        displayInfo = DisplayInfo(anchor, gravity, xOffset, yOffset)
        this.content = content.apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            setOnClickListener {
                // When onClick is given it runs instead of closing, so that caller must call close
                // itself; only a null onClick closes the tip on click.
                onClick?.invoke(this@AXSTipsPopup) ?: closeInternal()
            }
        }
        lifecycleOwner?.lifecycle?.addObserver(this)
        windowManager = activity.windowManager
        anchor.rootView.addOnLayoutChangeListener(layoutChangeListener)
        anchor.addOnAttachStateChangeListener(attachChangeListener)
        resolvePlacement()
        showInternal()
        return this
    }

    fun close() {
        closeInternal()
    }

    /**
     * Measures the content with the root view's size as an upper bound, starts from the anchor's
     * position in its window, then adds the gravity shift and the offsets, which are truncated to
     * whole pixels.
     */
    private fun resolvePlacement() {
        content ?: return
        val displayInfo = displayInfo ?: return
        val location = IntArray(2)
        displayInfo.anchor.also {
            content!!.measure(
                View.MeasureSpec.makeMeasureSpec(it.rootView.width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(it.rootView.height, View.MeasureSpec.AT_MOST)
            )
            it.getLocationInWindow(location)
            resolveGravityOffset(content!!, displayInfo.anchor, displayInfo.gravity, location)
        }
        windowLayoutParams.x = displayInfo.xOffset.toInt() + location[0]
        windowLayoutParams.y = displayInfo.yOffset.toInt() + location[1]
    }

    private fun resolveGravityOffset(
        content: View,
        anchor: View,
        gravity: Int,
        offset: IntArray
    ) {
        // The anchor box is grown by the content's size on every side so Gravity.apply puts the
        // content just outside the anchor; for example, anchor 100x40 and content 60x20 give the
        // box (-60,-20)-(160,60), and TOP|CENTER_HORIZONTAL yields left 20 and top -20, which is
        // above the anchor and centred over it.
        val anchorRect = Rect(
            -content.measuredWidth, -content.measuredHeight,
            anchor.width + content.measuredWidth, anchor.height + content.measuredHeight
        )
        val contentRect = Rect()
        Gravity.apply(
            gravity, content.measuredWidth, content.measuredHeight,
            anchorRect, contentRect, content.layoutDirection
        )
        // The shift is relative to the anchor's corner, so it is added to the anchor location
        // already in the array.
        offset[0] += contentRect.left
        offset[1] += contentRect.top
    }

    /**
     * Pausing the owning activity or fragment closes the tip.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        closeInternal()
    }

    /**
     * Skipped once closed, because content is then null.
     */
    private fun updateInternal() {
        val content = content ?: return
        resolvePlacement()
        windowManager?.run {
            updateViewLayout(content, windowLayoutParams)
        }
    }

    private fun showInternal() {
        val content = content ?: return
        windowManager?.run {
            addView(content, windowLayoutParams)
        }
        // The view is added fully transparent and then animated to opaque, giving a fade-in.
        content.run {
            alpha = 0f
            animate().alpha(1f)
        }
    }

    private fun closeInternal() {
        val content = content ?: return
        displayInfo?.anchor?.rootView?.removeOnLayoutChangeListener(layoutChangeListener)
        displayInfo?.anchor?.removeOnAttachStateChangeListener(attachChangeListener)
        // Any exception from removeView is ignored, so a close after the window has already gone
        // does not throw.
        try {
            windowManager?.removeView(content)
        } catch (e: Exception) {
        }
        this.content = null
        displayInfo = null
    }

    /**
     * Activity overloads use the activity as lifecycle owner, while fragment overloads use the
     * fragment, so the tip closes when that fragment pauses; the layout-id overloads inflate the
     * content first.
     */
    companion object {
        fun show(
            activity: FragmentActivity,
            content: View,
            anchor: View,
            gravity: Int,
            xOffset: Float = 0f,
            yOffset: Float = 0f,
            onClick: ((AXSTipsPopup) -> Unit)? = null
        ) = AXSTipsPopup().show(
            activity, activity, content, anchor, gravity,
            xOffset, yOffset, onClick
        )

        fun show(
            fragment: Fragment,
            content: View,
            anchor: View,
            gravity: Int,
            xOffset: Float = 0f,
            yOffset: Float = 0f,
            onClick: ((AXSTipsPopup) -> Unit)? = null
        ) = AXSTipsPopup().show(
            fragment.requireActivity(), fragment, content, anchor, gravity,
            xOffset, yOffset, onClick
        )

        fun show(
            activity: FragmentActivity,
            @LayoutRes contentId: Int,
            anchor: View,
            gravity: Int,
            xOffset: Float = 0f,
            yOffset: Float = 0f,
            onClick: ((AXSTipsPopup) -> Unit)? = null
        ) =
            AXSTipsPopup().show(
                activity, activity, activity.inflate(contentId), anchor, gravity,
                xOffset, yOffset, onClick
            )

        fun show(
            fragment: Fragment,
            @LayoutRes contentId: Int,
            anchor: View,
            gravity: Int,
            xOffset: Float = 0f,
            yOffset: Float = 0f,
            onClick: ((AXSTipsPopup) -> Unit)? = null
        ) =
            AXSTipsPopup().show(
                fragment.requireActivity(), fragment, fragment.inflate(contentId), anchor, gravity,
                xOffset, yOffset, onClick
            )
    }

    private data class DisplayInfo(
        val anchor: View,
        val gravity: Int,
        val xOffset: Float,
        val yOffset: Float
    )
}
