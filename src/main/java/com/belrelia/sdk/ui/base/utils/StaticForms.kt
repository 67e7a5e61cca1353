/*
 * Plain-argument versions of the navigation, LiveData and view-model helpers. Each forwards
 * unchanged to the matching extension, so callers without extension syntax can use them.
 */
package com.belrelia.sdk.ui.base.utils

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass

// Argument forms of the extensions in LiveDataUtils.kt and ContextUtils.kt (kept in their own
// file: as JVM statics they have the same signatures as the extensions).

fun getNavController(fragment: Fragment): FragmentNavigationController = fragment.navController

fun <T> observeLater(liveData: LiveData<T>, owner: LifecycleOwner, observer: (T) -> Unit) =
    liveData.observeLater(owner, observer)

fun <T> observeLoaded(liveData: LoadableLiveData<T>, owner: LifecycleOwner, observer: (T) -> Unit) =
    liveData.observeLoaded(owner, observer)

/**
 * factory defaults to null and is passed on as is to the extension overload.
 */
fun <M : ViewModel> getViewModel(fragment: Fragment, modelClass: KClass<M>, factory: ViewModelProvider.Factory? = null): M =
    fragment.getViewModel(modelClass, factory)
