@file:JvmName("ConnectionKt")

package com.badoo.binder

import com.badoo.binder.connector.Connector
import com.badoo.binder.connector.NotNullConnector
import io.reactivex.ObservableSource
import io.reactivex.functions.Consumer
import kotlin.Pair

/**
 * Syntax sugar makes it nicer to create connection with transformer function
 */
infix fun <Out, In> Pair<ObservableSource<out Out>, Consumer<in In>>.using(
    transformer: Out.() -> In?
): Connection<Out, In> =
    using(NotNullConnector(transformer))

/**
 * Syntax sugar makes it nicer to create connection
 */
infix fun <Out, In> Pair<ObservableSource<out Out>, Consumer<in In>>.using(connector: Connector<Out, In>) =
    Connection(first, second, connector)

/**
 * Syntax sugar makes it nicer to create named connection
 */
infix fun <T> Pair<ObservableSource<out T>, Consumer<in T>>.named(name: String) =
    Connection(first, second, null, name)

/**
 * Change name of [Connection] instance. Handy to adjust [Connection] from function level
 */
infix fun <Out, In> Connection<Out, In>.named(name: String) =
    copy(name = name)
