/*
 * Wraps the NavController that hosts a fragment and lets navigation run only while the fragment is
 * attached and is the controller's current fragment destination, which drops repeated navigations.
 * An optional ViewModel is handed over through an activity-scoped ModelProviderViewModel before
 * navigating. navigateUp pops the back stack and can finish the activity when nothing was popped.
 */
package com.belrelia.sdk.ui.base.utils

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import com.belrelia.sdk.core.utils.LogUtils

class FragmentNavigationController(private val fragment: Fragment) {

    /**
     * Looked up on every access instead of cached.
     */
    private val rawController: NavController get() = NavHostFragment.findNavController(fragment)

    fun navigate(
        @IdRes resId: Int,
        model: ViewModel? = null,
        navOptions: NavOptions? = null,
        navExtras: Navigator.Extras? = null
    ) {
        // Throws instead of returning, because the activity is dereferenced further down.
        if (fragment.activity == null) {
            throw RuntimeException("Navigation not allowed here (activity is null / fragment not attached)")
        }

        rawController.currentDestination.let { dest ->
            if (dest is FragmentNavigator.Destination && fragment.javaClass.name != dest.className) {
                LogUtils.wtf(
                    "Wrong destination:\n" +
                            "\tSupposed: ${fragment.javaClass}\n" +
                            "\tActual:   ${dest.className}\n" +
                            "\tCommon case: you perform same navigation 2 times"
                )
                return
            }
        }

        if (model != null) {
            // The model travels through the activity's provider, not through navigation arguments,
            // which are passed as null below.
            fragment.activity!!.getModelProvider().get(ModelProviderViewModel::class.java).setModel(model)
        }

        rawController.navigate(resId, null, navOptions, navExtras)

    }

    /**
     * Destination 0 pops one entry, otherwise pops back to destination (removing it too when
     * inclusive); returns whether anything was popped.
     */
    fun navigateUp(@IdRes destination: Int = 0, inclusive: Boolean = false, allowFinishActivity: Boolean = true) =
        (if (destination != 0) {
            rawController.popBackStack(destination, inclusive)
        } else {
            rawController.popBackStack()
        }).also {
            if (allowFinishActivity && !it) {
                fragment.activity?.finish()
            }
        }

    /**
     * Uses the controller found at call time, like the other methods.
     */
    fun has(@IdRes destId: Int) = rawController.has(destId)
}
