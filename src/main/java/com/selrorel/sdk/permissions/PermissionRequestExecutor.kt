/*
 * Defines how permission requests are actually carried out: executeRequest starts one request, and
 * the listener reports each permission's outcome, a recheck or a cancellation.
 */
package com.selrorel.sdk.permissions

interface PermissionRequestExecutor {
    enum class ExecutionResult { Granted, Denied }

    interface PermissionRequestResultHandler {
        fun onPermissionResult(permission: String, result: ExecutionResult)
        fun onShouldBeCheckedAgain(request: PermissionRequest)
        fun onRequestCancelled(request: PermissionRequest)
    }

    fun executeRequest(request: PermissionRequest)
    fun setPermissionResultListener(listener: PermissionRequestResultHandler)
}
