/*
 * Works out the user's region from the device's default locale, exposes each region's settings
 * along with currency and number formatting, and fetches legal link data from a locales API.
 * RegionData holds each region's flags and URLs. The region is recomputed on construction and
 * before every fetch, so answers that depend on it, such as needAskForMarketingConsent, follow the
 * latest default locale. Each fetch wraps the provider's getSupportedLocales in an AXSCall and
 * either returns its data or hands it to a Listener, where null stands for failure on the async
 * path. defaultLegal offers fixed privacy and terms links.
 */
package com.belrelia.sdk.core.managers.locale

import com.belrelia.sdk.core.networking.AXSApiError
import com.belrelia.sdk.core.networking.AXSCall
import com.belrelia.sdk.core.networking.AXSCallback
import com.belrelia.sdk.core.utils.CurrencyFormat
import com.belrelia.sdk.core.utils.tryOrNull

import java.text.DecimalFormat
import java.util.Currency
import java.util.Locale

class LocalesRepository(private val localesApiProvider: () -> LocalesApi) {
    /**
     * True only for the regions flagged for GDPR, UK and SE. It reads the cached region, so it
     * reflects the locale as of the last refresh.
     */
    fun needAskForMarketingConsent(): Boolean {
        return region.isGDPRAppliable
    }

    /**
     * Any parameter not given takes the US-style default, so US, UNKNOWN and VEGAS differ only in
     * their id and flash flag.
     */
    enum class RegionData(val regionId: String,
                          val countryCodes: Array<String> = emptyArray(),
                          val isGDPRAppliable: Boolean = false,
                          val isFlashSupported: Boolean = false,
                          val isThemeCustomizationSupported: Boolean = true,
                          val isCreditCardAddingSupported: Boolean = true,
                          val aboutAxsUrl: String = ABOUT_AXS_URL_US,
                          val helpUrl: String = HELP_URL_DEFAULT,
                          val axsWebUrl: String = AXS_URL_DEFAULT,
                          val distilHelpUrl: String = DISTIL_HELP_URL_US) {
        UNKNOWN("-1"),
        US("1", isFlashSupported = true),
        UK("2", countryCodes = arrayOf("GB", "UK"),
                isGDPRAppliable = true, isFlashSupported = true,
                isThemeCustomizationSupported = false, isCreditCardAddingSupported = false,
                aboutAxsUrl = ABOUT_AXS_URL_UK, helpUrl = HELP_URL_UK, axsWebUrl = AXS_URL_UK,
                distilHelpUrl = DISTIL_HELP_URL_UK),
        SE("3", countryCodes = arrayOf("SE"), isGDPRAppliable = true, isCreditCardAddingSupported = false,
                aboutAxsUrl = ABOUT_AXS_URL_SE, helpUrl = HELP_URL_SE),
        JP("4", countryCodes = arrayOf("JP"), isCreditCardAddingSupported = false),
        VEGAS("5");

        fun getCurrencyFormat(currencyCode: String? = null): CurrencyFormat {

            // Uses the given currency code if any, otherwise the locale's currency
            fun getCurrency(locale: Locale): Currency {
                // An explicit code wins, so "SEK" gives SEK even in the US branch.
                // Currency.getInstance throws IllegalArgumentException for codes it does not know.
                return currencyCode?.let { Currency.getInstance(currencyCode) }
                        ?: Currency.getInstance(locale)
            }

            // Without a code only UK yields GBP; every other region, including SE and JP, uses the
            // US locale and so gets USD.
            return when (this) {
                UK -> CurrencyFormat(getCurrency(Locale.UK))
                else -> CurrencyFormat(getCurrency(Locale.US))
            }
        }

        fun formatNumber(n: Float): String? {
            val decimalFormat = DecimalFormat.getInstance(when (this) {
                UK -> Locale.UK
                SE -> Locale("sv", "SE")
                else -> Locale.US
            }) as DecimalFormat
            // With grouping off, 1234.5f prints as "1234.5" under UK and US, and as "1234,5" under
            // SE, whose locale uses a comma as the decimal separator.
            decimalFormat.isGroupingUsed = false
            return decimalFormat.tryOrNull { format(n) }
        }

        companion object {
            fun fromRegionId(regionId: String) : RegionData {
                // An unmatched id falls back to US, not UNKNOWN; "-1" still maps to UNKNOWN
                // because it matches that entry's id.
                return values().firstOrNull { it.regionId == regionId } ?: DEFAULT_REGION
            }

            fun fromLocale(locale: Locale): RegionData {
                // Only UK, SE and JP list country codes, so a device country such as "DE" or "US"
                // ends up as US through the fallback, while "GB" gives UK.
                return values().firstOrNull { it.countryCodes.contains(locale.country) } ?: DEFAULT_REGION
            }
        }
    }

