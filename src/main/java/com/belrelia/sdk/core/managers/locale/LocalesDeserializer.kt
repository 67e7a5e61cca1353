/*
 * Picks the legal links for the device's default Locale out of the "supported_locales" map. It
 * looks up the device country, then an entry keyed by the full language tag, and falls back to
 * DEFAULT_COUNTRY and then DEFAULT_LOCALE. toLegal turns the chosen entry into LegalData,
 * including its header data. Interstitial data and defaultLocale are read only from the device
 * country's node. When nothing matches, null is returned.
 */
package com.belrelia.sdk.core.managers.locale

import com.belrelia.sdk.core.api.optBoolean
import com.belrelia.sdk.core.api.optJsonObject
import com.belrelia.sdk.core.api.optString
import com.belrelia.sdk.core.managers.locale.LocalesRepository.GlobalHeaderData
import com.belrelia.sdk.core.managers.locale.LocalesRepository.InterstitialData
import com.belrelia.sdk.core.managers.locale.LocalesRepository.LegalData
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type
import java.util.Locale

class LocalesDeserializer : JsonDeserializer<LegalData> {

    /**
     * Example: for locale fr-CA, localeCode is "fr-CA" and countryCode is "CA". If "CA" has no
     * "fr-CA" entry, CA's "en-US" entry is tried. If "CA" is absent, "US" is searched for "fr-CA"
     * and then "en-US". "supported_locales" must exist and be an object, or asJsonObject throws.
     */
    override fun deserialize(root: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): LegalData? {
        val locale = Locale.getDefault()
        val localeCode = locale.toLanguageTag()
        val countryCode = locale.country

        var languageTerms: LegalData? = null
        val json = root.asJsonObject
        val supportedLocalesNode = json["supported_locales"]
        val supportedLocales = supportedLocalesNode.asJsonObject

        val countryPoliciesInfo = supportedLocales.optJsonObject(countryCode)
        var countryTerms: JsonObject? = null
        var defaultLocale: String? = null
        var interstitialData: InterstitialData? = null
        if (countryPoliciesInfo != null) {
            // defaultLocale comes from the country node's "opt_out_personal_info" string and may
            // be null.
            defaultLocale = countryPoliciesInfo.optString("opt_out_personal_info")
            countryTerms = countryPoliciesInfo.optJsonObject(localeCode)
            // Interstitial data needs both the device country and the exact language tag. It is
            // never taken from the US fallback.
            countryTerms?.optJsonObject("global_header")?.let {
                interstitialData = getAsInterstitialData(it)
            }
        }

        // Fall back to the default country, then to the default locale
        val policies: JsonObject? = supportedLocales.optJsonObject(countryCode)
            ?: supportedLocales.optJsonObject(DEFAULT_COUNTRY)
        if (policies != null) {
            // countryTerms is looked up again here, because policies may be the fallback country
            // rather than the one checked above.
            countryTerms = policies.optJsonObject(localeCode)
            if (countryTerms != null) {
                languageTerms = toLegal(countryTerms, defaultLocale, interstitialData)
            }
        }

        // Runs only when the exact language tag produced nothing.
        if (languageTerms == null && policies != null) {
            countryTerms = policies.optJsonObject(DEFAULT_LOCALE)
            if (countryTerms != null) {
                languageTerms = toLegal(countryTerms, defaultLocale, interstitialData)
            }
        }
        return languageTerms
    }

    private fun toLegal(
        jsonObject: JsonObject,
        defaultLocale: String?,
        interstitialData: InterstitialData?
    ) : LegalData {
        // privacy_policy and terms_conditions are read without opt helpers, so an entry missing
        // either throws. purchase_agreement may be null.
        val privacyUrl = jsonObject["privacy_policy"].asString
        val termsUrl = jsonObject["terms_conditions"].asString
        val purchaseUrl = jsonObject.optString("purchase_agreement")
        val globalHeader = jsonObject.optJsonObject("global_header")?.let { getAsHeaderData(it) }

        return LegalData(privacyUrl, termsUrl, purchaseUrl, defaultLocale, globalHeader, interstitialData)
    }


    private fun getAsHeaderData(jsonObject: JsonObject): GlobalHeaderData {
        // "enabled" is required. The text and link fields default to empty strings.
        val enabled = jsonObject["enabled"].asBoolean

        val headerText = jsonObject.optString("header_text").orEmpty()
        val description = jsonObject.optString("description").orEmpty()

        val ctaText = jsonObject.optString("cta_text").orEmpty()
        val ctaUrl = jsonObject.optString("cta_href").orEmpty()

        return GlobalHeaderData(enabled, headerText, description, ctaText, ctaUrl)
    }

    private fun getAsInterstitialData(jsonObject: JsonObject): InterstitialData {
        val mobileInterstitialLink = jsonObject.optString("mobile_interstitial_link")
        // A missing flag counts as disabled, while the link may stay null.
        val mobileInterstitialEnabled = jsonObject.optBoolean("mobile_interstitial_enabled") ?: false
        return InterstitialData(mobileInterstitialLink, mobileInterstitialEnabled)
    }

    companion object {
        /**
         * Compared against Locale.country, an uppercase region code. DEFAULT_LOCALE matches
         * toLanguageTag's format.
         */
        private const val DEFAULT_COUNTRY = "US"
        private const val DEFAULT_LOCALE = "en-US"
    }
}
