/*
 * A ViewModel that is its own LifecycleOwner, resumed as soon as it is built and destroyed when
 * cleared, so lifecycle-bound observers end with it.
 */
package com.belrelia.sdk.ui.base.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope

open class LifecycleViewModel : ViewModel(), LifecycleOwner {
    private val lifecycleRegistry = LifecycleRegistry(this)
    val scope: CoroutineScope by LifecycleCoroutineScope()

    init {
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    override fun onCleared() {
        super.onCleared()
        // Set after super.onCleared(), ending the lifecycle last.
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }
}
