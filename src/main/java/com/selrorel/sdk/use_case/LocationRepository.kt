/*
 * Obtains one device location fix through Play services' fused provider and delivers it as an
 * RxJava Single. getLocation checks permission and marks a request as in flight. requestLocation
 * then verifies the device's location settings, and startLocationUpdates subscribes to updates
 * with a timeout posted on a Handler. Every outcome is pushed into one shared PublishRelay: a
 * suitable fix, a permission or settings error, or a timeout. Callers read the next value from
 * that relay, while the state field, guarded by this object's monitor, keeps a second request from
 * starting before the first one ends.
 */
package com.selrorel.sdk.use_case

import android.location.Location
import android.os.Handler
import android.os.Looper
import com.selrorel.core.analytics.AnalyticsHelper
import com.selrorel.core.analytics.LocationRequestResult
import com.selrorel.core.preferences.AppData
import com.selrorel.core.statics.AppConstants
import com.selrorel.sdk.permissions.PermissionRepository
import com.selrorel.sdk.permissions.PermissionRequest
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.SettingsClient
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import timber.log.Timber

/**
 * Each result, success or error, goes to every current relay subscriber, so concurrent callers
 * share one request.
 */
class LocationRepository(
    private val fusedLocationProviderClient: FusedLocationProviderClient,
    private val locationSettingsClient: SettingsClient,
    internal val analyticsHelper: AnalyticsHelper,
    private val permissionRepository: PermissionRepository,
    private val appData: AppData
) {

    /**
     * Ready means no request is in flight. It is set to LocationRequested only after permission is
     * granted, and back to Ready when updates stop or the settings check fails.
     */
    @Volatile
    internal var state = LocationState.Ready
    /**
     * Holds the latest fix that passed the accuracy check, and is reused as a fallback by
     * getLocationOrLastSuitableLocation.
     */
    var lastLocation: Location? = null
    private var locationUpdatesRequested = false
    /**
     * A PublishRelay delivers only to subscribers present when a value is emitted, and it never
     * terminates, so errors travel as LocationResult values rather than onError.
     */
    internal val locationResultObservable: PublishRelay<LocationResult> = PublishRelay.create()


    /**
     * Lazy so the same callback instance is passed to both requestLocationUpdates and
     * removeLocationUpdates; removal matches by instance.
     */
    private val locationCallback: LocationCallback by lazy {
        createLocationCallback()
    }

    private val stopUpdatesByTimeoutRunnable: Runnable by lazy {
        createStopUpdatesByTimeoutRunnable()
    }

    /**
     * Handler() binds to the looper of the thread that first reads this property.
     */
    private val handler: Handler by lazy {
        Handler()
    }

    /**
     * The callable runs on subscription. If a request is already in flight, it starts nothing and
     * the Single simply takes the next relay value produced by that request. On permission
     * failure, the Play services path is skipped and NoPermission is emitted directly. If the
     * permission check itself errors, the failure is only logged and state stays Ready.
     */
    fun getLocation(mustBeAccurate: Boolean = true, fromBackground: Boolean): Single<LocationResult> {
        return Completable
            .fromCallable {
                log("getLocation(mustBeAccurate = $mustBeAccurate), state = $state")
                synchronized(this) {
                    if (state == LocationState.Ready) {
                        val locationRequest = if (fromBackground) {
                            PermissionRequest.LocationForCheckInFromBackground
                        } else {
                            PermissionRequest.LocationForCheckInFromForeground
                        }

                        permissionRepository.checkPermission(locationRequest)
                            .subscribe(
                                object : SingleObserver<PermissionRepository.RequestResult> {
                                    override fun onSuccess(result: PermissionRepository.RequestResult) {
                                        if (result.isEverythingGranted()) {
                                            state = LocationState.LocationRequested
                                            log("getLocation(): Permission granted, NEW state = $state")

                                            requestLocation(mustBeAccurate)

                                        } else {
                                            log("getLocation() - No permission")
                                            analyticsHelper.logLocationRequest(LocationRequestResult.NoPermission, null)

                                            locationResultObservable.accept(
                                                LocationResult(locationError = LocationError.NoPermission)
                                            )
                                        }
                                    }

                                    override fun onSubscribe(d: Disposable) {
                                    }

                                    override fun onError(e: Throwable) {
                                        Timber.e("LocationRepository - Can't get permission result for Location")
                                    }
                                })
                    }
                }
            }.andThen(locationResultObservable.firstOrError())

    }

    /**
     * Races the request against a timer, and firstOrError keeps whichever emits first. On any
     * error result, a fresh lastLocation is returned instead. Suppose the window is 60,000 ms and
     * now is 1,000,000: a fix stamped 950,000 qualifies, but one stamped 940,000 keeps the
     * original error.
     */
    fun getLocationOrLastSuitableLocation(timeoutMillis: Long, fromBackground: Boolean): Single<LocationResult> {
        return Observable.merge(
            getLocation(true, fromBackground).toObservable(),
            Observable.timer(timeoutMillis, TimeUnit.MILLISECONDS).map { LocationResult(locationError = LocationError.Timeout) })
            .firstOrError()
            .map { resultLocation ->
                if (resultLocation.locationError != null) {
                    if (lastLocation != null
                        && isActual(lastLocation!!, AppConstants.LOCATION_SENDING_TIMEOUT_MILLIS)
                    ) {
                        return@map LocationResult(location = lastLocation)
                    }
                }
                return@map resultLocation
            }
    }

    /**
     * Safe to call with no request active, since stopLocationUpdates only unregisters in the
     * LocationRequested state but always clears the pending timeout.
     */
    fun shutDown() {
        stopLocationUpdates()
    }

    /**
     * Builds the request and asks SettingsClient whether the current device settings can satisfy
     * it before any updates are registered.
     */
    internal fun requestLocation(mustBeAccurate: Boolean) {
        val locationRequest = createLocationRequest(mustBeAccurate)
        val locationSettingsRequest = createLocationSettingsRequest(locationRequest)

        log("requestLocation()")

        locationSettingsClient.checkLocationSettings(locationSettingsRequest)
            .addOnSuccessListener { locationSettingsResponse ->
                log("requestLocation() - Location settings check success")
                startLocationUpdates(locationRequest)
            }
            .addOnFailureListener { e ->
                val statusCode = (e as ApiException).statusCode

                // Failure codes other than these two reset state to Ready and emit
                // LocationServicesNotAvailable, so later getLocation calls can request again.
                when (statusCode) {
                    // Location settings are not satisfied, but this can be fixed by showing the user a dialog
                    CommonStatusCodes.RESOLUTION_REQUIRED -> {
                        // The resolvable exception is handed to the caller inside the result, so
                        // the UI can show the system dialog that enables location.
                        val resolvableApiException = e as ResolvableApiException
                        state = LocationState.Ready

                        log("requestLocation() - Resolution required: NEW state = $state, exception = $resolvableApiException")
                        analyticsHelper.logLocationRequest(LocationRequestResult.ServicesTurnedOff, null)

                        locationResultObservable.accept(
                            LocationResult(
                                locationError = LocationError.LocationServicesTurnedOff,
                                status = resolvableApiException
                            )
                        )
                    }
                    // Location settings are not satisfied. However, we have no way to fix the settings so we won't show the dialog.
                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                        state = LocationState.Ready

                        log("requestLocation() - Settings change unavailable (Location settings are inadequate, and cannot be fixed here. Fix in Settings.): " +
                                "NEW state = $state")
                        analyticsHelper.logLocationRequest(LocationRequestResult.ServicesNotAvailable, null)

                        locationResultObservable.accept(
                            LocationResult(locationError = LocationError.LocationServicesNotAvailable)
                        )
                    }
                    else -> {
                        state = LocationState.Ready

                        log("requestLocation() - Settings check failed with status $statusCode: NEW state = $state")

                        locationResultObservable.accept(
                            LocationResult(locationError = LocationError.LocationServicesNotAvailable)
                        )
                    }
                }
            }
    }

    /**
     * Task success listeners run on the main thread by default, so Looper.myLooper() here is the
     * main looper, and location callbacks arrive there. The state check skips registration if the
     * request was stopped while settings were being checked.
     */
    private fun startLocationUpdates(locationRequest: LocationRequest) {
        log("startLocationUpdates(), state = $state")

        if (state == LocationState.LocationRequested) {
            log("startLocationUpdates() - requestLocationUpdates")
            locationUpdatesRequested = true

            // Posted before registering so a request that never produces a suitable fix still
            // ends, after LOCATION_UPDATES_TIMEOUT_MILLIS, with a Timeout result.
            handler.postDelayed(stopUpdatesByTimeoutRunnable, AppConstants.LOCATION_UPDATES_TIMEOUT_MILLIS)

            fusedLocationProviderClient.requestLocationUpdates(
                locationRequest,
                locationCallback,
                Looper.myLooper()
            )
        }
    }

    /**
     * Inaccurate fixes are ignored and updates keep running until a good one or the timeout
     * arrives. Updates are stopped and state reset to Ready before emitting, so a subscriber
     * reacting to the result can start a new getLocation.
     */
    private fun onLocationUpdated(location: Location) {
        if (isLocationSuitable(location)) {
            log("onLocationUpdated() - Location updated and suitable: $location")

            analyticsHelper.logLocationRequest(LocationRequestResult.Success, location)

            // Shutdown location requests if we have a good location fix
            stopLocationUpdates()

            lastLocation = location

            locationResultObservable.accept(
                LocationResult(location = location)
            )

        } else {
            log("onLocationUpdated() - location NOT suitable: $location")
        }
    }

    /**
     * Shared by the success path, the timeout runnable and shutDown. The monitor is reentrant, so
     * calling it from the runnable's synchronized block does not deadlock.
     */
    private fun stopLocationUpdates() {
        synchronized(this) {
            log("stopLocationUpdates(), state = $state")
            if (state == LocationState.LocationRequested) {
                fusedLocationProviderClient.removeLocationUpdates(locationCallback)
                state = LocationState.Ready

                log("stopLocationUpdates() - OnCompleteListener: NEW state = $state")
            }
        }
        // Outside the state check so a stale timeout is cancelled even when state is already
        // Ready.
        handler.removeCallbacks(stopUpdatesByTimeoutRunnable)
    }

    /**
     * Location accuracy is a radius in meters, and the comparison is inclusive, so a fix exactly
     * at the limit passes.
     */
    private fun isLocationSuitable(location: Location): Boolean {
        return location.accuracy <= AppConstants.MINIMUM_LOCATION_ACCURACY_METERS
    }

    /**
     * Inside this SAM lambda, this is the repository, so it locks the same monitor as getLocation
     * and stopLocationUpdates. Timeout is emitted even if a result was already delivered but
     * removeCallbacks had not yet run.
     */
    private fun createStopUpdatesByTimeoutRunnable(): Runnable {
        return Runnable {
            synchronized(this) {
                log("stopUpdatesByTimeoutRunnable(), state = $state")
                analyticsHelper.logLocationRequest(LocationRequestResult.Timeout, null)

                locationResultObservable.accept(LocationResult(locationError = LocationError.Timeout))
                stopLocationUpdates()
            }
        }
    }


    /**
     * Asks for updates every 10 s and accepts them as often as every 5 s. mustBeAccurate selects
     * balanced power accuracy, otherwise low power; PRIORITY_HIGH_ACCURACY is never used.
     */
    private fun createLocationRequest(mustBeAccurate: Boolean): LocationRequest {
        return LocationRequest().apply {
            interval = PREFERRED_LOCATION_UPDATE_INTERVAL_MILLIS
            fastestInterval = MINIMUM_LOCATION_UPDATE_INTERVAL_MILLIS
            priority = if (mustBeAccurate) {
                LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
            } else {
                LocationRequest.PRIORITY_LOW_POWER
            }
        }
    }

    /**
     * Wraps the single request so the settings check covers exactly what startLocationUpdates will
     * register.
     */
    private fun createLocationSettingsRequest(locationRequest: LocationRequest): LocationSettingsRequest {
        return LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest).build()
    }

    private fun createLocationCallback(): LocationCallback {
        return object : LocationCallback() {
            override fun onLocationResult(locationResult: com.google.android.gms.location.LocationResult) {
                super.onLocationResult(locationResult)
                // Only the newest location in a batch is examined; a batch with no location is
                // skipped.
                locationResult.lastLocation?.let { onLocationUpdated(it) }
            }

            override fun onLocationAvailability(locationAvailability: LocationAvailability) {
                super.onLocationAvailability(locationAvailability)
                log("onLocationAvailability = $locationAvailability")
            }
        }
    }


    /**
     * Timber.tag applies only to the next log call, so it is set on every call.
     */
    internal fun log(text: String) {
        Timber.tag(LOCATION_LOG_TAG)
        Timber.d("LocationRepository - $text")
    }

    /**
     * True when the fix's wall-clock time lies strictly within the last timeoutMillis.
     */
    private fun isActual(location: Location, timeoutMillis: Long): Boolean {
        return System.currentTimeMillis() - timeoutMillis < location.time
    }

    enum class LocationError {
        LocationServicesNotAvailable,
        LocationServicesTurnedOff,
        NoPermission,
        Timeout
    }

    /**
     * The code here sets either location or locationError. status is set only together with
     * LocationServicesTurnedOff.
     */
    data class LocationResult(
        val location: Location? = null,
        val locationError: LocationError? = null,
        val status: ResolvableApiException? = null
    )

    internal enum class LocationState {
        Ready, LocationRequested
    }


    /**
     * Intervals are in milliseconds and feed createLocationRequest.
     */
    companion object {
        const val LOCATION_LOG_TAG = "LOCATION"
        private const val PREFERRED_LOCATION_UPDATE_INTERVAL_MILLIS: Long = 10 * 1000
        private const val MINIMUM_LOCATION_UPDATE_INTERVAL_MILLIS: Long = 5 * 1000
    }
}
