/*
 * Defers creating the Binder until setup receives a fragment, tying the bindings to that
 * fragment's resume/pause lifecycle.
 */
package com.selrorel.sdk.mvi.bindings

import androidx.fragment.app.Fragment
import com.badoo.binder.Binder
import com.badoo.mvicore.android.lifecycle.ResumePauseBinderLifecycle

abstract class ResumePauseIncapsulatedBindings<T : Fragment> : Bindings<T> {
    /**
     * Reading this before setup has run throws, so subclasses must call super.setup before binding
     * anything.
     */
    protected lateinit var binder: Binder

    override fun setup(view: T) {
        val lifecycle = view.lifecycle
        binder = Binder(ResumePauseBinderLifecycle(lifecycle))
    }
}
