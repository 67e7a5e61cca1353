// Stands in for MVICore's MiddlewareConfiguration: wrappers applied to a bound consumer when the condition holds.
package com.badoo.binder.middleware.config

import io.reactivex.functions.Consumer

data class MiddlewareConfiguration(
    val condition: WrappingCondition,
    val wrappers: List<(Consumer<Any>) -> Consumer<Any>>
) {

    /** Wraps the consumer with each wrapper in order when the condition holds for it. */
    fun applyOn(consumer: Consumer<Any>, target: Any, name: String?): Consumer<Any> =
        if (condition.shouldWrap(target, name)) {
            wrappers.fold(consumer) { wrapped, wrapper -> wrapper(wrapped) }
        } else {
            consumer
        }
}