    /**
     * flushRegion assigns region itself and also returns it, so the initializer stores the same
     * value twice.
     */
    var region = flushRegion()
    val defaultLegal = DEFAULT_LEGAL_DATA
    val regionId get() = region.regionId

    // Re-detects the region from the device's default locale
    private fun flushRegion(): RegionData {
        region = RegionData.fromLocale(Locale.getDefault())
        return region
    }

    fun fetchSupportedLocalesAsync(listener: Listener?) {
        // Refreshing first makes region reflect the locale at fetch time.
        flushRegion()
        getSupportedLocales().executeAsync(object : AXSCallback<LegalData, AXSApiError> {
            override fun onSuccess(t: LegalData, code: Int) {
                listener?.onReceived(t)
            }

            // Errors collapse to null, dropping the error object and code, so listeners cannot
            // tell kinds of failure apart.
            override fun onError(t: AXSApiError?, code: Int) {
                listener?.onReceived(null)
            }
        })
    }

    fun fetchSupportedLocales(): LegalData? {
        flushRegion()
        // This is the blocking variant; it returns the response's data, which may be null.
        return getSupportedLocales().execute().data
    }

    /**
     * Each call builds a new AXSCall whose block asks the provider for the API, so this repository
     * holds no API instance.
     */
    private fun getSupportedLocales() = AXSCall { localesApiProvider().getSupportedLocales() }

    data class GlobalHeaderData(
            val enabled: Boolean,
            val headerText: String,
            val description: String,
            val ctaText: String,
            val ctaUrl: String
    )

    data class InterstitialData(
            val url: String?,
            val enabled: Boolean
    )

    data class LegalData(
            val privacyUrl: String,
            val termsUrl: String,
            val purchaseAgreementUrl: String? = null,
            val optOutUrl: String?,
            val globalHeaderData: GlobalHeaderData? = null,
            val interstitialData: InterstitialData? = null
    )

    interface Listener {
        fun onReceived(provider: LegalData?)
    }

    companion object {
        /**
         * Fallback for both RegionData lookups.
         */
        private val DEFAULT_REGION = RegionData.US
        private const val PRIVACY_URL_DEFAULT = "https://www.vendor.example/about-privacy-policy.html"
        private const val TERMS_URL_DEFAULT = "https://www.vendor.example/about-terms-of-use.html"
        private val DEFAULT_LEGAL_DATA = LegalData(PRIVACY_URL_DEFAULT, TERMS_URL_DEFAULT, optOutUrl = null)
        private const val ABOUT_AXS_URL_US = "https://solutions.vendor.example/about/"
        private const val ABOUT_AXS_URL_UK = "https://solutions.vendor.example/uk/"
        private const val ABOUT_AXS_URL_SE = "https://solutions.vendor.example/sv/"
        private const val HELP_URL_DEFAULT = "https://support.vendor.example/hc/en-us"
        private const val HELP_URL_UK = "https://support.vendor.example/hc/en-gb"
        private const val HELP_URL_SE = "https://support.vendor.example/hc/sv"
        private const val AXS_URL_DEFAULT = "https://www.vendor.example/"
        private const val AXS_URL_UK = "https://www.vendor.example/uk"
        private const val DISTIL_HELP_URL_US = "https://support.vendor.example/hc/en-us/articles/access-help"
        private const val DISTIL_HELP_URL_UK = "https://support.vendor.example/hc/en-gb/articles/access-help"
    }
}
