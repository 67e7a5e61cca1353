/*
 * Contract with one read-only key property that every screen must supply.
 */
package com.selrorel.core.presentation

/**
 * A screen of the SDK, identified by its key.
 */
interface ScreenItem {
    val key: String
}
