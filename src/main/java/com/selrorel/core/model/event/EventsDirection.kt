/*
 * Two-value choice between the future and past directions for events.
 */
package com.selrorel.core.model.event

enum class EventsDirection {
    Future,
    Past
}
