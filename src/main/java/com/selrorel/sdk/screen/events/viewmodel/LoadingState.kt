package com.selrorel.sdk.screen.events.viewmodel

/**
 * Represents possible states for a list view.
 */
enum class LoadingState {
    /**
     * Shown while a request is in flight.
     */
    Loading,
    /**
     * Loading finished with no items.
     */
    Empty,
    HasData
}
