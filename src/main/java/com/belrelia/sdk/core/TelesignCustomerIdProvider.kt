package com.belrelia.sdk.core

/**
 * Provides the Telesign customer ID read from the app's string resources.
 */
internal object TelesignCustomerIdProvider : () -> String {
    /**
     * Reads the resource on every call, so the value follows the current app context.
     */
    override fun invoke(): String =
        AXSSDK.appContext.getString(R.string.axs_telesign_customer_id)
}
