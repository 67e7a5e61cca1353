/*
 * Describes one binder link from an optional source to a required consumer, with an optional
 * connector and name, and renders it as text.
 */
package com.badoo.binder

import com.badoo.binder.connector.Connector
import io.reactivex.ObservableSource
import io.reactivex.functions.Consumer

/**
 * Represents Observable-Observer connection made by binder
 */
data class Connection<Out, In>(
    val from: ObservableSource<out Out>? = null,
    val to: Consumer<in In>,
    val connector: Connector<Out, In>? = null,
    val name: String? = null
) {

    /**
     * Whether the connection was created without a name
     */
    val isAnonymous: Boolean get() = name == null

    /**
     * A null name prints as anonymous and a null source as ?; the using part is added only when a
     * connector is set.
     */
    override fun toString(): String {
        return StringBuilder()
            .append('<')
            .append(name ?: ANONYMOUS)
            .append("> (")
            .append(from ?: "?")
            .append(" --> ")
            .append(to)
            .append(if (connector == null) "" else " using $connector")
            .append(')')
            .toString()
    }

    companion object {
        private const val ANONYMOUS = "anonymous"
    }
}
