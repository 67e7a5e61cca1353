package com.belrelia.sdk.core

import com.belrelia.sdk.core.api.user.UserRepository

/**
 * Reads the repository from AXSSDK.Modules on every call, so callers get the current instance.
 */
internal object UserRepositoryProvider : () -> UserRepository {
    override fun invoke(): UserRepository {
        return AXSSDK.Modules.Repositories.user
    }
}
