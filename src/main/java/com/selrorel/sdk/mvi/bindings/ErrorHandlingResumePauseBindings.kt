/*
 * Binds a news stream to an ErrorNewsListener, so errors in that stream appear as popups on the
 * view. Subclasses that override setup should call super.setup to keep this error binding
 * alongside their own.
 */
package com.selrorel.sdk.mvi.bindings

import androidx.lifecycle.LifecycleOwner
import com.selrorel.core.tools.resource.IResourceProvider
import com.selrorel.sdk.mvi.newslistener.ErrorNewsListener
import com.selrorel.sdk.view.base.ICanShowInfoPopup
import io.reactivex.ObservableSource

abstract class ErrorHandlingResumePauseBindings<T : ICanShowInfoPopup>(
    lifecycleOwner: LifecycleOwner,
    private val newsPublisher: ObservableSource<out Any>,
    private val resourceProvider: IResourceProvider
) : ResumePauseBindings<T>(lifecycleOwner) {

    override fun setup(view: T) {
        // Each call to setup adds another binding with a new listener for the given view.
        binder.bind(newsPublisher to ErrorNewsListener(view, resourceProvider))
    }
}
