/*
 * Turns a child's navigation events into commands through the subclass and forwards each command
 * to the parent dispatcher in list order, so the parent alone performs navigation.
 */
package com.selrorel.sdk.navigation

import com.selrorel.core.util.QueueRelay
import io.reactivex.ObservableSource

abstract class ChildNavigationDispatcher<ChildEvent : INavigationEvent>(private val parentDispatcher: IParentNavigationDispatcher) : INavigationDispatcher<ChildEvent> {

    private val navigationEventStream: QueueRelay<ChildEvent> = QueueRelay.create()

    val events: ObservableSource<in ChildEvent>
        get() = navigationEventStream

    /**
     * An empty list from processEvent makes the event a no-op.
     */
    override fun handleEvent(event: ChildEvent) {
        for (command in processEvent(event)) {
            parentDispatcher.handleCommand(command)
        }
    }

    override fun handleCommand(navigationCommand: NavigationCommand) {
        parentDispatcher.handleCommand(navigationCommand)
    }

    abstract fun processEvent(event: ChildEvent): List<NavigationCommand>
}
