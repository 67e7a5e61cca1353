/*
 * Tracks Android runtime permission requests and delivers each request's combined outcome as a
 * Single. checkPermission does one of three things: it joins a request already in flight, queues a
 * new one, or answers at once from the persisted cancelled set or the current grants. Queued
 * requests run one at a time through the executor attached with setRequestExecutor. The executor
 * reports each permission's outcome through a listener, and those outcomes fill the request's
 * results map. Once every permission has a status, the result is published on the request's relay,
 * which all waiting callers share, and the next queued request starts.
 */
package com.selrorel.sdk.permissions

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.selrorel.core.di.ForApplication
import com.selrorel.core.preferences.AppData
import com.selrorel.core.statics.EnvironmentVariables
import com.selrorel.sdk.di.manager.ToothpickManager
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import timber.log.Timber

class PermissionRepository @Inject constructor(
    @ForApplication private val context: Context,
    private val appData: AppData
) : PermissionRequestExecutorHolder {

    data class PermissionResult(val permission: Permission, val permissionStatus: PermissionStatus)
    data class RequestResult(val results: List<PermissionResult>) {
        /**
         * Uses first, so it throws NoSuchElementException when the permission is not part of this
         * result.
         */
        fun isGranted(permission: Permission) = results.first { it.permission == permission }.permissionStatus == PermissionStatus.Granted
        fun isEverythingGranted() = results.all { it.permissionStatus == PermissionStatus.Granted }
        /**
         * True as soon as any one permission was cancelled, even if the others were granted.
         */
        fun isCancelled() = results.any { it.permissionStatus == PermissionStatus.RequestCancelled }
    }

    companion object {
        fun log(text: String) {
            // Reads AppData from the app scope on every call rather than using an injected
            // instance, because the companion has no repository instance to take it from.
            if (!EnvironmentVariables.PRODUCTION_VERSION && ToothpickManager.appScope.getInstance(AppData::class.java).isLogPermissions)
                Timber.d(text)
        }
    }

    enum class PermissionStatus {
        /**
         * RequestCancelled is also persisted through appData.cancelledPermissions, so it outlives
         * a single request.
         */
        Granted, Denied, RequestCancelled
    }

    /**
     * Null means queued requests wait until an executor is attached.
     */
    private var permissionRequestExecutor: PermissionRequestExecutor? = null
    /**
     * Holds the executor detached by removeRequestExecutor, so setRequestExecutor can tell a
     * re-attach of that same executor from a new one.
     */
    private var removedPermissionRequestExecutor: PermissionRequestExecutor? = null
    /**
     * One relay per request enum constant, shared by every caller waiting on it; a PublishRelay
     * keeps no value, so only subscribers present at accept time receive the result.
     */
    private val requestResultRelays = ConcurrentHashMap<PermissionRequest, PublishRelay<RequestResult>>()
    /**
     * FIFO queue of requests waiting for an executor and for the running request to finish.
     */
    private val pendingRequests = mutableListOf<PermissionRequest>()
    /**
     * Maps the running request to the statuses collected so far; executePendingRequests keeps this
     * map to at most one entry.
     */
    private val requestsInExecution = ConcurrentHashMap<PermissionRequest, HashMap<Permission, PermissionStatus>>()

    fun checkPermission(request: PermissionRequest): Single<RequestResult> {
        log("=> checkPermission($request): this = $this")
        val sideEffectCompletable: Completable
        val result: Single<RequestResult>
        when {
            // A repeat call for the same request shares its relay, so both callers get the same
            // RequestResult.
            pendingRequests.contains(request) || requestsInExecution.containsKey(request) -> {
                log("request already in progress (pending)")
                sideEffectCompletable = Completable.complete()
                result = getResultAsSingle(request)
            }

            // Example: for Video with Camera granted, Microphone not granted and neither in the
            // cancelled set, the request is queued and the caller waits on the relay.
            request.permissions.any { !isGranted(it) } && request.permissions.none { appData.cancelledPermissions.contains(it.code) } -> {
                log("asking for permission...")
                pendingRequests.add(request)
                sideEffectCompletable = Completable.fromAction { askPermission(request) }.subscribeOn(AndroidSchedulers.mainThread())
                result = getResultAsSingle(request)
            }
            // Reached only when every permission is granted or at least one was cancelled before.
            // For example, if Microphone is in the cancelled set, Video reports RequestCancelled
            // for both Camera and Microphone without asking.
            request.permissions.any { appData.cancelledPermissions.contains(it.code) } -> {
                log("request was canceled before -> canceling again")
                sideEffectCompletable = Completable.complete()
                result = Single.just(RequestResult(request.permissions.map {
                    PermissionResult(it, PermissionStatus.RequestCancelled)
                }))
            }
            else -> {
                log("everything granted")
                sideEffectCompletable = Completable.complete()
                result = Single.just(RequestResult(request.permissions.map {
                    PermissionResult(it, PermissionStatus.Granted)
                }))
            }
        }
        // andThen subscribes to result only after the side effect completes, so in the asking
        // branch askPermission runs on the main thread first.
        return sideEffectCompletable.andThen(result).doOnSuccess {
            log("<= checkPermission($request) = $it")
        }
    }

    override fun setRequestExecutor(executor: PermissionRequestExecutor) {
        permissionRequestExecutor = executor
        // requests in execution are kept only when the previously removed executor is set again
        if (executor != removedPermissionRequestExecutor) {
            requestsInExecution.keys().iterator().forEach { request ->
                pendingRequests.add(request)
                requestsInExecution.remove(request)
            }
        }
        // Cleared so that a later detach and attach cycle is compared only against the most
        // recently removed executor.
        removedPermissionRequestExecutor = null
        executor.setPermissionResultListener(object : PermissionRequestExecutor.PermissionRequestResultHandler {
            override fun onPermissionResult(permission: String, result: PermissionRequestExecutor.ExecutionResult) {
                processPermissionRequestResult(permission, result)
            }

            // Re-reads the live grant state of every permission instead of relying on a result
            // from the executor.
            override fun onShouldBeCheckedAgain(request: PermissionRequest) {
                request.permissions.forEach { perm ->
                    processPermissionStatus(perm, if (isGranted(perm)) PermissionStatus.Granted else PermissionStatus.Denied)
                }
            }

            override fun onRequestCancelled(request: PermissionRequest) {
                request.permissions.forEach { perm ->
                    appData.cancelledPermissions = appData.cancelledPermissions.toMutableSet().apply { add(perm.code) }
                    processPermissionStatus(perm, PermissionStatus.RequestCancelled)
                }
            }
        })
        // Starts the head of the queue if no request is running, including requests just moved
        // back from execution.
        executePendingRequests()
    }

    override fun removeRequestExecutor() {
        // Queued and running requests stay in place; no new request starts until an executor is
        // set again.
        removedPermissionRequestExecutor = permissionRequestExecutor
        permissionRequestExecutor = null
    }

    private fun getResultAsSingle(request: PermissionRequest): Single<RequestResult> {
        // Get-or-create relay: putIfAbsent ensures concurrent callers end up on one relay, and
        // firstOrError completes with its first result.
        var relay = requestResultRelays[request]
        if (relay == null) {
            relay = PublishRelay.create()
            val otherRelay = requestResultRelays.putIfAbsent(request, relay)
            if (otherRelay != null) {
                relay = otherRelay
            }
        }
        return relay.firstOrError()
    }

    /**
     * Below API 23 permissions are granted at install time, so they always count as granted.
     */
    private fun isGranted(permission: Permission) = !isMarshmallowOrNewer() || ContextCompat.checkSelfPermission(context, permission.code) == PackageManager.PERMISSION_GRANTED

    private fun processPermissionRequestResult(permission: String, result: PermissionRequestExecutor.ExecutionResult) {
        log("processPermissionRequestResult(permission = $permission, result = $result), this = $this")
        val resultStatus = when (result) {
            PermissionRequestExecutor.ExecutionResult.Granted -> PermissionStatus.Granted
            PermissionRequestExecutor.ExecutionResult.Denied -> PermissionStatus.Denied
        }
        // The executor reports the raw permission code string, which is mapped back to a
        // Permission here.
        processPermissionStatus(Permission.getByCode(permission), resultStatus)
    }

    /**
     * The request is already in pendingRequests; this only tries to start the queue.
     */
    private fun askPermission(request: PermissionRequest) {
        log("askPermission($request)")
        executePendingRequests()
    }

    private fun executePendingRequests() {
        val executor = permissionRequestExecutor

        // only one request is executed at a time, and only while an executor is set
        if (executor != null && pendingRequests.isNotEmpty() && requestsInExecution.isEmpty()) {
            val request = pendingRequests.first()
            // The request is registered with an empty map before executeRequest, so statuses
            // reported during that call find it.
            requestsInExecution[request] = hashMapOf()
            pendingRequests.remove(request)
            executor.executeRequest(request)
        }
    }

    /**
     * Records the status on every running request that contains the permission. Example: for
     * Video, Camera Granted alone leaves the request incomplete; when Microphone Denied arrives,
     * the result is built in the request's own order as [Camera Granted, Microphone Denied] and
     * published.
     */
    private fun processPermissionStatus(permission: Permission, status: PermissionStatus) {
        log("processPermissionStatus(permission = $permission, status = $status), this = $this")
        requestsInExecution.forEach { (request, resultsMap) ->
            if (request.permissions.contains(permission)) {
                resultsMap[permission] = status
            }

            val allPermissionsGotResult = request.permissions.all { resultsMap.containsKey(it) }
            log("processPermissionStatus(permission = $permission, status = $status), request = $request, allPermissionsGotResult = $allPermissionsGotResult, resultsMap = $resultsMap")
            if (allPermissionsGotResult) {
                val results = request.permissions.map { permission ->
                    PermissionResult(permission, checkNotNull(resultsMap[permission]) { "Results map must contain permission $permission" })
                }
                val result = RequestResult(results)
                // Removed before publishing and before executePendingRequests, which starts the
                // next request only while requestsInExecution is empty.
                requestsInExecution.remove(request)
                var relay = requestResultRelays[request]
                if (relay == null) {
                    relay = PublishRelay.create()
                    val otherRelay = requestResultRelays.putIfAbsent(request, relay)
                    if (otherRelay != null) {
                        relay = otherRelay
                    }
                }
                relay.accept(result)

                executePendingRequests()
            }
        }
    }

    private fun isMarshmallowOrNewer() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
}
