/*
 * Injectable Cicerone router that logs each call with its class name before delegating to the
 * matching base navigation method.
 */
package com.selrorel.sdk.navigation

import javax.inject.Inject
import timber.log.Timber

class Router @Inject constructor() : ru.terrakok.cicerone.Router() {

    fun openScreen(screen: SdkScreen) {
        logNavigation("openScreen(screen = $screen)")
        super.navigateTo(screen)
    }

    /**
     * newRootScreen clears the back stack, leaving this screen as the only one.
     */
    fun openScreenRemovingAllFromStack(screen: SdkScreen) {
        logNavigation("openScreenRemovingAllFromStack(screen = $screen)")
        super.newRootScreen(screen)
    }

    fun replaceScreen(screenItem: SdkScreen) {
        logNavigation("replaceScreen(screen = $screenItem)")
        super.replaceScreen(screenItem)
    }

    /**
     * exit removes the top screen from the stack.
     */
    fun backScreen() {
        logNavigation("backScreen()")
        super.exit()
    }

    /**
     * Pops screens until the given one is on top, following Cicerone's backTo.
     */
    fun backTo(screen: SdkScreen) {
        logNavigation("backTo(screen = $screen)")
        super.backTo(screen)
    }

    private fun logNavigation(text: String) {
        Timber.d("${this::class.java.simpleName} $text")
    }

}
