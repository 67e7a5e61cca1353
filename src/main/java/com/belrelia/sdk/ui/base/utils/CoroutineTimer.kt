/*
 * Runs a coroutine loop that fires onTick whenever a tickTime boundary passes and onPeriod
 * whenever a periodTime boundary passes, both measured from the shared start timestamp. Callbacks
 * are set through chainable setters, and stop or restart cancel the loop.
 */
package com.belrelia.sdk.ui.base.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class CoroutineTimer(val tickTime: Long, val periodTime: Long = tickTime) {

    /**
     * Origin for all boundaries; only stop(true) moves it, so a plain stop then start keeps the
     * old schedule and counters.
     */
    private var start = System.currentTimeMillis()

    private var task: Job? = null

    private var ticks = 0L
    private var periods = 0L

    private var onTick: (() -> Unit)? = null
    private var onPeriod: (() -> Unit)? = null

    /**
     * Elapsed time inside the current period, e.g. periodTime 1000 and 2500 ms since start gives
     * 500.
     */
    fun getTime() = (System.currentTimeMillis() - start) % periodTime

    fun onTick(action: () -> Unit) = apply { onTick = action }
    fun onPeriod(action: () -> Unit) = apply { onPeriod = action }

    fun start(scope: CoroutineScope, context: CoroutineContext) {
        task = scope.launch(context) {
            while (true) {

                ((System.currentTimeMillis() - start) / tickTime).let {
                    // Compares against the last seen index instead of counting, so several missed
                    // boundaries yield one callback; nothing fires at elapsed zero because the
                    // counter starts at 0.
                    if (ticks != it) {
                        ticks = it
                        onTick?.invoke()
                    }
                }

                ((System.currentTimeMillis() - start) / periodTime).let {
                    if (periods != it) {
                        periods = it
                        onPeriod?.invoke()
                    }
                }

                // Sleep until the next tick boundary, relative to the start time
                val timeEstimated = start + tickTime * (ticks + 1) - System.currentTimeMillis()
                // Example: start 0, tickTime 100, ticks 3, now 350 gives 400 - 350 = 50 ms; a late
                // loop would give a negative value, which becomes 0.
                val timeToWait = timeEstimated.coerceAtLeast(0)

                delay(timeToWait)
            }
        }
    }

    fun restart(scope: CoroutineScope, context: CoroutineContext) {
        // Resets the origin and counters before relaunching, so counting starts again from zero.
        stop(true)
        start(scope, context)
    }

    fun stop(reset: Boolean = false) {
        task?.cancel()
        task = null

        if (reset) {
            start = System.currentTimeMillis()
            ticks = 0
            periods = 0
        }
    }
}
