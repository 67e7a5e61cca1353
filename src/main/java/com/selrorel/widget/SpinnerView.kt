/*
 * Shows an image that plays the animation named by the swAnimation attribute, or a default
 * animation resource when that attribute is absent or zero, and starts it as soon as it is
 * constructed. start and stop switch visibility together with the animation, and the isRunning
 * flag turns repeated calls into no-ops.
 */
package com.selrorel.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatImageView

class SpinnerView : AppCompatImageView {

    private val DEFAULT_ANIMATION_RES_ID = R.anim.fsof_spinner_rotate_anim

    private var spinnerAnimation: Animation? = null
    /**
     * Starts false, so the start call at the end of init always proceeds.
     */
    private var isRunning = false

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {

        // In the layout editor no animation is loaded and start is never called, so isRunning
        // stays false.
        if (isInEditMode) return

        if (attrs != null) {
            context.theme.obtainStyledAttributes(attrs, R.styleable.SpinnerView, 0, 0).apply {
                try {
                    val animation = getResourceId(R.styleable.SpinnerView_swAnimation, 0)
                    if (animation != 0) {
                        spinnerAnimation = AnimationUtils.loadAnimation(context, animation)
                    }
                } finally {
                    recycle()
                }
            }
        }
        // Also covers the no-attrs constructor and an swAnimation value of 0.
        if (spinnerAnimation == null) {
            spinnerAnimation = AnimationUtils.loadAnimation(context, DEFAULT_ANIMATION_RES_ID)
        }
        start()
    }

    fun stop() {
        if (!isRunning) return
        clearAnimation()
        // GONE also gives up the view's layout space, not just its pixels.
        visibility = View.GONE
        isRunning = false
    }

    fun start() {
        if (isRunning) return
        visibility = View.VISIBLE
        // The same Animation instance is restarted from its beginning on each start that follows a
        // stop.
        startAnimation(spinnerAnimation)
        isRunning = true
    }
}
