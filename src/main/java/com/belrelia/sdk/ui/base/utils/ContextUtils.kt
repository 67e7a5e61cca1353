/*
 * Thin wrappers that expose the shared coroutine contexts, the fragment navigation controller and
 * view-model lookups as plain calls or class-argument functions. Each one only forwards to an
 * existing property or lookup.
 */
package com.belrelia.sdk.ui.base.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import kotlin.reflect.KClass
import kotlin.coroutines.CoroutineContext

// Function forms of the UI and IO contexts and of the navigation controller, for callers that
// use them as calls.

fun getUI(): CoroutineContext = UI

fun getIO(): CoroutineContext = IO

fun getBG(): CoroutineContext = BG

fun Fragment.getNavController(): FragmentNavigationController = navController

// Class-argument forms of the lazy model lookups in NavigationUtils.kt.

fun <M : ViewModel> Fragment.lazyViewModel(modelClass: KClass<M>): Lazy<M> = lazy { getViewModel(modelClass) }

/**
 * The activity is read only when the lazy value is first used, so the fragment must be attached by
 * then or the !! throws.
 */
fun <M : ViewModel> Fragment.lazyActivityViewModel(modelClass: KClass<M>): Lazy<M> = lazy { activity!!.getViewModel(modelClass) }

fun <M : ViewModel> FragmentActivity.lazyViewModel(modelClass: KClass<M>): Lazy<M> = lazy { getViewModel(modelClass) }

inline fun <reified M : ViewModel> Fragment.getViewModel(): M = getViewModel(M::class)

inline fun <reified M : ViewModel> FragmentActivity.getViewModel(): M = getViewModel(M::class)
