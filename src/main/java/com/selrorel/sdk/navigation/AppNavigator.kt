/*
 * Cicerone support navigator that places fragments into the given container and is open for
 * subclassing.
 */
package com.selrorel.sdk.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import ru.terrakok.cicerone.android.support.SupportAppNavigator
import ru.terrakok.cicerone.commands.Command

open class AppNavigator(
    private val activity: FragmentActivity,
    containerId: Int
) : SupportAppNavigator(activity, containerId) {

    /**
     * Left empty, so no custom animations or flags are applied to fragment transactions; a
     * subclass can override it to add them.
     */
    override fun setupFragmentTransaction(
        command: Command,
        currentFragment: Fragment?,
        nextFragment: Fragment?,
        fragmentTransaction: FragmentTransaction
    ) {

    }
}
