/*
 * Holds a phone number as flag, country code and local number, and derives display and dialing
 * strings from these three parts. US numbers get formatting from formattedPhone, and other numbers
 * are shown as the code plus the digits. getDefault builds a US "+1" number, which development
 * builds can override from the current configuration.
 */
package com.selrorel.sdk.model.domain

import com.selrorel.core.statics.EnvironmentVariables
import com.selrorel.sdk.extensions.formattedPhone
import com.selrorel.sdk.tools.utils.DevelopmentConfiguration

data class PhoneNumber(
    val countryFlag: String = "",
    val countryCode: String = "",
    val number: String = "",
) {
    /**
     * Strips spaces, dashes, parentheses and slashes, so "+1" with "(555) 123-4567" becomes
     * "+15551234567".
     */
    val unformattedPhone: String
        get() = "$countryCode$number"
            .trim()
            .replace(" ", "")
            .replace("-", "")
            .replace("(", "")
            .replace(")", "")
            .replace("/", "")
    val unformattedNumber: String
        get() = number
            .trim()
            .replace(" ", "")
            .replace("-", "")
            .replace("(", "")
            .replace(")", "")
            .replace("/", "")
    /**
     * The non-US case joins the code and the cleaned number with a space. For example, "+44" with
     * "20-7946" gives "+44 207946".
     */
    val formattedPhoneNumber: String
        get() = if (countryFlag == US_COUNTRY_FLAG) formattedPhone(countryCode + unformattedNumber)
            .replaceFirst("-", " ") else "$countryCode $unformattedNumber"
    /**
     * Removes the first occurrence of the country code, so "+44 207946" becomes "207946".
     */
    val shortFormattedPhoneNumber: String
        get() = formattedPhoneNumber.replaceFirst(countryCode, "").trim()

    companion object {
        private const val US_COUNTRY_FLAG = "\uD83C\uDDFA\uD83C\uDDF8"
        // In development builds a flag from the current configuration wins, and the US flag is the
        // fallback whenever none is set.
        private fun getDefaultFlag(): String = if (EnvironmentVariables.DEVELOPMENT_VERSION) {
            DevelopmentConfiguration.currentConfiguration?.flag ?: US_COUNTRY_FLAG
        } else {
            US_COUNTRY_FLAG
        }

        private fun getDefaultCountryCode(): String = if (EnvironmentVariables.DEVELOPMENT_VERSION) {
            DevelopmentConfiguration.currentConfiguration?.countryCode ?: "+1"
        } else {
            "+1"
        }

        // Outside development builds the number is always empty, leaving the user to fill it in.
        fun getDefault(): PhoneNumber = PhoneNumber(
            getDefaultFlag(),
            getDefaultCountryCode(),
            if (EnvironmentVariables.DEVELOPMENT_VERSION) {
                DevelopmentConfiguration.currentConfiguration?.phoneNumber ?: ""
            } else {
                ""
            }
        )
    }
}
