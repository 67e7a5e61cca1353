/*
 * Sealed base type for application-level navigation events; it declares no members.
 */
package com.selrorel.sdk.navigation

sealed class ApplicationNavigationEvent : INavigationEvent {
}
