package com.belrelia.sdk.ui.base.utils

import androidx.lifecycle.Observer

/**
 * Implementation of observer for simple process each main life event.
 *@property observed for OBSERVED state from [obsFunc]
 *@property skipped for SKIPPED state from [obsFunc]
 */
class AppObserver<T>(private val obsFunc: AppObserver<T>.(value: T)-> AppObserver.State) : Observer<T> {
    enum class State{
        SKIPPED, // skipped observation, counted in skipped
        OBSERVED, // observed one more time
        IGNORED // ignored, not counted
    }

    var observed: Int = 0

    var skipped: Int = 0

    var tag: String?=null // unused by default

    var enabled: Boolean=true // unused by default

    override fun onChanged(value: T) {
        // The receiver is this observer, so obsFunc can read its counters, tag and enabled flag.
        when(obsFunc.invoke(this, value) ){
            State.SKIPPED -> skipped++
            State.OBSERVED -> observed++
            State.IGNORED -> {}
        }
    }

}
