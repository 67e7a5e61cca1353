/*
 * Holds Disposables that one dispose() call disposes together; a null list means already disposed.
 */
package com.badoo.mvicore.feature.internal

import io.reactivex.disposables.Disposable

internal class DisposableCollection : Disposable {
    private var disposables: MutableList<Disposable>? = mutableListOf()

    override fun isDisposed(): Boolean {
        return disposables == null
    }

    override fun dispose() {
        disposables?.forEach { it.dispose() }
        disposables = null
    }

    fun add(disposable: Disposable) {
        // Prunes disposed entries on each add; once disposed, the list is null, so new items are
        // ignored and left undisposed.
        disposables?.removeAll { it.isDisposed }
        disposables?.add(disposable)
    }
    // sugar
    operator fun plusAssign(disposable: Disposable) {
        add(disposable)
    }
    operator fun plusAssign(disposable: Any) = if (disposable is Disposable) add(disposable) else Unit
}
