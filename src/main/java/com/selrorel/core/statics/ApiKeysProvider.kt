/*
 * Maps a backend environment, plus an optional dev web services choice, to the API client
 * credentials.
 */
package com.selrorel.core.statics

interface ApiKeysProvider {
    fun getKeys(
        backendEnvironment: BackendEnvironment,
        devWebServices: BackendEnvironment.DevWebServices?
    ): BackendEnvironment.WebServicesKeys
}
