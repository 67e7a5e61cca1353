/*
 * Two event categories, Home and Attended, with no data or behavior of their own.
 */
package com.selrorel.sdk.screen.events.enums

enum class EventType {
    Home,
    Attended
}
