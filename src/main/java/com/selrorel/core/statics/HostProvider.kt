/*
 * Turns a backend environment and web-services choice into a host name, and a host into a base
 * URL.
 */
package com.selrorel.core.statics

interface HostProvider {

    fun getBaseHost(backendEnvironment: BackendEnvironment,
                    devWebServices: BackendEnvironment.DevWebServices): String

    fun getBaseUrl(backendEnvironment: BackendEnvironment,
                   baseHost: String): String
}
