/*
 * Callers set a target with animate and then read value on each frame. The value moves from `from`
 * to `to` by the time elapsed since startTime. After finish, or with the initial zero start time,
 * it reports `to` directly.
 */
package com.belrelia.sdk.ui.base.utils

import android.os.SystemClock
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator

/**
 * A value animated over [duration] ms from its current value to a target, read by polling
 * [value] (e.g. from a drawable's draw pass) until [isFinished].
 */
class SimpleAnimator(
    private val duration: Long,
    initialValue: Float = 0f,
    private val interpolator: Interpolator = AccelerateDecelerateInterpolator()
) {
    private var from = initialValue
    private var to = initialValue
    private var startTime = 0L

    val isFinished: Boolean
        get() = SystemClock.uptimeMillis() - startTime >= duration

    val value: Float
        get() {
            val elapsed = SystemClock.uptimeMillis() - startTime
            // A non-positive duration counts as already done, which also avoids a division by
            // zero.
            if (duration <= 0 || elapsed >= duration) return to
            val fraction = interpolator.getInterpolation(elapsed.toFloat() / duration)
            // Example: duration 300, from 0 to 1, and 150 ms elapsed. The fraction is 0.5, which
            // the default accelerate-decelerate curve maps to 0.5, so value is 0.5.
            return from + (to - from) * fraction
        }

    /**
     * Starts a new animation from the value shown now, so an interrupted animation does not jump.
     */
    fun animate(to: Float, from: Float = value) {
        this.from = from
        this.to = to
        startTime = SystemClock.uptimeMillis()
    }

    /**
     * Jumps to the target value.
     */
    fun finish() {
        // A zero start time puts the elapsed time far beyond any normal duration, so value returns
        // `to` and isFinished is true.
        from = to
        startTime = 0L
    }
}
