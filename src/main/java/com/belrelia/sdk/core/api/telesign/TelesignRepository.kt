/*
 * Makes a four-digit code, keeps it in memory, and has TelesignApi deliver it by call or SMS.
 * isValidCode then checks the user's input against the most recently generated code.
 */
package com.belrelia.sdk.core.api.telesign

import com.belrelia.sdk.core.networking.AXSApiError
import com.belrelia.sdk.core.networking.AXSCall
import java.security.SecureRandom

class TelesignRepository(private val apiProvider: () -> TelesignApi) {

    private var verifyCode = 0

    private fun generateVerifyCode(): Long {
        // nextInt(8999) returns 0 to 8998, so the codes run from 1000 to 9998. Each new request
        // replaces the previous code.
        verifyCode = SecureRandom().nextInt(8999) + 1000
        return verifyCode.toLong()
    }

    fun isValidCode(code: Int): Boolean = verifyCode == code

    fun validatePhoneThroughCall(phoneNumber: String): AXSCall<Unit, AXSApiError> {
        return AXSCall {
            val code = generateVerifyCode()
            apiProvider().validatePhoneThroughCall(phoneNumber, code)
        }
    }

    fun validatePhoneThroughSms(phoneNumber: String): AXSCall<Unit, AXSApiError> {
        return AXSCall {
            val code = generateVerifyCode()
            apiProvider().validatePhoneThroughSms(phoneNumber, code)
        }
    }
}
