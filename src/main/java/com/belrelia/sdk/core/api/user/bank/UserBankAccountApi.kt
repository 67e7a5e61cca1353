/*
 * Builds the network requests for a user's bank accounts, account balance, fund transfers and
 * saved credit cards. Every public method returns an AXSRequest that pairs a URL and verb with
 * converters: Gson, set up by configureGson, turns a success stream into a typed response, and an
 * error class parses failures. Requests against the Web2 endpoints get the user's region added to
 * the query and then pass through addAuthorization, in that order. The two credit card requests
 * instead post to one gateway URL, carrying the gateway token in the query and the user token,
 * verb and path inside the JSON body.
 */
package com.belrelia.sdk.core.api.user.bank

import com.belrelia.sdk.core.api.ApiType
import com.belrelia.sdk.core.api.AxsApiDelegate
import com.belrelia.sdk.core.api.token.AXSAuthorizationApiError
import com.belrelia.sdk.core.api.token.AuthorizedApi
import com.belrelia.sdk.core.managers.DeviceManager
import com.belrelia.sdk.core.models.AXSAddCreditCardInfo
import com.belrelia.sdk.core.models.AXSCreditCard
import com.belrelia.sdk.core.models.flashseats.User
import com.belrelia.sdk.core.networking.AXSRequest
import com.belrelia.sdk.core.user.bank.BankAccount
import com.belrelia.sdk.core.user.bank.UserBankAccount
import com.google.gson.GsonBuilder
import com.google.gson.stream.JsonReader
import java.io.InputStreamReader

/**
 * Api for user bank accounts, balance, fund transfers and credit cards
 */
class UserBankAccountApi(apiDelegate: AxsApiDelegate) : AuthorizedApi(apiDelegate) {

    /**
     * Paths and fixed payload values shared by the request builders, kept private to this class.
     */
    companion object {
        private const val ENDPOINT_DELETE_BANK_ACCOUNT = "user/%s/flash/bank/accounts/remove"
        /**
         * The %s and %d placeholders line up with the userId and memberId passed alongside this
         * path to buildUrl in getBankAccounts.
         */
        private const val ENDPOINT_GET_BANK_ACCOUNTS = "user/%s/flash/bank/accounts/%d"
        private const val ENDPOINT_ADD_BANK_ACCOUNT = "user/%s/flash/bank/accounts/create"
        /**
         * Unlike the GET paths, the create, remove and transfer paths take only the userId; the
         * member id travels in the POST body instead.
         */
        private const val ENDPOINT_TRANSFER_FUNDS = "user/%s/flash/transfer/funds"
        private const val ENDPOINT_GET_BALANCE = "user/%s/flash/account/balance/%d"
        /**
         * Both credit card calls post to this one gateway path and tell the calls apart only by
         * the method and path fields of the body.
         */
        private const val ENDPOINT_CREDIT_CARDS = "gateway/core-api"
        private const val PARAM_ADD_CREDIT_CARDS_METHOD = "post"
        private const val PARAM_ADD_CREDIT_CARDS_PATH = "Members.svc/CreditCards"
        /**
         * Sent as activityType in every add-card payload.
         */
        private const val PARAM_ADD_CREDIT_CARD_ACTIVITY_TYPE = 1
        private const val PARAM_ADD_CREDIT_CARD_SITE_SKIN_ID = "0"
        private const val PARAM_GET_CREDIT_CARDS_METHOD = "get"
        /**
         * The {MemberId} marker stays literal in this string; the numeric member id is sent beside
         * it in the payload's memberId field.
         */
        private const val PARAM_GET_CREDIT_CARDS_PATH = "FSMember.svc/{MemberId}/CreditCards"
    }

    /**
     * AXSCreditCard is parsed with CreditCardDeserializer instead of Gson's default reflection,
     * for every converter built from gson.
     */
    override fun configureGson(builder: GsonBuilder): GsonBuilder = super.configureGson(builder)
            .registerTypeAdapter(AXSCreditCard::class.java, CreditCardDeserializer())

    /**
     * Mutates the request in place by putting the user's regionId under QUERY_REGION, overwriting
     * any earlier value, and returns the same instance; callers use it inside apply, so only the
     * side effect matters.
     */
    private fun <Data, Error> addRegion(request: AXSRequest<Data, Error>, fsUser: User): AXSRequest<Data, Error> = request.apply {
        query[QUERY_REGION] = fsUser.regionId
    }

