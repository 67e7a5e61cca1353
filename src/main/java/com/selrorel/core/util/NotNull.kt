package com.selrorel.core.util

/**
 * Lets callers test whether a delegate holds a value without triggering its throwing get.
 */
@InternalFifteenSofSdk
interface NotNull {

    /**
     * Returns true if the value has not null value, false if not
     */
    fun hasValue() : Boolean

}
