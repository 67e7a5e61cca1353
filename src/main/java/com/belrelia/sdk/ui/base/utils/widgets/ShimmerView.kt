/*
 * Fades the whole container, children included, by letting a repeating value animator drive the
 * view's alpha while the effect is on. setEffectEnabled creates or drops that animator, detaching
 * from the window cancels it, and attaching starts it again if the effect is still on.
 */
package com.belrelia.sdk.ui.base.utils.widgets

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A container whose content pulses (fades in and out) while the effect is enabled, as a loading
 * placeholder.
 */
class ShimmerView : FrameLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var animator: ValueAnimator? = null

    private var effectOn = false

    fun setEffectEnabled(enabled: Boolean) {
        // Asking for the current state again does nothing, so a running pulse is not restarted.
        if (enabled == effectOn) return
        effectOn = enabled
        animator?.cancel()
        animator = null
        if (enabled) {
            animator = ValueAnimator.ofFloat(1f, MIN_ALPHA).apply {
                duration = PULSE_DURATION
                repeatMode = ValueAnimator.REVERSE
                repeatCount = ValueAnimator.INFINITE
                addUpdateListener { alpha = it.animatedValue as Float }
                start()
            }
        } else {
            // Cancelling leaves the alpha wherever the pulse had reached, so switching off sets
            // full opacity back.
            alpha = 1f
        }
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (effectOn) animator?.start()
    }

    private companion object {
        const val MIN_ALPHA = 0.3f
        const val PULSE_DURATION = 700L
    }
}
