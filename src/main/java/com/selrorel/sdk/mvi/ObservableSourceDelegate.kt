/*
 * Funnels UI events from many sources into one PublishSubject that observers subscribe to. bind
 * maps each source through a transformer, with logging, and forwards the results. onNextUiEvent
 * pushes events directly. Subscribers get only events emitted after they subscribe.
 */
package com.selrorel.sdk.mvi

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

import timber.log.Timber

typealias UiEvent = Any

class ObservableSourceDelegate<T> : ObservableSource<T> {
	private val uiEventsSource: PublishSubject<T> = PublishSubject.create()
	private val subscriptions = CompositeDisposable()

	override fun subscribe(observer: Observer<in T>) {
		uiEventsSource.subscribe(observer)
	}

	fun <V : UiEvent> bind(source: Observable<V>, transformer: (V) -> T) {
		var disposable = source
			.map {
				Timber.d("BIND before transform ($source): ${source::class.java.name}")
				it
			}
			.map { transformer(it) }
			.map {
				Timber.d("BIND after transform ($source): ${source::class.java.name}=>$it")
				it
			}
			.subscribe(
				{ uiEventsSource.onNext(it) },
				{
					Timber.e(it, "Unhandled error in mvi binding transformation: $source")
					throw it
				}
			)
		untilUnbind(disposable)
	}

	fun onNextUiEvent(uiEvent: T) {
		uiEventsSource.onNext(uiEvent)
	}

	fun unbindAll() {
		// clear disposes all bindings but leaves the container usable, so bind can be called again
		// afterwards.
		subscriptions.clear()
	}

	private fun untilUnbind(disposable: Disposable) = subscriptions.add(disposable)
}
