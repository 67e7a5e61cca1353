/*
 * Holds the backend environment, chosen web services, build type and the host and API-keys
 * providers, and derives the base host, base URL and API keys from them. The base URL is built
 * from the base host, and the base host and the keys are built from the environment and
 * checkedWebServices. In production builds, checkedWebServices forces Production whatever
 * setWebServices stored. The companion flags read the build type of the global
 * Core.environmentVariables instance, not of the instance they are used from, so that global must
 * be set before any derived value is read.
 */
package com.selrorel.core.statics

import com.selrorel.core.Core

class EnvironmentVariables(buildType: BuildType,
                           backendEnvironment: BackendEnvironment,
                           webServices: BackendEnvironment.DevWebServices,
                           hostProvider: HostProvider,
                           apiKeysProvider: ApiKeysProvider) {

    private val backendEnvironment = backendEnvironment
    /**
     * Mutable so setWebServices can switch services at runtime; getWebServices returns this stored
     * value, not the production-forced one.
     */
    private var webServices = webServices
    private val buildType = buildType
    private var apiKeysProvider = apiKeysProvider
    private val hostProvider = hostProvider

    // Production builds always use the production web services
    private val checkedWebServices: BackendEnvironment.DevWebServices
        get() =
            if (PRODUCTION_VERSION)
                BackendEnvironment.DevWebServices.Production else webServices

    fun getBackendEnvironment(): BackendEnvironment {
        return backendEnvironment;
    }

    fun getWebServices(): BackendEnvironment.DevWebServices {
        return webServices;
    }

    fun setWebServices(webServices: BackendEnvironment.DevWebServices) {
        this.webServices = webServices;
    }

    fun getBaseHost(): String {
        return hostProvider.getBaseHost(getBackendEnvironment(),
                                        checkedWebServices);
    }

    fun getBaseUrl(): String {
        // Built from getBaseHost, so a service switch through setWebServices changes the URL too,
        // except in production builds.
        return hostProvider.getBaseUrl(getBackendEnvironment(), getBaseHost());
    }

    fun getApiKeys(): BackendEnvironment.WebServicesKeys {
        return apiKeysProvider.getKeys(getBackendEnvironment(), checkedWebServices);
    }

    fun getApiKeysProvider(): ApiKeysProvider {
        return apiKeysProvider;
    }

    fun setApiKeysProvider(apiKeysProvider: ApiKeysProvider) {
        this.apiKeysProvider = apiKeysProvider;
    }

    companion object {

        /**
         * Getters are evaluated on every read, so they follow whatever instance Core currently
         * holds.
         */
        val PRODUCTION_VERSION: Boolean
            get() = Core.environmentVariables.buildType == BuildType.Production

        val DEVELOPMENT_VERSION: Boolean
            get() = Core.environmentVariables.buildType == BuildType.Development
    }
}
