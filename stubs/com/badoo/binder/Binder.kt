// Stands in for MVICore's Binder: subscribes consumers to sources, optionally only while a Lifecycle is between BEGIN and END.
package com.badoo.binder

import com.badoo.binder.lifecycle.Lifecycle
import com.badoo.binder.middleware.config.Middlewares
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class Binder(private val lifecycle: Lifecycle? = null) : Disposable {

    private val disposables = CompositeDisposable()
    private var connectionDisposables = CompositeDisposable()
    private val connections = mutableListOf<Connection<*, *>>()
    private var isActive = lifecycle == null

    init {
        if (lifecycle != null) {
            disposables.add(
                Observable.wrap(lifecycle)
                    .distinctUntilChanged()
                    .subscribe { event ->
                        when (event) {
                            Lifecycle.Event.BEGIN -> connectAll()
                            Lifecycle.Event.END -> disconnectAll()
                            else -> Unit
                        }
                    }
            )
        }
    }

    fun <T> bind(connection: Pair<ObservableSource<out T>, Consumer<in T>>) {
        bind(Connection(from = connection.first, to = connection.second))
    }

    fun <Out, In> bind(connection: Connection<Out, In>) {
        connections += connection
        if (isActive) {
            connectionDisposables.add(subscribe(connection))
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <Out, In> subscribe(connection: Connection<Out, In>): Disposable {
        val from = connection.from ?: return Observable.never<Any>().subscribe()
        val source: ObservableSource<out In> =
            connection.connector?.invoke(from) ?: (from as ObservableSource<out In>)
        val consumer = Middlewares.wrap(connection.to as Consumer<Any>, connection.name)
        return Observable.wrap(source as ObservableSource<In>).subscribe { consumer.accept(it as Any) }
    }

    private fun connectAll() {
        if (isActive) return
        isActive = true
        connectionDisposables = CompositeDisposable()
        connections.forEach { connectionDisposables.add(subscribe(it)) }
    }

    private fun disconnectAll() {
        isActive = false
        connectionDisposables.dispose()
    }

    override fun isDisposed(): Boolean = disposables.isDisposed

    override fun dispose() {
        disposables.dispose()
        connectionDisposables.dispose()
        connections.clear()
    }
}
