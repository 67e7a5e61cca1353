/*
 * Receiver for navigation commands; child dispatchers send each produced command here.
 */
package com.selrorel.sdk.navigation

interface IParentNavigationDispatcher {

    fun handleCommand(navigationCommand: NavigationCommand)
}
