package com.selrorel.core.util

/**
 * Abstraction over connectivity checks so callers can swap the implementation.
 */
@InternalFifteenSofSdk
/**
 * Network manager
 */
interface INetworkManager {

    /**
     * Checks if network is currently available
     */
    fun isNetworkAvailable(): Boolean

}
