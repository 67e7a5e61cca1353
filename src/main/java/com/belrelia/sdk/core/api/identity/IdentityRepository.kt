/*
 * Keeps the device identity and its published flag in the cache, generating the identity from
 * current device data and SDK config the first time it is read. Server calls are wrapped in
 * AXSCall blocks that first run publishIdentity, which sends the identity through updateIdentity
 * while the cached flag is false. Only a successful update sets the flag and stores the identity.
 * Linking and location calls therefore return an AXSRequest with an AXSApiError and code -1 when
 * publishing has not succeeded. Providers are invoked on each access, so every read uses whatever
 * cache, device manager, API and config they return at that moment.
 */
package com.belrelia.sdk.core.api.identity

import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.api.toRequest
import com.belrelia.sdk.core.base.models.proximity.AXSRegion
import com.belrelia.sdk.core.base.models.proximity.AXSRegionAction
import com.belrelia.sdk.core.cache.CacheManager
import com.belrelia.sdk.core.managers.DeviceManager
import com.belrelia.sdk.core.models.AXSIdentity
import com.belrelia.sdk.core.models.Location
import com.belrelia.sdk.core.networking.AXSApiError
import com.belrelia.sdk.core.networking.AXSCall
import com.belrelia.sdk.core.networking.AXSCallback
import com.belrelia.sdk.core.networking.AXSRequest

class IdentityRepository (
    private val identityApiProvider: () -> IdentityApi,
    private val cacheManagerProvider: () -> CacheManager,
    private val deviceManagerProvider: () -> DeviceManager,
    private val sdkConfigProvider: () -> AXSSDK.Config,
){
    /**
     * Backed by the cache rather than a field, so updateIdentity and publishIdentity read and
     * write the same value through the provider.
     */
    private var isIdentityPublished: Boolean
        get() {
            return cacheManagerProvider().isIdentityPublished
        }
        set(value) {
            cacheManagerProvider().isIdentityPublished = value
        }

    /**
     * A cache miss generates and stores an identity during the read, so this getter has a side
     * effect; later reads return the stored one.
     */
    var identity: AXSIdentity
        get() {
            val identityInCache = cacheManagerProvider().identity
            if (identityInCache != null) return identityInCache
            val generatedIdentity = generateIdentity()
            cacheManagerProvider().identity = generatedIdentity
            return generatedIdentity
        }

        private set(value) {

            cacheManagerProvider().identity = value
        }

    val axsAppId: String get() = identity.axsAppId

    fun postIdentity() {
        AXSCall {
            publishIdentity()
            // The block yields Unit data with code 0, and the callback ignores both outcomes, so a
            // failed publish goes unreported here.
            AXSRequest(Unit, null, 0)
        }.executeAsync(object : AXSCallback<Unit, AXSApiError> {
            override fun onSuccess(t: Unit, code: Int) {}

            override fun onError(t: AXSApiError?, code: Int) {}
        })
    }

    fun linkIdentity(userId: String): AXSCall<Unit, AXSApiError> {
        return AXSCall {
            publishIdentity()
            // Code -1 with an empty AXSApiError signals that publishing did not succeed, and no
            // link request is sent.
            if (!isIdentityPublished) return@AXSCall AXSRequest(null, AXSApiError(), -1)
            val newIdentity = identity.copy(userId = userId)

            val response =
                AXSCall {
                    identityApiProvider().linkIdentity(newIdentity)
                }.execute()

            // The stored identity changes only when the server returns data, so a failed link
            // leaves the previous userId in the cache.
            if (response.data != null) {
                identity = newIdentity
            }

            response.toRequest()
        }
    }

    fun unlinkIdentity() {
    }

    fun postIdentityLocation(action: AXSRegionAction, region: AXSRegion): AXSCall<Unit, AXSApiError> = AXSCall {
        publishIdentity()
        if (!isIdentityPublished) return@AXSCall AXSRequest(null, AXSApiError(), -1)
        identityApiProvider().postIdentityLocation(action, region)
    }

    fun postIdentityLocation(location: Location): AXSCall<Unit, AXSApiError> = AXSCall {
        publishIdentity()
        if (!isIdentityPublished) return@AXSCall AXSRequest(null, AXSApiError(), -1)
        identityApiProvider().updateLocationForIdentity(location)
    }

    fun linkExternalIdentity(externalIdentity: Map<String, String>): AXSCall<Unit, AXSApiError> {
        // The identity is read when this method is called, not when the returned call runs, so the
        // copy is based on the identity present at creation.
        val newIdentity = identity.copy(externalIdentity = externalIdentity)
        return updateIdentity(newIdentity)
    }

    fun updateIdentity(identity: AXSIdentity): AXSCall<Unit, AXSApiError> = AXSCall {
        val response = AXSCall { identityApiProvider().updateIdentity(identity) }.execute()
        if (response.data != null) {
            // Setting the flag here is what makes later publishIdentity calls skip resending.
            isIdentityPublished = true
            // Qualified because the parameter named identity shadows the property.
            this@IdentityRepository.identity = identity
        }
        response.toRequest()
    }

    private fun generateIdentity(): AXSIdentity {
        val device = deviceManagerProvider().currentDevice
        val shortClientId = sdkConfigProvider().shortClientId.toString()
        return AXSIdentity(
            axsAppId = device.id,
            type = device.type,
            deviceName = device.name,
            operatingSystem = device.os,
            appVersion = device.appVersion.orEmpty(),
            carrier = deviceManagerProvider().networkCarrier,
            clientId = shortClientId
        )
    }

    // Sends the identity to the server once; later calls do nothing while it stays published
    internal fun publishIdentity() {
        // The update executes synchronously inside the caller's block, so the isIdentityPublished
        // check that follows in each caller sees its result.
        if (!isIdentityPublished) {
            updateIdentity(identity).execute()
        }
    }
}
