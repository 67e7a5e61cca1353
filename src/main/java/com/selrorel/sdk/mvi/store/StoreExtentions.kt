/*
 * Adds += to CompositeDisposable; the Any overload adds the value only when it is a Disposable and
 * otherwise drops it silently.
 */
package com.selrorel.sdk.mvi.store

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

operator fun CompositeDisposable.plusAssign(disposable: Disposable) {
    add(disposable)
}

operator fun CompositeDisposable.plusAssign(rxSubscriptions: Any) {
    if (rxSubscriptions is Disposable) {
        add(rxSubscriptions)
    }
}
