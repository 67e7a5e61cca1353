/*
 * Wraps bank account, balance, transfer and credit card API calls in AXSCall blocks, and looks up
 * the signed-in user's id or email from the user repository inside each block. The API and the
 * repository are both reached through provider lambdas at the point of use rather than kept as
 * fields. When the needed id or email is missing, every method returns an AXSRequest with the
 * shared UNAUTHORIZED error and response code -1, and the API is not called. Balance and account
 * lookups reshape the nested response down to a single field.
 */
package com.belrelia.sdk.core.api.user.bank

import com.belrelia.sdk.core.api.token.AXSAuthorizationApiError
import com.belrelia.sdk.core.api.user.UserRepository
import com.belrelia.sdk.core.api.with
import com.belrelia.sdk.core.models.AXSAddCreditCardInfo
import com.belrelia.sdk.core.models.AXSCreditCard
import com.belrelia.sdk.core.models.UserPreference
import com.belrelia.sdk.core.models.flashseats.User
import com.belrelia.sdk.core.networking.AXSCall
import com.belrelia.sdk.core.networking.AXSRequest
import com.belrelia.sdk.core.user.bank.BankAccount
import com.belrelia.sdk.core.user.bank.UserBankAccount

class UserBankAccountRepository internal constructor(
    private val bankAccountApiProvider: () -> UserBankAccountApi,
    private val userRepositoryProvider: () -> UserRepository,
) {
    /**
     * The profile is read from the repository again on every access, so a sign-in or sign-out
     * between calls changes which id and email the next call uses.
     */
    private val userProfile: UserPreference?
        get() = this.userRepositoryProvider().profile
    internal val userId: String?
        get() = userProfile?.userId

    /**
     * Builds an inner AXSCall around the API request and executes it inside the outer block. Only
     * balance is copied out, while the error and response code pass through unchanged. A response
     * with null data gives a null balance.
     */
    fun getAccountBalance(fsUser: User): AXSCall<Double, AXSAuthorizationApiError> {
        return AXSCall {
            userId?.let { userId ->
                AXSCall { bankAccountApiProvider().getAccountBalance(fsUser, userId) }.execute().let {
                    AXSRequest(data = it.data?.balance, error = it.error, responseCode = it.responseCode)
                }
            } ?: AXSRequest(error = UNAUTHORIZED as AXSAuthorizationApiError, responseCode = -1)
        }
    }

    /**
     * Uses the same nested execute-and-reshape pattern as getAccountBalance, but keeps only the
     * accounts list.
     */
    fun getBankAccounts(fsUser: User): AXSCall<List<UserBankAccount>, AXSAuthorizationApiError> {
        return AXSCall {
            userId?.let { userId ->
                AXSCall { bankAccountApiProvider().getBankAccounts(fsUser, userId) }.execute().let {
                    AXSRequest(data = it.data?.accounts, error = it.error, responseCode = it.responseCode)
                }
            } ?: AXSRequest(error = UNAUTHORIZED as AXSAuthorizationApiError, responseCode = -1)
        }
    }

    /**
     * Unlike the balance and account lookups, this returns the API's request as it is, with no
     * reshaping.
     */
    fun addBankAccount(fsUser: User,
                       bankAccount: BankAccount): AXSCall<AXSOperateBankAccountsResponse, AXSUserBankAccountApiError> {
        return AXSCall {
            userId?.let { userId ->
                bankAccountApiProvider().addBankAccount(fsUser, bankAccount, userId)
            } ?: AXSRequest(error = UNAUTHORIZED, responseCode = -1)
        }
    }

    fun deleteBankAccount(fsUser: User,
                          bankAccount: UserBankAccount): AXSCall<AXSOperateBankAccountsResponse, AXSUserBankAccountApiError> {
        return AXSCall {
            userId?.let { userId ->
                bankAccountApiProvider().deleteBankAccount(fsUser, bankAccount, userId)
            } ?: AXSRequest(error = UNAUTHORIZED, responseCode = -1)
        }
    }

    fun transferAccountBalance(fsUser: User,
                               account: UserBankAccount,
                               amount: Double,
                               specialInstructions: String = ""): AXSCall<AXSOperateBankAccountsResponse, AXSUserBankAccountApiError> {
        return AXSCall {
            userId?.let { userId ->
                bankAccountApiProvider().transferFundsToBankAccount(fsUser=fsUser, account=account, amount=amount, userId=userId, specialInstructions)
            } ?: AXSRequest(error = UNAUTHORIZED, responseCode = -1)
        }
    }

    /**
     * Credit card calls are keyed on the profile email, not userId, so a profile that has a userId
     * but no email still gets UNAUTHORIZED.
     */
    fun getCreditCards(memberId: Long,
                       regionId: String): AXSCall<List<AXSCreditCard>, AXSAuthorizationApiError> {
        return AXSCall {
            userProfile?.email?.let { email ->
                bankAccountApiProvider().getCreditCards(email, memberId, regionId)
            } ?: AXSRequest(error = UNAUTHORIZED as AXSAuthorizationApiError, responseCode = -1)
        }
    }

    fun addCreditCard(memberId: Long, mobileId: Long,
                      regionId: String, addCreditCardInfo: AXSAddCreditCardInfo): AXSCall<AXSAddCreditCardResponse, AXSAuthorizationApiError> {
        return AXSCall {
            userProfile?.email?.let { email ->
                bankAccountApiProvider().addCreditCards(email, memberId, mobileId, regionId, addCreditCardInfo)
            } ?: AXSRequest(error = UNAUTHORIZED as AXSAuthorizationApiError, responseCode = -1)
        }
    }

    internal companion object {
        // Error returned when no signed-in user profile is available
        val UNAUTHORIZED: AXSUserBankAccountApiError = AXSUserBankAccountApiError().with {
            // This one flagged instance is the fallback error for each method when the id or email
            // is missing.
            unauthorized = true
        }
    }
}
