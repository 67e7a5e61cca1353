/*
 * Binds a news stream to an ErrorNewsListener, which turns error news into popups on the view. The
 * binder comes from ResumePauseBindings, and subclasses overriding setup need super.setup to keep
 * the error binding.
 */
package com.selrorel.sdk.mvi.bindings

import androidx.lifecycle.LifecycleOwner
import com.selrorel.core.tools.resource.IResourceProvider
import com.selrorel.sdk.mvi.newslistener.ErrorNewsListener
import com.selrorel.sdk.view.base.ICanShowInfoPopup
import io.reactivex.ObservableSource

abstract class ErrorHandlingStartStopBindings<T : ICanShowInfoPopup>(
    lifecycleOwner: LifecycleOwner,
    private val newsPublisher: ObservableSource<out Any>,
    private val resourceProvider: IResourceProvider
) : ResumePauseBindings<T>(lifecycleOwner) {

    override fun setup(view: T) {
        // Each call to setup adds another binding with a new listener for the given view.
        binder.bind(newsPublisher to ErrorNewsListener(view, resourceProvider))
    }
}
