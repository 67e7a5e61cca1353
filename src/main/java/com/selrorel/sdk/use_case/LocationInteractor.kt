/*
 * Decides when to fetch the device location and post it to the server, and keeps a periodic
 * WorkManager job that does the same in the background. requestAndSendDeviceLocation throttles
 * calls using the request and send timestamps stored in AppData, asks LocationRepository for a
 * fix, and sends it only for a logged-in user. A successful send updates lastSentLocation and the
 * send timestamp, which feed the next throttle and distance checks. The lifecycle callbacks
 * reschedule the worker under one unique work name, replacing any earlier schedule, and
 * cancelLocationService removes it by that same name.
 */
package com.selrorel.sdk.use_case

import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.widget.Toast
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.selrorel.core.di.ForApplication
import com.selrorel.core.model.entity.server.location.SendLocationData
import com.selrorel.core.model.entity.server.location.SendLocationResult
import com.selrorel.core.preferences.AppData
import com.selrorel.core.repository.user.IUserStateRepository
import com.selrorel.core.rest.service.ApiService
import com.selrorel.core.rest.service.ErrorSignedInResponseRxSingleHandler
import com.selrorel.core.statics.AppConstants
import com.selrorel.core.use_case.observer.BaseInteractorCompletableObserver
import com.selrorel.sdk.permissions.PermissionRepository
import com.selrorel.sdk.permissions.PermissionRequest
import com.selrorel.sdk.service.LocationBackgroundWorker
import com.google.android.gms.common.api.ResolvableApiException
import io.reactivex.Completable
import io.reactivex.Single
import java.util.Date
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import org.jetbrains.annotations.NonNls
import org.joda.time.DateTime
import timber.log.Timber

