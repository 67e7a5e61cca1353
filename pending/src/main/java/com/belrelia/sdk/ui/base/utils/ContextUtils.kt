package com.belrelia.sdk.ui.base.utils

import androidx.fragment.app.Fragment
import kotlin.coroutines.CoroutineContext

// Function forms of the UI and IO contexts and of the navigation controller, for callers that
// use them as calls.

fun getUI(): CoroutineContext = UI

fun getIO(): CoroutineContext = IO

fun getBG(): CoroutineContext = BG

fun Fragment.getNavController(): FragmentNavigationController = navController
