package com.belrelia.sdk.core

import com.belrelia.sdk.core.managers.DeviceManager

/**
 * Provides the shared [DeviceManager] instance.
 */
internal object DeviceManagerFactory : () -> DeviceManager {
    /**
     * Returns the shared instance instead of building a new manager.
     */
    override fun invoke(): DeviceManager = DeviceManager.getInstance()
}
