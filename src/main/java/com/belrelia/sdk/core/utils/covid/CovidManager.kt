/*
 * Records that a user accepted a notice and tells whether the prompt should be shown. Each save
 * does two things: it adds an attribute to the cached profile at once, and it queues a
 * network-bound WorkManager job that sends the agreement to the server. Flash orders and users are
 * keyed as memberId-regionId-clientId, and other orders use the event id. The acceptance check
 * also matches the older key without the client id. The prompt is offered only in the US region.
 */
package com.belrelia.sdk.core.utils.covid

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.api.user.UserRepository
import com.belrelia.sdk.core.entities.network.responses.AdditionalAttribute
import com.belrelia.sdk.core.managers.locale.LocalesRepository
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.flashseats.User
import java.util.concurrent.TimeUnit

/**
 * The providers are lambdas that run on every use, so each call reads the current repository and
 * config rather than one captured at construction.
 */
class CovidManager(
    private val workManager: WorkManager,
    private val localesRepositoryProvider: () -> LocalesRepository,
    private val userRepositoryProvider: () -> UserRepository,
    private val configProvider: () -> AXSSDK.Config
) {

    companion object {
        /**
         * A saved attribute counts as acceptance only if both its key and this category match.
         */
        const val PARAM_COVID_AGREEMENT_CATEGORY = 2019
    }

    /**
     * Order's region is used directly; the user overload below falls back to the locales
     * repository's region when the user has none.
     */
    fun scheduleCovidAgreementSaving(order: AXSOrder, timestamp: Long) =
        buildKey(order).let { key ->
            val regionId = order.region.regionId
            scheduleCovidInfoSaving(key, regionId, timestamp)
            // The local write happens right after enqueueing, so shouldShowCovidAgreement turns
            // false before the worker finishes; if the profile is null, nothing is stored locally.
            saveCovidAgreement(key, regionId, timestamp)
        }

    fun scheduleCovidAgreementSaving(user: User, timestamp: Long) =
        buildKey(user).let { key ->
            val regionId = resolveRegionId(user)
            scheduleCovidInfoSaving(key, regionId, timestamp)
            saveCovidAgreement(key, regionId, timestamp)
        }

    /**
     * For a US order with no matching attribute under either key this returns true; any other
     * region returns false whatever was accepted.
     */
    fun shouldShowCovidAgreement(order: AXSOrder) = !hasAcceptedCovidNotice(order)
            && isCovidPromptSupported(order.region.regionId)

    fun shouldShowCovidAgreement(user: User) = !hasAcceptedCovidNotice(user)
            && isCovidPromptSupported(resolveRegionId(user))

    fun loadTermsUrl(onLoaded: (String?) -> Unit) =
        loadUrl(onLoaded) { it.termsUrl }

    fun loadPurchaseAgreementUrl(onLoaded: (String?) -> Unit) =
        loadUrl(onLoaded) { it.purchaseAgreementUrl }

    private fun loadUrl(onLoaded: (String?) -> Unit, urlSelector: (LocalesRepository.LegalData) -> String?) {
        localesRepositoryProvider().fetchSupportedLocalesAsync(object : LocalesRepository.Listener {
            override fun onReceived(localeProvider: LocalesRepository.LegalData?) {
                // A null LegalData reaches the caller as null instead of calling the selector.
                onLoaded(localeProvider?.let { urlSelector.invoke(it) })
            }
        })
    }

    private fun saveCovidAgreement(eventId: String, regionId: String, timestamp: Long) =
        userRepositoryProvider().profile?.apply {
            additionalUserAttributes.add(
                AdditionalAttribute(
                    eventId,
                    timestamp.toString(),
                    regionId,
                    PARAM_COVID_AGREEMENT_CATEGORY
                )
            )
        }

    private fun hasAcceptedCovidNotice(order: AXSOrder): Boolean {
        val flashAgreed = hasAcceptedCovidNotice(buildKey(order))
        // Only Flash orders get the legacy lookup, since non-Flash keys are event ids and have no
        // older form.
        val mobileFlashAgreed = order.takeIf { it.system == AXSOrder.System.Flash }?.run {
            // The non-null assertion throws if a Flash order has no memberId.
            hasAcceptedCovidNotice(buildLegacyKey(order.memberId!!, order.region.regionId))
        } ?: false
        return flashAgreed || mobileFlashAgreed
    }

    private fun hasAcceptedCovidNotice(user: User): Boolean {
        val flashAgreed = hasAcceptedCovidNotice(buildKey(user))
        val mobileFlashAgreed =
            hasAcceptedCovidNotice(buildLegacyKey(user.memberId!!, resolveRegionId(user)))

        return flashAgreed || mobileFlashAgreed
    }

    private fun hasAcceptedCovidNotice(eventId: String) = userRepositoryProvider().profile
        ?.additionalUserAttributes
        ?.run {
            // Returns false, not null, when there is no profile or attribute list.
            find { it.key == eventId && it.category == PARAM_COVID_AGREEMENT_CATEGORY } != null
        }
        ?: false

    private fun isCovidPromptSupported(regionId: String) =
        regionId == LocalesRepository.RegionData.US.regionId

    private fun buildKey(order: AXSOrder) =
        if (order.system == AXSOrder.System.Flash)
            /**
             * For example, memberId 42 in region R with client C gives "42-R-C", and its legacy
             * form is "42-R".
             */
            buildKey(order.memberId!!, order.region.regionId)
        else
            order.event.id

    private fun buildKey(user: User) = buildKey(user.memberId, resolveRegionId(user))

    private fun buildKey(memberId: Long, regionId: String) =
        "${memberId}-${regionId}-${configProvider().clientId}"

    // Older key format, without the client id
    private fun buildLegacyKey(memberId: Long, regionId: String) = "${memberId}-${regionId}"

    /**
     * User's own region wins; the repository region is only a fallback.
     */
    private fun resolveRegionId(user: User) =
        user.regionId ?: localesRepositoryProvider().regionId

    private fun scheduleCovidInfoSaving(key: String, regionId: String, timestamp: Long) {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        // Retries from the worker wait linearly longer, starting at 10 seconds, and only run with
        // a connected network.
        val request = OneTimeWorkRequest.Builder(CovidAgreementSavingWorker::class.java)
            .setConstraints(constraints)
            .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
            .setInputData(
                workDataOf(
                    CovidAgreementSavingWorker.KEY_EVENT_ID to key,
                    CovidAgreementSavingWorker.KEY_REGION_ID to regionId,
                    CovidAgreementSavingWorker.KEY_TIMESTAMP to timestamp
                )
            )
            .build()
        workManager.enqueue(request)
    }

    class CovidAgreementSavingWorker(context: Context, workerParams: WorkerParameters) :
        Worker(context, workerParams) {

        companion object {
            const val KEY_EVENT_ID = "event_id"
            const val KEY_REGION_ID = "region_id"
            const val KEY_TIMESTAMP = "timestamp"
        }

        override fun doWork(): Result = with(inputData) {
            val eventId = getString(KEY_EVENT_ID) ?: return Result.failure()
            val regionId = getString(KEY_REGION_ID) ?: return Result.failure()
            // A missing timestamp reads as 0, so zero or negative values fail instead of sending
            // an invalid time.
            val timestamp = getLong(KEY_TIMESTAMP, 0L).takeIf { it > 0L } ?: return Result.failure()
            // This runs synchronously on the worker thread; a response without data causes a
            // retry, not a failure.
            return if (AXSSDK.user.saveCovidAgreement(eventId, regionId, timestamp)
                    .execute().data != null
            ) Result.success() else Result.retry()
        }
    }
}
