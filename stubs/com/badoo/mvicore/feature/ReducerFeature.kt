// Stands in for MVICore's ReducerFeature: each wish is its own effect and goes straight to the reducer.
package com.badoo.mvicore.feature

import io.reactivex.Observable
import io.reactivex.ObservableSource

open class ReducerFeature<Wish : Any, State : Any, News : Any>(
    initialState: State,
    reducer: (State, Wish) -> State,
    bootstrapper: (() -> ObservableSource<out Wish>)? = null,
    newsPublisher: ((Wish, Wish, State) -> News?)? = null
) : BaseFeature<Wish, Wish, Wish, State, News>(
    initialState = initialState,
    bootstrapper = bootstrapper,
    wishToAction = { it },
    actor = { _, wish -> Observable.just(wish) },
    reducer = reducer,
    newsPublisher = newsPublisher
)
