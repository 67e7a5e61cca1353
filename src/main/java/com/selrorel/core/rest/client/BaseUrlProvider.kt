/*
 * Returns base host and base URL from Core's environment variables on each call.
 */
package com.selrorel.core.rest.client

import com.selrorel.core.Core

import javax.inject.Inject

class BaseUrlProvider @Inject constructor() {

    fun getBaseHost(): String = Core.environmentVariables.getBaseHost()

    fun getBaseUrl(): String = Core.environmentVariables.getBaseUrl()
}