class LocationInteractor @Inject constructor(
    @ForApplication private val context: Context,
    private val apiService: ApiService,
    private val appData: AppData,
    private val locationRepository: LocationRepository,
    private val userStateRepository: IUserStateRepository,
    private val permissionRepository: PermissionRepository,
) {

    companion object {
        /**
         * Unique work name shared by scheduling and cancelling, so the app holds at most one
         * periodic location job.
         */
        val locationWorkerTag = LocationBackgroundWorker::class.java.simpleName
    }

    /**
     * Kept only in memory for this instance; while it is null, the next fix counts as a
     * significant change.
     */
    private var lastSentLocation: Location? = null

    /**
     * Written only when getServicesTurnedOffByUserObservable gets no location, and not cleared
     * when a later fix succeeds, so it can hold an older result.
     */
    var locationTurnedOffStatus: ResolvableApiException? = null
        private set
    val accountId: Long
        get() = appData.accountId

    /**
     * Emits true only when the repository reports LocationServicesTurnedOff; any other error, or a
     * successful fix, emits false.
     */
    fun getServicesTurnedOffByUserObservable(): Single<Boolean> =
        locationRepository.getLocation(fromBackground = false)
            .map { (location, error, exception) ->
                if (location == null) {
                    // Overwrites any earlier value, even with null when the repository gives no
                    // exception.
                    locationTurnedOffStatus = exception
                }
                error == LocationRepository.LocationError.LocationServicesTurnedOff
            }

    fun isUserLoggedIn() = userStateRepository.isUserLoggedIn()

    fun getLocationOrLastSuitableLocation(
        timeoutMillis: Long,
        fromBackground: Boolean,
    ): Single<LocationRepository.LocationResult> {
        log("getLocationOrLastSuitableLocation(timeoutMillis = $timeoutMillis)")
        return locationRepository.getLocationOrLastSuitableLocation(
            timeoutMillis,
            fromBackground = fromBackground
        )
    }

    /**
     * @mustBeAccurate - получить самую высокую точность, нельзя использовать последнюю локацию
     * */
    fun requestAndSendDeviceLocation(
        sendOnlyIfSignificantlyChanged: Boolean = false,
        mustBeAccurate: Boolean,
        fromBackground: Boolean,
    ): Completable {
        log("requestAndSendDeviceLocation(sendOnlyIfSignificantlyChanged = $sendOnlyIfSignificantlyChanged, mustBeAccurate = $mustBeAccurate)")

        val lastLocation = locationRepository.lastLocation
        var shouldSendLocation = false
        val lastLocationRequestingTime = appData.lastLocationRequestingTime
        val lastLocationRequestingDate = DateTime(lastLocationRequestingTime)
        val lastLocationSendingTime = appData.lastLocationSendingTime
        val lastLocationSendingDate = DateTime(lastLocationSendingTime)
        val currentDate = DateTime()
        // True when a request was recorded less than the timeout ago and the ignore flag is off.
        // For example, with a timeout of 300000 ms and a request at 12:00:00, a call at 12:04:00
        // returns early, while one at 12:05:01 goes on.
        val isLastLocationRequesterOrWorkerAnAlarmThatShouldWait =
            lastLocationRequestingTime != null && !lastLocationRequestingDate.plusMillis(
                AppConstants.LOCATION_SENDING_TIMEOUT_MILLIS.toInt()
            ).isBefore(currentDate) && !appData.isIgnoreLocationSendingTimeout

        if (!isLastLocationRequesterOrWorkerAnAlarmThatShouldWait) {
            log("requestAndSendDeviceLocation() - lastLocationRequestingDate = $lastLocationRequestingTime, more than 5min passed")
            // Sending is due regardless of timing when nothing has been sent before or the ignore
            // flag is set.
            if (lastLocationSendingTime != null && !appData.isIgnoreLocationSendingTimeout) {
                // Sending is due only when strictly more than the timeout has passed since the
                // last successful send.
                if (lastLocationSendingDate.plusMillis(AppConstants.LOCATION_SENDING_TIMEOUT_MILLIS.toInt())
                        .isBefore(currentDate)
                ) {
                    shouldSendLocation = true
                    log("requestAndSendDeviceLocation() - last location was sent ($lastLocationSendingTime) MORE than ${AppConstants.LOCATION_SENDING_TIMEOUT_MILLIS} ms ago -> shouldSendLocation = $shouldSendLocation")
                } else {
                    log("requestAndSendDeviceLocation() - last location was sent ($lastLocationSendingTime) LESS than ${AppConstants.LOCATION_SENDING_TIMEOUT_MILLIS} ms ago -> shouldSendLocation = $shouldSendLocation")
                }
            } else {
                shouldSendLocation = true
                log("requestAndSendDeviceLocation() - sending location anyway (isIgnoreLocationSendingTimeout = ${appData.isIgnoreLocationSendingTimeout}) shouldSendLocation = $shouldSendLocation")
            }
        } else {
            log("requestAndSendDeviceLocation() - location NOT sent, less than 5min from the last request: lastLocationRequestingDate = $lastLocationRequestingTime, location NOT sent, ")
            showLocationDescription(lastLocation, true)
            return Completable.complete()
        }

        // Reached only when a send is not due. With no cached location, the code still goes on to
        // fetch a fix, even though that fix will not be sent.
        if (lastLocation != null && !shouldSendLocation) {
            log("requestAndSendDeviceLocation() - location NOT sent")
            showLocationDescription(lastLocation, true)
            return Completable.complete()
        }

        // Stamped before the fetch, so a failed fetch or an unsent fix still starts a new wait
        // window for the first check above.
        appData.lastLocationRequestingTime = Date()

        return locationRepository.getLocation(mustBeAccurate, fromBackground)
            .flatMapCompletable { (location) ->
                showLocationDescription(location, false)

                if (location != null) {
                    if (userStateRepository.isUserLoggedIn() && shouldSendLocation) {
                        // A fix is compared with the last location this instance actually sent,
                        // not with the repository cache.
                        val locationChangedSignificantly = lastSentLocation?.let {
                            isSignificantlyChanged(
                                it,
                                location
                            )
                        } ?: true
                        // When sendOnlyIfSignificantlyChanged is false, distance is ignored and
                        // the fix is always sent.
                        if (!sendOnlyIfSignificantlyChanged || locationChangedSignificantly) {
                            log("requestAndSendDeviceLocation() - sending location")
                            sendDeviceLocation(location)
                        } else {
                            log("requestAndSendDeviceLocation() - didn't sent location (sendOnlyIfSignificantlyChanged = $sendOnlyIfSignificantlyChanged, locationChangedSignificantly = $locationChangedSignificantly), lastSentLocation = $lastSentLocation")
                            Completable.complete()
                        }
                    } else {
                        log("requestAndSendDeviceLocation() - didn't sent location (shouldSendLocation = $shouldSendLocation, isUserLoggedIn = ${userStateRepository.isUserLoggedIn()})")
                        Completable.complete()
                    }
                } else {
                    log("requestAndSendDeviceLocation() - can't get location")
                    // A missing fix completes without error, so callers cannot tell it apart from
                    // a skipped send.
                    Completable.complete()
                }
            }
    }

    /**
     * Does nothing unless debug mode is on. The Geocoder lookup runs on the calling thread and
     * asks for at most one address.
     */
    @Suppress("KotlinConstantConditions")
    private fun showLocationDescription(location: Location?, locationWasNotSentBecauseAlreadyKnown: Boolean) {
        if (appData.isLocationDebugModeOn) {
            var description = "unknown"
            if (location != null) {
                val addresses =
                    Geocoder(context, AppConstants.DEBUG_LOCALE).getFromLocation(location.latitude, location.longitude, 1)
                if (addresses?.isEmpty() == false) {
                    description = addresses[0].locality + " (${if (locationWasNotSentBecauseAlreadyKnown) "already known" else "just received"})"
                }
            }
            Toast.makeText(context, "Current location: $description", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The comparison is strict: a distance exactly equal to the threshold does not count as
     * significant.
     */
    private fun isSignificantlyChanged(lastLocation: Location, newLocation: Location): Boolean {
        return lastLocation.distanceTo(newLocation) > AppConstants.SIGNIFICANT_LOCATION_CHANGE_DISTANCE_METERS
    }

    /**
     * Reads the repository cache, which can differ from lastSentLocation when fixes arrive without
     * being sent.
     */
    val lastLocation
        get() = locationRepository.lastLocation


    /**
     * The work is deferred until subscription. The inForeground flag becomes two opposite input
     * values for the worker: accurate fixes in the foreground, background mode otherwise.
     */
    private fun scheduleBackgroundLocationUpdatesObservable(inForeground: Boolean): Completable =
        Completable
            .fromCallable {
                val data = workDataOf(
                    "must_be_accurate" to inForeground,
                    "is_in_background" to !inForeground
                )

                val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()

                // Integer division truncates to whole seconds, so a 300000 ms timeout gives 300 s.
                // WorkManager raises periodic intervals below its 15-minute minimum to that
                // minimum.
                val repeatIntervalSeconds = (AppConstants.LOCATION_SENDING_TIMEOUT_MILLIS / 1000L)
                val workRequest = PeriodicWorkRequest.Builder(
                    LocationBackgroundWorker::class.java,
                    repeatIntervalSeconds,
                    TimeUnit.SECONDS
                )
                    .setInputData(data)
                    .setConstraints(constraints)
                    .setBackoffCriteria(
                        BackoffPolicy.LINEAR,
                        repeatIntervalSeconds,
                        TimeUnit.SECONDS
                    )
                    .build()

                // REPLACE cancels any job already enqueued under this name, so switching between
                // foreground and background swaps the input data.
                WorkManager.getInstance(context)
                    .enqueueUniquePeriodicWork(
                        locationWorkerTag,
                        ExistingPeriodicWorkPolicy.REPLACE,
                        workRequest
                    )
                log("scheduleBackgroundLocationUpdatesObservable - scheduled(inForeground = $inForeground)")
            }

    fun onInForeground() {
        scheduleBackgroundLocationUpdates(inForeground = true)
    }

    fun onInBackground() {
        scheduleBackgroundLocationUpdates(inForeground = false)
    }

    /**
     * Uses the same foreground path as onInForeground, so completing sign-in schedules accurate
     * updates at once.
     */
    fun onAuthorizationCompleted() {
        scheduleBackgroundLocationUpdates(inForeground = true)
    }


    private fun scheduleBackgroundLocationUpdates(inForeground: Boolean) {
        // For any other user state nothing happens, and an existing schedule is left in place.
        if (userStateRepository.isUserLoggedIn() && userStateRepository.getUserState().isSignedInAndFinishedRegistration()) {
            // The permission check is fired and forgotten; its result is not awaited before
            // scheduling.
            if (inForeground) {
                // Проверим разрешение на геолокацию для checkin
                permissionRepository.checkPermission(PermissionRequest.LocationForCheckInFromForeground)
                    .subscribe()
            }
            // Scheduling errors are only logged here, and onNoConnection is deliberately empty.
            scheduleBackgroundLocationUpdatesObservable(inForeground)
                .subscribe(object : BaseInteractorCompletableObserver() {
                    override fun onNoConnection() {}

                    override fun onUnknownError(error: Throwable) {
                        log("Can't schedule background location updates: $error")
                        Timber.e(error, "Can't schedule background location updates")
                    }

                })
        }
    }

    /**
     * lastSentLocation and the send timestamp change only when the Single succeeds, so the next
     * send check measures from the last successful send. ignoreElement drops the server result.
     */
    private fun sendDeviceLocation(location: Location): Completable {
        return SendLocationData(location).let { sendLocationData ->
            apiService.sendDeviceLocation(accountId, sendLocationData)
                .onErrorResumeNext(
                    ErrorSignedInResponseRxSingleHandler(
                        context,
                        SendLocationResult::class.java
                    )
                )
                .doOnSuccess {
                    val currentDate = Date()
                    lastSentLocation = location
                    appData.lastLocationSendingTime = currentDate
                }
                .ignoreElement()
        }
    }

    /**
     * Timber.tag applies only to the next log call, so it must come directly before Timber.d.
     */
    private fun log(@NonNls text: String) {
        Timber.tag("LOCATION")
        Timber.d("LocationInteractor | $text")
    }

    /**
     * Cancels the unique work by the same name that scheduling uses.
     */
    fun cancelLocationService(context: Context) {
        // Uses the context passed in, not the injected application context.
        WorkManager.getInstance(context).cancelUniqueWork(locationWorkerTag)
    }
}
