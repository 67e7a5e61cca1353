package com.belrelia.sdk.core

import com.belrelia.sdk.core.api.user.UserRepository

/**
 * Provides a [UserRepository] wired to the SDK modules
 *
 * Each call builds a new repository; the SDK keeps the one it builds first as its shared
 * instance, AXSSDK.Modules.Repositories.user, which callers that want the current instance read.
 */
internal object UserRepositoryProvider : (() -> UserRepository) {
    /**
     * Dependencies are passed as function references and resolved on use, so building this does
     * not force the other repositories or managers to exist yet.
     */
    override fun invoke(): UserRepository = UserRepository(
        authRepositoryProvider = AXSSDK.Modules.Repositories::auth,
        userBankAccountRepositoryProvider = AXSSDK.Modules.Repositories::bankAccount,
        identityRepositoryProvider = AXSSDK.Modules.Repositories::identity,
        ticketsRepositoryProvider = AXSSDK.Modules.Repositories::tickets,
        localesRepositoryProvider = AXSSDK.Modules.Repositories::locales,
        userApiProvider = AXSSDK.Modules.Api::user,
        cacheManagerProvider = AXSSDK.Modules.Managers::cache,
        cookieManagerProvider = AXSSDK.Modules.Managers::cookies,
        covidSavingManagerProvider = AXSSDK.Modules.Managers::covid
    )
}
