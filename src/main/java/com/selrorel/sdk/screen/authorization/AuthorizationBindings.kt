/*
 * Base bindings for authorization screens: it passes the authorization store's news stream, the
 * lifecycle owner and the resource provider to the error-handling resume/pause bindings base, and
 * keeps the store public for subclasses.
 */
package com.selrorel.sdk.screen.authorization

import androidx.lifecycle.LifecycleOwner
import com.selrorel.core.tools.resource.IResourceProvider
import com.selrorel.sdk.mvi.bindings.ErrorHandlingResumePauseBindings
import com.selrorel.sdk.view.base.ICanShowInfoPopup

abstract class AuthorizationBindings<T : ICanShowInfoPopup>(
    lifecycleOwner: LifecycleOwner,
    val authorizationStore: AuthorizationStore,
    resourceProvider: IResourceProvider
) : ErrorHandlingResumePauseBindings<T>(lifecycleOwner, authorizationStore.news, resourceProvider)
