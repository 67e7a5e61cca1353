// Stands in for MVICore's LoggingMiddleware: logs each value on its way to the wrapped consumer.
package com.badoo.mvicore.consumer.middleware

import io.reactivex.functions.Consumer

class LoggingMiddleware<T>(
    private val wrapped: Consumer<T>,
    private val log: (String) -> Unit
) : Consumer<T> {

    override fun accept(value: T) {
        log("Action: $value --> $wrapped")
        wrapped.accept(value)
    }
}
