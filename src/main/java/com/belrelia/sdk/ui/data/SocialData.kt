/*
 * Turns a deployment environment into sign-in credentials for Facebook, Blizzard and Apple. Three
 * private maps, built when the object is first used, hold Android string resource IDs for each
 * environment. Each public getter passes its map to take, which looks up the environment and runs
 * a converter that reads the real strings through the given Context. The raw ID records are
 * private, so callers only ever see resolved strings.
 */
package com.belrelia.sdk.ui.data

import android.content.Context

import com.belrelia.sdk.core.base.AXSEnvironment
import com.belrelia.sdk.ui.R

import java.util.HashMap

object SocialData {

    /**
     * QA, QA5, DEV1, STAGING and PRODUCTION each have their own resources. DISCOVERY_PROD reuses
     * the production IDs.
     */
    private val facebook = hashMapOf<AXSEnvironment, SocialRawData>().apply {
        put(AXSEnvironment.QA, SocialRawData(R.string.axs_facebook_client_id_qa, R.string.axs_facebook_redirect_url_qa))
        put(AXSEnvironment.QA5, SocialRawData(R.string.axs_facebook_client_id_qa5, R.string.axs_facebook_redirect_url_qa5))
        put(AXSEnvironment.DEV1, SocialRawData(R.string.axs_facebook_client_id_dev1, R.string.axs_facebook_redirect_url_dev1))
        put(AXSEnvironment.STAGING, SocialRawData(R.string.axs_facebook_client_id_staging, R.string.axs_facebook_redirect_url_staging))
        put(AXSEnvironment.PRODUCTION, SocialRawData(R.string.axs_facebook_client_id_production, R.string.axs_facebook_redirect_url_production))
        put(AXSEnvironment.DISCOVERY_PROD, SocialRawData(R.string.axs_facebook_client_id_production, R.string.axs_facebook_redirect_url_production))
    }

    /**
     * QA5 and DEV1 reuse the QA resources here, and DISCOVERY_PROD reuses the production ones.
     */
    private val blizzard = hashMapOf<AXSEnvironment, SocialRawData>().apply {
        put(AXSEnvironment.QA, SocialRawData(R.string.axs_blizzard_client_id_qa, R.string.axs_blizzard_redirect_url_qa))
        put(AXSEnvironment.QA5, SocialRawData(R.string.axs_blizzard_client_id_qa, R.string.axs_blizzard_redirect_url_qa))
        put(AXSEnvironment.DEV1, SocialRawData(R.string.axs_blizzard_client_id_qa, R.string.axs_blizzard_redirect_url_qa))
        put(AXSEnvironment.STAGING, SocialRawData(R.string.axs_blizzard_client_id_staging, R.string.axs_blizzard_redirect_url_staging))
        put(AXSEnvironment.PRODUCTION, SocialRawData(R.string.axs_blizzard_client_id_production, R.string.axs_blizzard_redirect_url_production))
        put(AXSEnvironment.DISCOVERY_PROD, SocialRawData(R.string.axs_blizzard_client_id_production, R.string.axs_blizzard_redirect_url_production))
    }

    /**
     * Each entry holds three IDs: the client ID, the Apple redirect and the AXS redirect. QA5 and
     * DEV1 again reuse QA.
     */
    private val apple = hashMapOf<AXSEnvironment, AppleSocialRawData>().apply {
        put(AXSEnvironment.QA, AppleSocialRawData(R.string.axs_apple_client_id_qa, R.string.axs_apple_redirect_url_apple_qa, R.string.axs_apple_redirect_url_axs_qa))
        put(AXSEnvironment.QA5, AppleSocialRawData(R.string.axs_apple_client_id_qa, R.string.axs_apple_redirect_url_apple_qa, R.string.axs_apple_redirect_url_axs_qa))
        put(AXSEnvironment.DEV1, AppleSocialRawData(R.string.axs_apple_client_id_qa, R.string.axs_apple_redirect_url_apple_qa, R.string.axs_apple_redirect_url_axs_qa))
        put(AXSEnvironment.STAGING, AppleSocialRawData(R.string.axs_apple_client_id_staging, R.string.axs_apple_redirect_url_apple_staging, R.string.axs_apple_redirect_url_axs_staging))
        put(AXSEnvironment.PRODUCTION, AppleSocialRawData(R.string.axs_apple_client_id_production, R.string.axs_apple_redirect_url_apple_production, R.string.axs_apple_redirect_url_axs_production))
        put(AXSEnvironment.DISCOVERY_PROD, AppleSocialRawData(R.string.axs_apple_client_id_production, R.string.axs_apple_redirect_url_apple_production, R.string.axs_apple_redirect_url_axs_production))
    }

    /**
     * Facebook and Blizzard both resolve to the same SocialCredentials shape, because both use the
     * shared takeSocial path.
     */
    fun getFB(context: Context, env: AXSEnvironment): SocialCredentials = takeSocial(facebook, context, env)

    fun getBlizzard(context: Context, env: AXSEnvironment): SocialCredentials =
        takeSocial(blizzard, context, env)

    fun getApple(context: Context, env: AXSEnvironment): AppleSocialData = takeApple(apple, context, env)

    /**
     * getValue throws NoSuchElementException for an environment missing from source. A new
     * AXSEnvironment value therefore needs entries in all three maps. run calls the converter with
     * the raw record as receiver, so plain clientId inside the lambda means the record's resource
     * ID. Because the function is inline, the lambda can capture context without allocating a
     * function object.
     */
    private inline fun <RawData, Data> take(
        source: HashMap<AXSEnvironment, RawData>,
        env: AXSEnvironment,
        converter: RawData.() -> Data
    ) = source.getValue(env).run(converter)

    /**
     * For example, getFB(ctx, STAGING) picks the staging Facebook pair, then resolves both IDs
     * with getString into two plain strings.
     */
    private fun takeSocial(
        source: HashMap<AXSEnvironment, SocialRawData>,
        context: Context,
        env: AXSEnvironment
    ) = take(source, env) {
        SocialCredentials(
            clientId = context.getString(clientId),
            redirectUrl = context.getString(redirectUrl)
        )
    }

    /**
     * This works like takeSocial, but it resolves three resource IDs for the Apple record.
     */
    private fun takeApple(
        source: HashMap<AXSEnvironment, AppleSocialRawData>,
        context: Context,
        env: AXSEnvironment
    ): AppleSocialData = take(source, env) {
        AppleSocialData(
            clientId = context.getString(clientId),
            appleRedirectUrl = context.getString(appleRedirectUrl),
            axsRedirectUrl = context.getString(axsRedirectUrl)
        )
    }

    /**
     * Both Int fields are string resource IDs, not the credential values themselves.
     */
    private data class SocialRawData(val clientId: Int, val redirectUrl: Int)

    private data class AppleSocialRawData(
        val clientId: Int,
        val appleRedirectUrl: Int,
        val axsRedirectUrl: Int
    )

    data class SocialCredentials(
        val clientId: String,
        val redirectUrl: String
    ) {
        /**
         * The output is labelled "SocialData", not the class name, so logged instances show that
         * prefix.
         */
        override fun toString(): String = "SocialData(clientId=$clientId, redirectUrl=$redirectUrl)"
    }

    /**
     * This class keeps the default data class toString, which prints all three resolved fields.
     */
    data class AppleSocialData(
        val clientId: String,
        val appleRedirectUrl: String,
        val axsRedirectUrl: String
    )
}
