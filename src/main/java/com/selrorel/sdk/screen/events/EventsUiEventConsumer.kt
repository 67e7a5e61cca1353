/*
 * Receives each EventsUiEvent reported by the events screen, one call per action.
 */
package com.selrorel.sdk.screen.events

interface EventsUiEventConsumer {
    fun onNextUiEvent(uiEvent: EventsUiEvent)
}
