/*
 * Builds signed POST requests that ask the TeleSign service to send a verification code to a phone
 * by voice call or SMS. Both public methods pass into validatePhone, which form-encodes the
 * fields, takes the current time, and signs the request through getAuthorization with an
 * HMAC-SHA256 key. The credentials come from the provider lambdas, which are read again on every
 * request.
 */
package com.belrelia.sdk.core.api.telesign

import com.belrelia.sdk.core.api.ApiType
import com.belrelia.sdk.core.api.AxsApiDelegate
import com.belrelia.sdk.core.api.BaseApi
import com.belrelia.sdk.core.managers.flashseats.telesign.SignatureGenerator
import com.belrelia.sdk.core.networking.AXSApiError
import com.belrelia.sdk.core.networking.AXSRequest
import com.belrelia.sdk.core.utils.EncodingUtils
import com.belrelia.sdk.core.utils.tryOrNull
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

class TelesignApi(
    apiDelegate: AxsApiDelegate,
    private val customerIdProvider: () -> String,
    internal val customerApiKey: () -> String
) :
    BaseApi<AxsApiDelegate>(apiDelegate) {

    /**
     * Uses a US English locale so the day and month names stay in English on any device. The same
     * formatted string is both signed and sent as X-TS-Date.
     */
    private val dateFormat = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ZZZ", Locale("en", "US"))

    private fun getAuthorization(
        method: String,
        contentType: String,
        xTsDate: String,
        postVariables: String,
        resourceURI: String
    ): String {
        // The signature covers exactly this text, including the blank line and the auth-method
        // line, so any change to the order or the separators changes the signature.
        val stringToSign = String.format(
            "%s\n%s\n\nx-ts-auth-method:HMAC-SHA256\nx-ts-date:%s\n%s\n%s",
            method, contentType, xTsDate, postVariables, resourceURI
        )
        // If signing throws, tryOrNull yields null and the header ends with an empty signature
        // after the colon.
        val signature =
            tryOrNull { SignatureGenerator.generateHmacSHA256Signature(stringToSign, customerApiKey()).trim() }.orEmpty()
        return String.format(
            "TSA %s:%s",
            customerIdProvider(),
            signature
        )
    }

    fun validatePhoneThroughCall(
        phoneNumber: String,
        verificationCode: Long
    ): AXSRequest<Unit, AXSApiError> = validatePhone(phoneNumber, ENDPOINT_CALL_VERIFICATION, verificationCode)

    fun validatePhoneThroughSms(phoneNumber: String, verificationCode: Long): AXSRequest<Unit, AXSApiError> =
        validatePhone(phoneNumber, ENDPOINT_SMS_VERIFICATION, verificationCode)

    private fun validatePhone(phone_number: String, resourcePath: String, verify_code: Long): AXSRequest<Unit, AXSApiError> {
        val data: HashMap<String, String> = hashMapOf("phone_number" to phone_number, "ucid" to "ATCK", "verify_code" to verify_code.toString())

        // The body is encoded once and used for both the signature and the request body, so the
        // signed text and the sent text match.
        val content = EncodingUtils.urlEncodedString(JSONObject(data as Map<String, String>))

        // The date is taken once so the signed value and the X-TS-Date header agree.
        val xTSDate = dateFormat.format(Date())

        val authorization = hashMapOf(
            "Authorization" to getAuthorization("POST", "application/x-www-form-urlencoded", xTSDate, content, "/v1/${resourcePath}"),
            "X-TS-Date" to xTSDate,
            "X-TS-Auth-Method" to "HMAC-SHA256",
            "Content-Type" to "application/x-www-form-urlencoded"
        )

        // The response body is ignored; only success or error matters
        return AXSRequest(
            url = buildUrl(ApiType.TeleSign, resourcePath),
            method = AXSRequest.Method.POST,
            headers = authorization,
            responseReader = { },
            errorReader = AXSRequest.defaultErrorReader,
            body = content,
            contentType = "application/x-www-form-urlencoded"
        )
    }

    companion object {
        private const val ENDPOINT_CALL_VERIFICATION = "verify/call"
        private const val ENDPOINT_SMS_VERIFICATION = "verify/sms"
    }
}
