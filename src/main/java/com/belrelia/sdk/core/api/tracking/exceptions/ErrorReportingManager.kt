/*
 * Keeps a cache-backed queue of error reports and uploads it. On construction, each queued report
 * is sent asynchronously through ErrorReportingApi. The cached queue is then cleared.
 * addToErrorQueue turns a Throwable into a map of app, device, client and, for an authorized user,
 * profile fields. It appends that map to the queue read from CacheManager and writes the whole
 * queue back. Dependencies are lambdas, so each one is fetched when it is used rather than at
 * construction.
 */
package com.belrelia.sdk.core.api.tracking.exceptions

import android.util.Log
import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.api.user.UserRepository
import com.belrelia.sdk.core.cache.CacheManager
import com.belrelia.sdk.core.networking.AXSApiError
import com.belrelia.sdk.core.networking.AXSCall
import com.belrelia.sdk.core.networking.AXSCallback
import com.belrelia.sdk.core.utils.DeviceUtils

@Suppress("MemberVisibilityCanBePrivate", "unused")
class ErrorReportingManager(
    private val apiProvider: () -> ErrorReportingApi,
    private val cacheProvider: () -> CacheManager,
    private val sdkConfigProvider: () -> AXSSDK.Config,
    private val userRepositoryProvider: () -> UserRepository,
) {
    companion object {
        private const val TAG = "ErrorExceptionHandler"
        private const val APP_NAME = "AXS SDK Mobile Android"
        private const val LOG_TYPE = "error"
    }

    class ExceptionInfo : HashMap<String, Any?>()
    class ExceptionsInfo : ArrayList<ExceptionInfo>()

    /**
     * Reports already cached when this instance is built are sent here; reports added later wait
     * for a later instance.
     */
    init {
        postExceptionData()
    }

    /**
     * apiProvider is called inside the AXSCall lambda rather than when sendErrorData is called.
     */
    private fun sendErrorData(error: Map<String, Any?>): AXSCall<Unit, AXSApiError> = AXSCall { apiProvider().sendErrorData(error) }

    /**
     * Posts the rest of the crash data queue
     */
    private fun postExceptionData() {
        // Get data from the cache
        val exceptions = getErrorQueue()

        if (exceptions != null) {
            for (exception: ExceptionInfo in exceptions) {
                sendErrorData(exception).executeAsync(
                    object : AXSCallback<Unit, AXSApiError> {
                        override fun onSuccess(t: Unit, code: Int) {
                            Log.i(TAG, "Logging crash report")
                        }

                        override fun onError(t: AXSApiError?, code: Int) {
                            Log.e(TAG, "Unable to log crash report")
                        }
                    }
                )
            }
        }
        // This runs right after the sends are started, not in their callbacks. Reports leave the
        // cache whatever the result, and onError only logs.
        saveErrorQueue(null)
    }

    /**
     * This reads the whole list, appends one entry and rewrites the whole list. Two overlapping
     * calls can each write back a list without the other's entry.
     */
    fun addToErrorQueue(exception: Throwable) {
        val errors = getErrorQueue()
        val deviceInfo = AXSSDK.identity.identity
        val exData: ExceptionInfo = ExceptionInfo()
        exData["application"] = APP_NAME
        exData["log_type"] = LOG_TYPE
        exData["axsAppId"] = deviceInfo.axsAppId
        exData["deviceName"] = deviceInfo.deviceName
        exData["deviceOS"] = deviceInfo.operatingSystem
        exData["deviceType"] = deviceInfo.type
        exData["clientId"] = sdkConfigProvider().shortClientId
        // utilizing Device Utils for package and build info
        DeviceUtils.getPackageInfo()?.let {
            exData["appBundleId"] = it.packageName
            exData["appBuildNumber"] = it.versionCode.toString()
            exData["appVersion"] = it.versionName
        }

        // User fields are added only when the user is authorized and a profile exists; otherwise
        // the report has no user keys.
        if (userRepositoryProvider().isAuthorized) {
            userRepositoryProvider().profile?.let { profile ->
                exData["userId"] = profile.userId
                // For example, first name "Ana" and last name "Lee" give "Ana Lee". A null name
                // part is formatted as "null".
                exData["userName"] = String.format("%s %s", profile.firstName, profile.lastName)
                exData["userEmail"] = profile.email
                exData["email"] = profile.email
            }
        }

        exData["exceptionReason"] = exception.message
        // This stores the StackTraceElement array itself, not a formatted string.
        exData["exceptionStack"] = exception.stackTrace

        errors.add(exData)

        // add to the cache
        saveErrorQueue(errors)
    }

    /**
     * Passing null clears the cached queue.
     */
    private fun saveErrorQueue(errorQueue: ExceptionsInfo?) {
        cacheProvider().exceptions = errorQueue
    }

    /**
     * This returns an empty list when the cache holds none, so addToErrorQueue can append without
     * a null check.
     */
    private fun getErrorQueue(): ExceptionsInfo {
        val errorQueue = cacheProvider().exceptions
        return errorQueue ?: ExceptionsInfo()
    }
}
