/*
 * Builds an API delegate whose tokens, client settings and user id are read from the SDK's tokens,
 * config and user profile, passing the base API's default delegate to the parent constructor.
 */
package com.belrelia.sdk.core

import com.belrelia.sdk.core.api.AxsApiDelegate
import com.belrelia.sdk.core.api.BaseApi
import com.belrelia.sdk.core.utils.EncryptionUtils

/**
 * Provides an [AxsApiDelegate] backed by the SDK tokens and config
 */
internal object ApiDelegateProvider : (() -> AxsApiDelegate) {

    /**
     * Each call returns a new anonymous delegate, and every override is a getter rather than a
     * stored value, so later changes to AXSSDK tokens or config show on the next read.
     */
    override fun invoke(): AxsApiDelegate {
        return object : AxsApiDelegate(BaseApi.defaultApiDelegate) {

            override val oAuthToken: String
                get() = AXSSDK.tokens.oAuthToken

            override val orderHistoryTimeout: Long
                get() = AXSSDK.config.orderHistoryRequestTimeout

            override val partnerClientId: String
                get() = AXSSDK.config.partnerClientId

            override val clientConfigsToken: String
                get() = AXSSDK.tokens.clientConfigsToken

            override val identityToken: String
                get() = AXSSDK.tokens.identityToken

            override val forgetPasswordToken: String
                get() = AXSSDK.tokens.forgetPasswordToken

            /**
             * Null when no user profile is loaded, because the profile is read with a safe call.
             */
            override val userId: String?
                get() = AXSSDK.user.profile?.userId

            override val coreApiGatewayToken: String
                get() = AXSSDK.tokens.coreApiGatewayToken

            override val errorReportingToken: String
                get() = AXSSDK.tokens.errorReportingToken

            override val analyticsToken: String
                get() = AXSSDK.tokens.analyticsToken

            /**
             * Recomputed on every read from the config's fsUser and fsPassword through
             * EncryptionUtils, with surrounding whitespace trimmed from the result.
             */
            override val flashAuth: String
                get() = EncryptionUtils.httpAuthHeaderValue(
                    AXSSDK.config.fsUser,
                    AXSSDK.config.fsPassword
                ).trim()
        }
    }
}
