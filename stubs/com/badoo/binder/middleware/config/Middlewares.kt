// Stands in for MVICore's Middlewares: the global list of middleware configurations the Binder applies.
package com.badoo.binder.middleware.config

import io.reactivex.functions.Consumer

object Middlewares {

    val configurations: MutableList<MiddlewareConfiguration> = mutableListOf()

    /** Wraps a consumer with every configuration, in the order they were added. */
    fun wrap(consumer: Consumer<Any>, name: String?): Consumer<Any> =
        configurations.fold(consumer) { wrapped, configuration ->
            configuration.applyOn(wrapped, consumer, name)
        }
}
