// Stands in for MVICore's binder Connector: turns the source stream into the stream the consumer takes.
package com.badoo.binder.connector

import io.reactivex.ObservableSource

interface Connector<Out, In> : (ObservableSource<out Out>) -> ObservableSource<In>
