/*
 * Each invocation passes the given AxsApiDelegate to a new UserApi, and nothing is cached between
 * calls.
 */
package com.belrelia.sdk.core

import com.belrelia.sdk.core.api.AxsApiDelegate
import com.belrelia.sdk.core.api.user.UserApi

/**
 * Factory for [UserApi].
 */
internal object UserApiFactory : (AxsApiDelegate) -> UserApi {
    override fun invoke(delegate: AxsApiDelegate): UserApi = UserApi(delegate)
}
