// Stands in for MVICore's BaseFeature: wish -> action -> actor effects -> reducer state, with post-processing and news.
package com.badoo.mvicore.feature

import com.badoo.mvicore.feature.internal.DisposableCollection
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

open class BaseFeature<Wish : Any, Action : Any, Effect : Any, State : Any, News : Any>(
    initialState: State,
    bootstrapper: (() -> ObservableSource<out Action>)? = null,
    private val wishToAction: (Wish) -> Action,
    private val actor: (State, Action) -> ObservableSource<out Effect>,
    private val reducer: (State, Effect) -> State,
    private val postProcessor: ((Action, Effect, State) -> Action?)? = null,
    private val newsPublisher: ((Action, Effect, State) -> News?)? = null
) : Feature<Wish, State, News> {

    private val actionSubject = PublishSubject.create<Action>()
    private val stateSubject = BehaviorSubject.createDefault(initialState)
    private val newsSubject = PublishSubject.create<News>()
    private val disposables = DisposableCollection()
    private val lock = Any()

    init {
        disposables += actionSubject.subscribe { action -> execute(action) }
        if (bootstrapper != null) {
            disposables += Observable.wrap(bootstrapper()).subscribe { actionSubject.onNext(it) }
        }
    }

    override val state: State
        get() = stateSubject.value!!

    override val news: ObservableSource<News>
        get() = newsSubject

    override fun accept(wish: Wish) {
        actionSubject.onNext(wishToAction(wish))
    }

    override fun subscribe(observer: Observer<in State>) {
        stateSubject.subscribe(observer)
    }

    override fun isDisposed(): Boolean = disposables.isDisposed

    override fun dispose() {
        disposables.dispose()
    }

    private fun execute(action: Action) {
        disposables += Observable.wrap(actor(state, action)).subscribe { effect -> onEffect(action, effect) }
    }

    private fun onEffect(action: Action, effect: Effect) {
        val newState = synchronized(lock) {
            reducer(state, effect).also { stateSubject.onNext(it) }
        }
        newsPublisher?.invoke(action, effect, newState)?.let { newsSubject.onNext(it) }
        postProcessor?.invoke(action, effect, newState)?.let { actionSubject.onNext(it) }
    }
}
