// Stands in for MVICore's android lifecycle helpers: maps an androidx Lifecycle to Binder BEGIN/END events.
package com.badoo.mvicore.android.lifecycle

import androidx.lifecycle.LifecycleEventObserver
import com.badoo.binder.lifecycle.Lifecycle
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.subjects.BehaviorSubject

abstract class AndroidBinderLifecycle(
    androidLifecycle: androidx.lifecycle.Lifecycle,
    begin: androidx.lifecycle.Lifecycle.Event,
    end: androidx.lifecycle.Lifecycle.Event
) : Lifecycle {

    private val events = BehaviorSubject.create<Lifecycle.Event>()

    init {
        androidLifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                begin -> events.onNext(Lifecycle.Event.BEGIN)
                end -> events.onNext(Lifecycle.Event.END)
                else -> Unit
            }
        })
    }

    override fun subscribe(observer: Observer<in Lifecycle.Event>) {
        events.subscribe(observer)
    }
}

/** Connections live from ON_CREATE until ON_DESTROY. */
class CreateDestroyBinderLifecycle(androidLifecycle: androidx.lifecycle.Lifecycle) : AndroidBinderLifecycle(
    androidLifecycle,
    androidx.lifecycle.Lifecycle.Event.ON_CREATE,
    androidx.lifecycle.Lifecycle.Event.ON_DESTROY
)

/** Connections live from ON_START until ON_STOP. */
class StartStopBinderLifecycle(androidLifecycle: androidx.lifecycle.Lifecycle) : AndroidBinderLifecycle(
    androidLifecycle,
    androidx.lifecycle.Lifecycle.Event.ON_START,
    androidx.lifecycle.Lifecycle.Event.ON_STOP
)

/** Connections live from ON_RESUME until ON_PAUSE. */
class ResumePauseBinderLifecycle(androidLifecycle: androidx.lifecycle.Lifecycle) : AndroidBinderLifecycle(
    androidLifecycle,
    androidx.lifecycle.Lifecycle.Event.ON_RESUME,
    androidx.lifecycle.Lifecycle.Event.ON_PAUSE
)
