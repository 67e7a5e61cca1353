/*
 * Base executor that reports permission outcomes to one result listener and registers itself with
 * a holder while it is active. Subclasses run the actual request and call the protected callbacks.
 * Those callbacks forward granted, denied, cancelled and returned-from-settings events to the
 * listener. When no listener is set, events are only logged. onStart must come before requests so
 * that the holder points at this executor, and onStop unregisters it.
 */
package com.selrorel.sdk.permissions

import com.selrorel.sdk.permissions.PermissionRepository.Companion.log

abstract class BasePermissionRequestExecutorImpl(
    private val holder: PermissionRequestExecutorHolder
) : PermissionRequestExecutor {

    /**
     * Single listener slot: a later setPermissionResultListener call replaces the earlier
     * listener.
     */
    private var resultListener: PermissionRequestExecutor.PermissionRequestResultHandler? =
        null

    fun onStart() {
        log("BasePermissionRequestExecutorImpl onStart()")
        holder.setRequestExecutor(this)
    }

    fun onStop() {
        log("BasePermissionRequestExecutorImpl onStop()")
        // Only the holder's slot is cleared here, so events raised after onStop still reach the
        // listener.
        holder.removeRequestExecutor()
    }

    protected fun onPermissionGrated(permission: String) {
        log("BasePermissionRequestExecutorImpl onPermissionGrated($permission)")
        resultListener?.onPermissionResult(
            permission,
            PermissionRequestExecutor.ExecutionResult.Granted
        )
    }

    protected fun onPermissionDenied(permission: String) {
        log("BasePermissionRequestExecutorImpl onPermissionDenied($permission)")
        resultListener?.onPermissionResult(
            permission,
            PermissionRequestExecutor.ExecutionResult.Denied
        )
    }

    protected fun onRequestCancelled(request: PermissionRequest) {
        log("BasePermissionRequestExecutorImpl onRequestCancelled($request)")
        resultListener?.onRequestCancelled(request)
    }

    protected fun onReturnedFromPermissionSettings(request: PermissionRequest) {
        log("BasePermissionRequestExecutorImpl onReturnedFromPermissionSettings($request)")
        resultListener?.onShouldBeCheckedAgain(request)
    }

    override fun setPermissionResultListener(
        listener: PermissionRequestExecutor.PermissionRequestResultHandler
    ) {
        resultListener = listener
    }

}
