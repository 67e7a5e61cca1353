/*
 * Dispatcher that accepts typed navigation events as well as the raw commands every parent
 * dispatcher takes.
 */
package com.selrorel.sdk.navigation

interface INavigationDispatcher<in NavEvent : INavigationEvent> : IParentNavigationDispatcher {

    fun handleEvent(event: NavEvent)

    override fun handleCommand(navigationCommand: NavigationCommand)
}
