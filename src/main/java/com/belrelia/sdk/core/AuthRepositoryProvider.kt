/*
 * Each call builds a new auth repository, handing it the auth API and the user, locales and
 * identity repositories as references.
 */
package com.belrelia.sdk.core

import com.belrelia.sdk.core.api.user.auth.AuthRepository

internal object AuthRepositoryProvider : () -> AuthRepository {
    override fun invoke(): AuthRepository =
        AuthRepository(AXSSDK.Modules.Api::auth,
            AXSSDK.Modules.Repositories::user,
            AXSSDK.Modules.Repositories::locales,
            AXSSDK.Modules.Repositories::identity)
}
