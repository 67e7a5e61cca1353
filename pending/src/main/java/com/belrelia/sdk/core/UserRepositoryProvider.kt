package com.belrelia.sdk.core

import com.belrelia.sdk.core.api.user.UserRepository

/**
 * Provides a [UserRepository] wired to the SDK modules
 */
internal object UserRepositoryProvider : (() -> UserRepository) {
    /**
     * Dependencies are passed as function references and resolved on use, so building this does
     * not force the other repositories or managers to exist yet.
     */
    override fun invoke(): UserRepository = UserRepository(
        authRepository = AXSSDK.Modules.Repositories::auth,
        bankAccountRepository = AXSSDK.Modules.Repositories::bankAccount,
        identityRepository = AXSSDK.Modules.Repositories::identity,
        ticketsRepository = AXSSDK.Modules.Repositories::tickets,
        localesRepository = AXSSDK.Modules.Repositories::locales,
        userApi = AXSSDK.Modules.Api::user,
        cacheManager = AXSSDK.Modules.Managers::cache,
        cookieManager = AXSSDK.Modules.Managers::cookies,
        covidManager = AXSSDK.Modules.Managers::covid
    )
}
