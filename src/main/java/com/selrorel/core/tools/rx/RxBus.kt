/*
 * Event bus over a PublishRelay, which never terminates, so subscribers get only events posted
 * after they subscribe. postSticky also stores the latest event, and the sticky observe methods
 * emit that stored event first, then live ones.
 */
package com.selrorel.core.tools.rx

import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable

class RxBus<T> {

    private val publishRelay = PublishRelay.create<T>()

    /**
     * Public and mutable: setting it to null stops replay for later sticky subscribers.
     */
    var stickyEvent: T? = null

    fun <E : T> post(event: E) {
        publishRelay.accept(event)
    }

    fun <E : T> postSticky(event: E) {
        post(event)
        stickyEvent = event
    }

    fun observeEvents(): Observable<T> {
        return publishRelay
    }

    fun observeEventsSticky(): Observable<T> {
        // Read once when the Observable is built, not at subscription, so a sticky event posted in
        // between is not replayed.
        val event = stickyEvent
        return if (event != null) {
            Observable.just(event).mergeWith(publishRelay)
        } else {
            publishRelay
        }
    }

    fun <E : T> observeEvents(eventClass: Class<E>): Observable<E> {
        return observeEvents().ofType(eventClass)
    }

    fun <E : T> observeEventsSticky(eventClass: Class<E>): Observable<E> {
        // ofType filters after the merge, so a stored event of another class is dropped, not
        // replayed.
        return observeEventsSticky().ofType(eventClass)
    }
}
