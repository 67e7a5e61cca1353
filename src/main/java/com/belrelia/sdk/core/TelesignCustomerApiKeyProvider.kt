package com.belrelia.sdk.core

/**
 * Provides the Telesign customer API key read from the app's string resources.
 */
internal object TelesignCustomerApiKeyProvider : () -> String {
    /**
     * Reads the resource on every call rather than caching the key.
     */
    override fun invoke(): String =
        AXSSDK.appContext.getString(R.string.axs_telesign_customer_api_key)
}
