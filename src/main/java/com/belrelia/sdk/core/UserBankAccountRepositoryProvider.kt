/*
 * Each call builds a new bank account repository from references to the bank account API and the
 * user repository.
 */
package com.belrelia.sdk.core

import com.belrelia.sdk.core.api.user.bank.UserBankAccountRepository

internal object UserBankAccountRepositoryProvider : () -> UserBankAccountRepository {
    override fun invoke(): UserBankAccountRepository =
        UserBankAccountRepository(AXSSDK.Modules.Api::bankAccount,
            AXSSDK.Modules.Repositories::user)
}
