/*
 * Helpers that filter LiveData deliveries: skipping the value already held, firing only when a
 * loading value is followed by a loaded one, or posting a changed value again.
 */
package com.belrelia.sdk.ui.base.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * Observes [liveData] for the life of [owner], with the current value delivered first.
 */
fun <T> observe(liveData: LiveData<T>, owner: LifecycleOwner, observer: (T) -> Unit) {
    liveData.observe(owner, Observer<T> { observer(it) })
}

/**
 * Observes only the changes made after this call: the value held at the time of the call is not
 * delivered.
 */
fun <T> LiveData<T>.observeLater(owner: LifecycleOwner, observer: (T) -> Unit) {
    // The held instance is captured now and compared by identity. Only the very first delivery can
    // be skipped, and only when it is that same object.
    val initial = value
    var first = true
    observe(owner, Observer<T> {
        // LiveData hands a new observer the value it holds; that first delivery is skipped.
        val skip = first && it === initial
        first = false
        if (!skip) observer(it)
    })
}

/**
 * Calls [observer] with the data each time a load of this live data finishes (the state goes
 * from loading to not loading).
 */
fun <T> LoadableLiveData<T>.observeLoaded(owner: LifecycleOwner, observer: (T) -> Unit) {
    observeWith(owner, { it.isLoading }, { !it.isLoading }) { observer(it.data) }
}

/**
 * Calls [observer] on each transition from a value matching [onLoading] to a later value matching
 * [onLoaded].
 */
fun <T> LiveData<T>.observeWith(
    owner: LifecycleOwner,
    onLoading: (T) -> Boolean,
    onLoaded: (T) -> Boolean,
    observer: (T) -> Unit
) {
    var armed = false
    observe(owner, Observer<T> {
        // The loaded test runs before arming. For the sequence loading, loaded, loaded the
        // observer fires once, on the first loaded value. A value that matches both tests can fire
        // and arm again in one step.
        if (armed && onLoaded(it)) {
            armed = false
            observer(it)
        }
        if (onLoading(it)) armed = true
    })
}

/**
 * Posts the held value again, so observers see the object's changed state.
 */
fun <T> MutableLiveData<T>.postNotifyObservers() {
    // The value is read on the calling thread and posted to the main thread, where observers get
    // it again even though it is the same object.
    postValue(value)
}
