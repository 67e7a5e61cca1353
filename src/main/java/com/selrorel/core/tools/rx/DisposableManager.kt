/*
 * Keeps a lazily created CompositeDisposable and replaces it whenever it is null or already
 * disposed. A disposed composite disposes anything added at once, so this replacement lets add
 * keep working after dispose.
 */
package com.selrorel.core.tools.rx

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class DisposableManager @Inject constructor() : IDisposableManager {

    private var compositeDisposable: CompositeDisposable? = null

    override fun add(disposable: Disposable) {
        getCompositeDisposable().add(disposable)
    }

    override fun dispose() {
        // With nothing added yet, this creates a container only to dispose it.
        getCompositeDisposable().dispose()
    }

    private fun getCompositeDisposable(): CompositeDisposable {
        val result = compositeDisposable
        return if (result == null || result.isDisposed) {
            CompositeDisposable().also { compositeDisposable = it }
        } else {
            result
        }
    }
}
