/*
 * Holds values accepted while nobody observes and replays them, oldest first, to the next
 * subscriber. With observers present, a PublishRelay passes values straight on. The queue's
 * monitor guards both the buffer and the observer check.
 */
package com.selrorel.core.util

import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observer
import java.util.LinkedList

/**
 * Relay that keeps the values accepted while nobody observes it and hands them, in order, to the
 * next observer; with observers present it passes values straight on.
 */
class QueueRelay<T> private constructor() : Relay<T>() {

    private val relay = PublishRelay.create<T>()
    private val queue = LinkedList<T>()

    override fun accept(value: T) {
        synchronized(queue) {
            if (!relay.hasObservers()) {
                queue.add(value)
                return
            }
        }
        relay.accept(value)
    }

    override fun hasObservers(): Boolean = relay.hasObservers()

    override fun subscribeActual(observer: Observer<in T>) {
        // Subscribe before draining, so the replayed values reach this observer. The backlog is
        // copied and cleared under the lock, so only the first subscriber receives it.
        relay.subscribe(observer)
        val pending = synchronized(queue) {
            val items = ArrayList(queue)
            queue.clear()
            items
        }
        pending.forEach { relay.accept(it) }
    }

    companion object {
        fun <T> create(): QueueRelay<T> = QueueRelay()
    }
}
