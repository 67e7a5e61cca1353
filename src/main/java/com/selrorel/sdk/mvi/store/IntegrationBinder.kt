/*
 * Routes events from any observable source into one wish consumer, converting each event with a
 * caller-supplied transformer through a single shared Binder.
 */
package com.selrorel.sdk.mvi.store

import com.badoo.binder.Binder
import com.badoo.binder.using

import io.reactivex.ObservableSource
import io.reactivex.functions.Consumer

open class IntegrationBinder<Wish>(private val wishConsumer: Consumer<Wish>) {
    private val binder = Binder()

    fun <IntegrationEvent> bindEvents(
        eventPublisher: ObservableSource<IntegrationEvent>,
        transformer: (IntegrationEvent) -> Wish?
    ) {
        // Each call adds another connection to the same binder, so earlier bindings stay active.
        binder.bind(eventPublisher to wishConsumer using transformer)
    }
}
