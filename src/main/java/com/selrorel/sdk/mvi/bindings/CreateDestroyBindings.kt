/*
 * Holds a Binder tied to the owner's create/destroy lifecycle and leaves subclasses to bind
 * connections to a view in setup.
 */
package com.selrorel.sdk.mvi.bindings

import androidx.lifecycle.LifecycleOwner
import com.badoo.binder.Binder
import com.badoo.mvicore.android.lifecycle.CreateDestroyBinderLifecycle

abstract class CreateDestroyBindings<T>(lifecycleOwner: LifecycleOwner) {
    /**
     * The binder is built when the object is constructed, so the lifecycle owner must already be
     * available then.
     */
    protected val binder: Binder =
        Binder(CreateDestroyBinderLifecycle(lifecycleOwner.lifecycle))

    abstract fun setup(view: T)
}
