/*
 * Lets an activity act as an RxJava ObservableSource of UI events. Subscriptions, bound
 * observables mapped through a transformer and directly pushed events all go to one private
 * ObservableSourceDelegate.
 */
package com.selrorel.sdk.view.base

import com.selrorel.sdk.mvi.ObservableSourceDelegate
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Observer

open class BaseMviActivity<T> : BaseActivity(), ObservableSource<T> {
    private val observableSourceDelegate = ObservableSourceDelegate<T>()

    override fun subscribe(observer: Observer<in T>) {
        observableSourceDelegate.subscribe(observer)
    }

    protected fun <V : Any> Observable<V>.bindTo(transformer: (V) -> T) {
        observableSourceDelegate.bind(this, transformer)
    }

    fun onNextUiEvent(uiEvent: T) = observableSourceDelegate.onNextUiEvent(uiEvent)
}
