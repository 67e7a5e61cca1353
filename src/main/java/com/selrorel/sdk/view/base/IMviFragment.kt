/*
 * Lets a fragment serve as an RxJava ObservableSource of UI events by forwarding subscriptions,
 * single events and bound streams to one ObservableSourceDelegate.
 */
package com.selrorel.sdk.view.base

import com.selrorel.sdk.mvi.ObservableSourceDelegate
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Observer

interface IMviFragment<T>: ObservableSource<T> {

    val observableSourceDelegate: ObservableSourceDelegate<T>

    /**
     * Maps each emitted V to a T through transformer and hands the stream to the delegate.
     */
    fun <V : Any> Observable<V>.bindTo(transformer: (V) -> T) {
        observableSourceDelegate.bind(this, transformer)
    }

    fun <V : Any> bindTo(source: ObservableSource<V>, transformer: (V) -> T) = Observable.wrap(source).bindTo(transformer)

    fun onNextUiEvent(uiEvent: T) {
        observableSourceDelegate.onNextUiEvent(uiEvent)
    }

    override fun subscribe(observer: Observer<in T>) {
        observableSourceDelegate.subscribe(observer)
    }
}
