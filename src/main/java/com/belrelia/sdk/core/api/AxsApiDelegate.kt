/*
 * Wraps a parent ApiDelegate and forwards every ApiDelegate member to it unchanged, so a subclass
 * shares the parent's credentials, environment and host resolver. Subclasses must still supply the
 * extra tokens, partner client id, timeout and nullable userId declared abstract below.
 */
package com.belrelia.sdk.core.api

import com.belrelia.sdk.core.base.AXSEnvironment

abstract class AxsApiDelegate(private val parent: ApiDelegate) : ApiDelegate {

    /**
     * Each getter calls the parent on every access, so later changes to the parent's values show
     * through here.
     */
    override val sdkToken: String
        get() = parent.sdkToken
    override val env: AXSEnvironment
        get() = parent.env
    override val clientId: String
        get() = parent.clientId
    override val clientSecret: String
        get() = parent.clientSecret
    override val appId: String
        get() = parent.appId
    override val userToken: String?
        get() = parent.userToken
    override val regionId: String?
        get() = parent.regionId
    override val shortClientId: Int
        get() = parent.shortClientId
    override val hostResolver: HostResolver
        get() = parent.hostResolver

    override fun getUrlProtectionToken(url: String): String? {
        return parent.getUrlProtectionToken(url)
    }

    abstract val analyticsToken: String

    abstract val coreApiGatewayToken: String

    abstract val identityToken: String

    abstract val clientConfigsToken: String

    abstract val errorReportingToken: String

    abstract val forgetPasswordToken: String

    abstract val oAuthToken: String

    abstract val orderHistoryTimeout: Long

    abstract val partnerClientId: String

    abstract val flashAuth: String

    abstract val userId: String?
}
