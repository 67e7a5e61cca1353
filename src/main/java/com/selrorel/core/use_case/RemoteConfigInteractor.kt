/*
 * Singleton-scoped reader of Firebase Remote Config for the app's Firebase instance, exposing
 * typed feature checks as RxJava Singles. Setup in init fixes the fetch interval and the XML
 * defaults. Each check then runs fetchRemoteConfigs, which fetches, activates and emits the config
 * object, and maps the values under keys read from string resources into a small result class. A
 * failed fetch still emits, so callers get the last activated or default values instead of an
 * error.
 */
package com.selrorel.core.use_case

import android.content.Context

import com.selrorel.core.Core
import com.selrorel.core.R
import com.selrorel.core.di.ForApplication
import com.selrorel.core.statics.EnvironmentVariables
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

import io.reactivex.Single

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RemoteConfigInteractor @Inject constructor(
        @param:ForApplication private val context: Context
) {

    companion object {

        /**
         * Minimum seconds between real network fetches in production builds; other builds use
         * zero, so no fetch is served from the cache.
         */
        private const val REMOTE_CONFIG_REFRESH_TIMEOUT_SEC = 60L
    }

    private val remoteConfig = FirebaseRemoteConfig.getInstance(Core.firebaseApp)
    /**
     * Parameter keys come from string resources, which is why the context is needed at
     * construction.
     */
    private val LOG_SENDER_ENABLED_FOR_NUMBER_KEY = context.getString(R.string.android_enable_log_for_number_key)
    private val FEATURED_BANNER_ENABLED_KEY = context.getString(R.string.featured_banner_enabled_key)
    private val FEATURED_BANNER_IMAGE_URL_KEY = context.getString(R.string.featured_banner_image_url_key)
    private val FEATURED_BANNER_TARGET_LINK_KEY = context.getString(R.string.featured_banner_target_link_key)
    private val CONSENT_FORM_ON_SCROLL_CHANGE_ANALYTICS_ENABLED_KEY = context.getString(R.string.consent_form_on_scroll_change_analytics_enabled_key)
    private val CONSENT_FORM_AGREE_BUTTON_ALWAYS_ENABLED = context.getString(R.string.consent_form_agree_button_always_enabled_key)

    init {
        val cacheRefreshRateSec = if (EnvironmentVariables.PRODUCTION_VERSION) REMOTE_CONFIG_REFRESH_TIMEOUT_SEC else 0L
        remoteConfig.setConfigSettingsAsync(FirebaseRemoteConfigSettings.Builder()
                                                                        .setMinimumFetchIntervalInSeconds(cacheRefreshRateSec)
                                                                        .build())
        // Defaults from this XML resource supply the value for any key that has not been fetched
        // and activated.
        remoteConfig.setDefaultsAsync(R.xml.fsof_sdk_remote_config_defaults)
    }

    fun checkLogSenderConfig(): Single<LogSenderCheckResult> {
        return fetchRemoteConfigs().map {
            LogSenderCheckResult(
                    it.getString(LOG_SENDER_ENABLED_FOR_NUMBER_KEY)
            )
        }
    }

    fun checkConsentFormConfig(): Single<ConsentFormCheckResult> {
        return fetchRemoteConfigs().map {
            ConsentFormCheckResult(
                    it.getBoolean(CONSENT_FORM_ON_SCROLL_CHANGE_ANALYTICS_ENABLED_KEY),
                    it.getBoolean(CONSENT_FORM_AGREE_BUTTON_ALWAYS_ENABLED)
            )
        }
    }

    /**
     * Never fails: any error, including an activation failure, becomes a disabled banner with no
     * image and an empty link.
     */
    fun checkFeaturedBannerConfig(): Single<FeaturedBannerCheckResult> {
        return fetchRemoteConfigs()
                .map {
                    val isEnabled = it.getBoolean(FEATURED_BANNER_ENABLED_KEY)
                    val bannerImageUrl = it.getString(FEATURED_BANNER_IMAGE_URL_KEY)
                    val targetLink = it.getString(FEATURED_BANNER_TARGET_LINK_KEY)
                    // A blank target link disables the banner whatever the enabled flag says. A
                    // blank image URL becomes null, so a link with no image gives (enabled flag,
                    // null, link).
                    return@map if (targetLink.isNotBlank()) FeaturedBannerCheckResult(
                            isEnabled,
                            if (bannerImageUrl.isBlank()) null else bannerImageUrl,
                            targetLink
                    ) else FeaturedBannerCheckResult(
                            false,
                            null,
                            ""
                    )
                }
                .onErrorResumeNext(Single.just(FeaturedBannerCheckResult(
                        false,
                        null,
                        ""
                )))
    }

    private fun fetchRemoteConfigs(): Single<FirebaseRemoteConfig> {
        return Single.create { emitter ->
            var remoteConfigSettings = remoteConfig.getInfo().configSettings
            // Reuses the interval from the applied settings as the cache expiration, so a fetch
            // within that window may be answered from cached values.
            var cacheExpiration = remoteConfigSettings.minimumFetchIntervalInSeconds
            remoteConfig.fetch(cacheExpiration)
                        .addOnFailureListener { _ -> emitter.onSuccess(remoteConfig) }
                        .addOnCompleteListener { task ->
                            if (task.isSuccessful) {
                                // Fetched values only become visible to the getters after
                                // activation; an activation failure is the one path that emits an
                                // error.
                                remoteConfig.activate()
                                            .addOnSuccessListener { _ -> emitter.onSuccess(remoteConfig) }
                                            .addOnFailureListener { ex -> emitter.onError(ex) }
                            } else {
                                // A failed fetch still succeeds downstream with whatever values
                                // are already active.
                                emitter.onSuccess(remoteConfig)
                            }
                        }
        }
    }

    data class LogSenderCheckResult(
            val phoneNumber: String
    )

    data class ConsentFormCheckResult(
            val enableOnScrollChangeAnalytics: Boolean,
            val enableAgreeButton: Boolean
    )

    data class FeaturedBannerCheckResult(
            val isEnabled: Boolean,
            val bannerImageUrl: String?,
            val targetLink: String
    )
}
