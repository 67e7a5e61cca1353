/*
 * Gives subclasses a Binder whose connections, made in setup, are active from each ON_RESUME to
 * the next ON_PAUSE and reconnect on every resume.
 */
package com.selrorel.sdk.mvi.bindings

import androidx.lifecycle.LifecycleOwner
import com.badoo.binder.Binder
import com.badoo.mvicore.android.lifecycle.ResumePauseBinderLifecycle

/**
 * Bindings tied to the owner's resume/pause lifecycle, so connections stay live from ON_RESUME
 * until ON_PAUSE.
 */
abstract class ResumePauseBindings<T>(lifecycleOwner: LifecycleOwner) : Bindings<T> {
    protected val binder: Binder =
        Binder(ResumePauseBinderLifecycle(lifecycleOwner.lifecycle))

    abstract override fun setup(view: T)
}
