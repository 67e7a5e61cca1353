// Stands in for MVICore's Feature: takes wishes, exposes the state stream and the current state, and a news stream.
package com.badoo.mvicore.feature

import io.reactivex.ObservableSource
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

interface Feature<Wish : Any, State : Any, News : Any> : Consumer<Wish>, ObservableSource<State>, Disposable {

    val state: State

    val news: ObservableSource<News>
}
