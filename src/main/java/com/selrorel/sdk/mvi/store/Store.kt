/*
 * Extends an MVICore feature with a separate output stream of integration events, beside state and
 * news.
 */
package com.selrorel.sdk.mvi.store

import com.badoo.mvicore.feature.Feature
import io.reactivex.ObservableSource

interface Store<Wish : Any, State : Any, News : Any, IntegrationEvent : Any> : Feature<Wish, State, News> {

    val integrationEvents: ObservableSource<IntegrationEvent>
}
