/*
 * Owners declare a property delegated to this class. Each read returns the cached scope while its
 * job is still active. Otherwise it builds a fresh scope whose supervisor job is cancelled by an
 * observer on the owner's lifecycle.
 */
package com.belrelia.sdk.ui.base.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive

/**
 * Property delegate giving a lifecycle owner a coroutine scope on the main thread that is
 * cancelled when the owner is destroyed. The scope is made on first read (so owners whose
 * lifecycle is set late can use it) and made again if the previous one was cancelled.
 */
class LifecycleCoroutineScope : ReadOnlyProperty<LifecycleOwner, CoroutineScope> {
    private var scope: CoroutineScope? = null

    override fun getValue(thisRef: LifecycleOwner, property: KProperty<*>): CoroutineScope {
        // A scope cancelled by ON_DESTROY fails this check, so the next read replaces it.
        scope?.takeIf { it.isActive }?.let { return it }

        val job = SupervisorJob()
        val newScope = CoroutineScope(job + UI)
        val lifecycle = thisRef.lifecycle
        // An owner that is already destroyed gets a scope whose job is cancelled at once, so
        // nothing launched in it runs past destruction.
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            job.cancel()
        } else {
            lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        // The observer is removed first so the lifecycle no longer holds on to it
                        // or to the job.
                        source.lifecycle.removeObserver(this)
                        job.cancel()
                    }
                }
            })
        }
        scope = newScope
        return newScope
    }
}
