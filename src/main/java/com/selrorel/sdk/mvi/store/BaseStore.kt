/*
 * Runs a one-way MVI loop on a set of subjects. Wishes, bootstrapper output and post-processor
 * follow-ups all enter actionSubject, whose single subscriber hands each action, with the current
 * state, to the actor. Every emitted effect is reduced under a lock and published as the new
 * state. News, integration events, navigation and finally any follow-up action are then derived
 * from it. Disposing stops that loop and any running actors but does not complete the subjects.
 */
package com.selrorel.sdk.mvi.store

import android.os.Looper
import com.selrorel.sdk.navigation.INavigationEvent
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/**
 * MVI store: a wish becomes an action, the actor turns the action into effects, the reducer folds
 * each effect into the state. After each effect the post-processor may trigger a follow-up action,
 * the news publisher a one-off news item, the integration event publisher an event for other
 * stores, and the navigation processor a navigation event handled by its dispatcher.
 */
open class BaseStore<Wish : Any, Action : Any, Effect : Any, State : Any, News : Any, IntegrationEvent : Any, NavEvent : INavigationEvent>(
    initialState: State,
    bootstrapper: (() -> Observable<out Action>)? = null,
    private val wishToAction: (Wish) -> Action,
    private val actor: (State, Action) -> Observable<out Effect>,
    private val reducer: (State, Effect) -> State,
    private val postProcessor: ((Action, Effect, State) -> Action?)? = null,
    private val newsPublisher: ((Action, Effect, State) -> News?)? = null,
    private val integrationEventPublisher: ((Action, Effect, State) -> IntegrationEvent?)? = null,
    private val navigationProcessor: NavigationProcessor<Action, Effect, State, NavEvent>? = null
) : Store<Wish, State, News, IntegrationEvent> {

    private val actionSubject = PublishSubject.create<Action>()
    /**
     * A BehaviorSubject, so new state subscribers get the current state at once and state is never
     * empty.
     */
    protected val stateSubject: BehaviorSubject<State> = BehaviorSubject.createDefault(initialState)
    private val newsSubject = PublishSubject.create<News>()
    private val integrationEventSubject = PublishSubject.create<IntegrationEvent>()
    private val disposables = CompositeDisposable()
    /**
     * Makes reduce-and-publish atomic, so effects from different threads each build on the latest
     * state.
     */
    private val lock = Any()

    init {
        disposables.add(actionSubject.subscribe { action -> execute(action) })
        if (bootstrapper != null) {
            // started once the store is built, so bindings made in a subclass's init see its actions
            disposables.add(bootstrapper().subscribeOn(AndroidSchedulers.mainThread()).subscribe { action -> actionSubject.onNext(action) })
        }
    }

    override val state: State
        get() = stateSubject.value!!

    override val news: ObservableSource<News>
        get() = newsSubject

    override val integrationEvents: ObservableSource<IntegrationEvent>
        get() = integrationEventSubject

    override fun accept(wish: Wish) {
        // wishes from background streams (a debounced search field) are handled on the main thread, where the
        // views take the states
        if (Looper.myLooper() == Looper.getMainLooper()) {
            actionSubject.onNext(wishToAction(wish))
        } else {
            // The wish-to-action mapping also runs on the main thread in this case.
            AndroidSchedulers.mainThread().scheduleDirect { actionSubject.onNext(wishToAction(wish)) }
        }
    }

    open override fun subscribe(observer: Observer<in State>) {
        stateSubject.subscribe(observer)
    }

    override fun isDisposed(): Boolean = disposables.isDisposed

    override fun dispose() {
        disposables.dispose()
    }

    private fun execute(action: Action) {
        // The actor sees the state at the moment the action arrives. Its subscription joins the
        // disposables, so dispose cancels actors that are still running.
        disposables.add(actor(state, action).subscribe { effect -> onEffect(action, effect) })
    }

    private fun onEffect(action: Action, effect: Effect) {
        val newState = synchronized(lock) {
            reducer(state, effect).also { stateSubject.onNext(it) }
        }
        // The publishers see the state after this effect.
        newsPublisher?.invoke(action, effect, newState)?.let { newsSubject.onNext(it) }
        integrationEventPublisher?.invoke(action, effect, newState)?.let { integrationEventSubject.onNext(it) }
        navigationProcessor?.let { processor ->
            processor.navigationProducer(action, effect, newState)?.let { processor.navigationDispatcher.handleEvent(it) }
        }
        // The follow-up goes through the same subject last. Because PublishSubject emits
        // synchronously, it is executed before onEffect returns.
        postProcessor?.invoke(action, effect, newState)?.let { actionSubject.onNext(it) }
    }
}