    /**
     * Fetches the balance for the user's member id; a failed response is parsed by a fresh
     * AXSAuthorizationApiError created reflectively, which needs a no-argument constructor.
     */
    fun getAccountBalance(fsUser: User, userId: String) = AXSRequest.Companion(
            buildUrl(ApiType.Web2, ENDPOINT_GET_BALANCE, userId, fsUser.memberId),
            AXSRequest.Method.GET,
            responseConverter = { inputStream -> gson.fromJson<AXSGetBalanceResponse>(JsonReader(InputStreamReader(inputStream)), AXSGetBalanceResponse::class.java) },
            errorConverter = { input, responseCode -> AXSAuthorizationApiError::class.java.newInstance().apply { parse(input, responseCode) } }
    )
            .apply { addRegion(this, fsUser) }
            .let { addAuthorization(it) }



    /**
     * Same URL shape, converters and region-then-authorization chain as getAccountBalance, but the
     * response parses as AXSGetBankAccountsResponse.
     */
    fun getBankAccounts(fsUser: User, userId: String) = AXSRequest.Companion(
            buildUrl(ApiType.Web2, ENDPOINT_GET_BANK_ACCOUNTS, userId, fsUser.memberId),
            AXSRequest.Method.GET,
            responseConverter = { inputStream -> gson.fromJson<AXSGetBankAccountsResponse>(JsonReader(InputStreamReader(inputStream)), AXSGetBankAccountsResponse::class.java) },
            errorConverter = { input, responseCode -> AXSAuthorizationApiError::class.java.newInstance().apply { parse(input, responseCode) } }
    )
            .apply { addRegion(this, fsUser) }
            .let { addAuthorization(it) }

    /**
     * Maps each BankAccount field into AddBankAccountPayload; accountType is optional, so a
     * missing type sends a null value. The member id is passed through toString() rather than
     * asserted non-null.
     */
    fun addBankAccount(fsUser: User, bankAccount: BankAccount, userId: String) = AXSRequest.Companion(
            buildUrl(ApiType.Web2, ENDPOINT_ADD_BANK_ACCOUNT, userId),
            AXSRequest.Method.POST,
            responseConverter = { inputStream -> gson.fromJson<AXSOperateBankAccountsResponse>(JsonReader(InputStreamReader(inputStream)), AXSOperateBankAccountsResponse::class.java) },
            errorConverter = { input, responseCode -> AXSUserBankAccountApiError::class.java.newInstance().apply { parse(input, responseCode) } },
            body = this.toJson(AddBankAccountPayload(fsUser.memberId.toString(),
                    bankAccount.firstName,
                    bankAccount.lastName,
                    bankAccount.routingNumber,
                    bankAccount.accountNumber,
                    bankAccount.accountType?.value,
                    bankAccount.address1,
                    bankAccount.address2,
                    bankAccount.zipCode,
                    bankAccount.state,
                    bankAccount.city))
    )
            .apply { addRegion(this, fsUser) }
            .let { addAuthorization(it) }

    /**
     * Identifies the account to remove by its settlementMethodId sent as a string; memberId!!
     * throws a NullPointerException while the request is being built if the user has no member id.
     */
    fun deleteBankAccount(fsUser: User, account: UserBankAccount, userId: String) = AXSRequest.Companion(
            buildUrl(ApiType.Web2, ENDPOINT_DELETE_BANK_ACCOUNT, userId),
            AXSRequest.Method.POST,
            responseConverter = { inputStream -> gson.fromJson<AXSOperateBankAccountsResponse>(JsonReader(InputStreamReader(inputStream)), AXSOperateBankAccountsResponse::class.java) },
            errorConverter = { input, responseCode -> AXSUserBankAccountApiError::class.java.newInstance().apply { parse(input, responseCode) } },
            body = this.toJson(DeleteBankAccountPayload(fsUser.memberId!!, account.settlementMethodId.toString()))
    )
            .apply { addRegion(this, fsUser) }
            .let { addAuthorization(it) }

