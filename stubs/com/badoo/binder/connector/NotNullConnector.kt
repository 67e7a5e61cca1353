// Stands in for MVICore's binder NotNullConnector: maps each element and drops those that map to null.
package com.badoo.binder.connector

import io.reactivex.Observable
import io.reactivex.ObservableSource

class NotNullConnector<Out, In>(private val mapper: (Out) -> In?) : Connector<Out, In> {

    override fun invoke(element: ObservableSource<out Out>): ObservableSource<In> =
        Observable.wrap(element).flatMap { value: Out ->
            val mapped = mapper(value)
            if (mapped == null) Observable.empty<In>() else Observable.just(mapped)
        }

    override fun toString(): String = mapper.toString()
}
