/*
 * A predicate over GsonOrder; being a fun interface, it can be given as a lambda.
 */
package com.belrelia.sdk.core.utils

import com.belrelia.sdk.core.entities.network.responses.GsonOrder

/**
 * Picks the cached orders a caller wants.
 */
fun interface OrderSelector {
    fun isSelected(order: GsonOrder): Boolean
}
