// Stands in for MVICore's binder `using`, in the two-argument call form some callers use.
package com.badoo.binder

import io.reactivex.ObservableSource
import io.reactivex.functions.Consumer

/** The same as `connection using transformer`. */
fun <Out, In> using(
    connection: Pair<ObservableSource<out Out>, Consumer<in In>>,
    transformer: Out.() -> In?
): Connection<Out, In> = connection using transformer