    /**
     * Sends the amount as a Double together with the target account's settlementMethodId;
     * specialInstructions is optional for callers because of its default. Like deleteBankAccount,
     * this throws while building the request if memberId is null.
     */
    fun transferFundsToBankAccount(fsUser: User, account: UserBankAccount, amount: Double, userId: String, specialInstructions: String = "") = AXSRequest.Companion(
            buildUrl(ApiType.Web2, ENDPOINT_TRANSFER_FUNDS, userId),
            AXSRequest.Method.POST,
            responseConverter = { inputStream -> gson.fromJson<AXSOperateBankAccountsResponse>(JsonReader(InputStreamReader(inputStream)), AXSOperateBankAccountsResponse::class.java) },
            errorConverter = { input, responseCode -> AXSUserBankAccountApiError::class.java.newInstance().apply { parse(input, responseCode) } },
            body = this.toJson(TransferFundsPayload(fsUser.memberId!!, account.settlementMethodId.toString(), amount, specialInstructions))
    )
            .apply { addRegion(this, fsUser) }
            .let { addAuthorization(it) }

    /**
     * Builds its request without addRegion or addAuthorization; the region goes in the body and
     * the gateway token from apiDelegate goes in the query, so both tokens are read when this
     * method runs.
     */
    fun getCreditCards(email: String, memberId: Long, regionId:String) = AXSRequest.Companion(
            buildUrl(ApiType.Web, ENDPOINT_CREDIT_CARDS),
            AXSRequest.Method.POST,
            responseConverter = { inputStream -> gson.fromJson<GetCreditCardsResponse>(JsonReader(InputStreamReader(inputStream)), GetCreditCardsResponse::class.java) },
            errorConverter = { input, responseCode -> AXSAuthorizationApiError::class.java.newInstance().apply { parse(input, responseCode) } },
            query = hashMapOf(QUERY_ACCESS_TOKEN to apiDelegate.coreApiGatewayToken),
            body = this.toJson(GetCreditCardsPayload(
                    token = apiDelegate.userToken,
                    email = email,
                    method = PARAM_GET_CREDIT_CARDS_METHOD,
                    path = PARAM_GET_CREDIT_CARDS_PATH,
                    memberId = memberId.toString(),
                    region = regionId
            ))
    )

    /**
     * Wraps the card details in AddCreditCardParamPayload inside the gateway payload.
     * creditCardNumber is converted with toLong(), so it must convert as a whole number, and the
     * device type is taken from DeviceManager's current device at build time. memberId appears in
     * both the outer payload and the inner one.
     */
    fun addCreditCards(email: String, memberId: Long, mobileId: Long, regionId: String, cardInfo: AXSAddCreditCardInfo) = AXSRequest.Companion(
            buildUrl(ApiType.Web, ENDPOINT_CREDIT_CARDS),
            AXSRequest.Method.POST,
            responseConverter = { inputStream -> gson.fromJson<AXSAddCreditCardResponse>(JsonReader(InputStreamReader(inputStream)), AXSAddCreditCardResponse::class.java) },
            errorConverter = { input, responseCode -> AXSAuthorizationApiError::class.java.newInstance().apply { parse(input, responseCode) } },
            query = hashMapOf(QUERY_ACCESS_TOKEN to apiDelegate.coreApiGatewayToken),
            body = this.toJson(AddCreditCardPayload(
                    token = apiDelegate.userToken,
                    email = email,
                    method = PARAM_ADD_CREDIT_CARDS_METHOD,
                    path = PARAM_ADD_CREDIT_CARDS_PATH,
                    memberId = memberId,
                    region = regionId,
                    postParamPayload = AddCreditCardParamPayload(
                            activityType = PARAM_ADD_CREDIT_CARD_ACTIVITY_TYPE,
                            deviceIdentifier = apiDelegate.appId,
                            city = cardInfo.city,
                            countryId = cardInfo.countryId,
                            creditCardNumber = cardInfo.creditCardNumber.toLong(),
                            deviceType = DeviceManager.getInstance().getCurrentDevice().name,
                            expirationYear = cardInfo.expirationYear,
                            expirationMonth = cardInfo.expirationMonth,
                            fullName = cardInfo.fullName,
                            billingAddress1 = cardInfo.billingAddress1,
                            billingAddress2 = cardInfo.billingAddress2,
                            memberId = memberId,
                            mobileId = mobileId,
                            securityCode = cardInfo.securityCode,
                            siteSkinId = PARAM_ADD_CREDIT_CARD_SITE_SKIN_ID,
                            stateId = cardInfo.stateId,
                            zipCode = cardInfo.zipCode,
                            creditCardType = cardInfo.type
                    )
            ))
    )
}
