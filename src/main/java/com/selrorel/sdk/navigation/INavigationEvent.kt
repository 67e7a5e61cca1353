/*
 * Marker type for navigation events; it carries no members.
 */
package com.selrorel.sdk.navigation

interface INavigationEvent
