package com.selrorel.core.util

/**
 * Wraps a flag for telling the 'else' branch apart from the other cases.
 */
@InternalFifteenSofSdk
/**
 * Used to differentiate 'else' case from all the others.
 */
data class Elseable(val run: Boolean)
