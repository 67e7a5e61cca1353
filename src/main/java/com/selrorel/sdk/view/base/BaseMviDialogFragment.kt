/*
 * Turns a dialog fragment into an RxJava ObservableSource of UI events. Subscriptions, bound
 * streams and directly pushed events all go to one private ObservableSourceDelegate.
 */
package com.selrorel.sdk.view.base

import com.selrorel.sdk.mvi.ObservableSourceDelegate
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Observer

abstract class BaseMviDialogFragment<UIEvent : Any> : BaseDialogFragment(), ObservableSource<UIEvent> {
    private val observableSourceDelegate = ObservableSourceDelegate<UIEvent>()

    override fun subscribe(observer: Observer<in UIEvent>) {
        observableSourceDelegate.subscribe(observer)
    }

    protected fun <V : Any> Observable<V>.bindTo(transformer: (V) -> UIEvent) {
        observableSourceDelegate.bind(this, transformer)
    }

    /**
     * Wraps any ObservableSource as an Observable so it can reuse the extension bindTo with the
     * same transformer.
     */
    protected fun <V : Any> bindTo(source: ObservableSource<V>, transformer: (V) -> UIEvent) = Observable.wrap(source).bindTo(transformer)

    fun onNextUiEvent(uiEvent: UIEvent) = observableSourceDelegate.onNextUiEvent(uiEvent)
}
