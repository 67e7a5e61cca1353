package com.selrorel.sdk.permissions

/**
 * Lets a caller attach or detach the executor that runs queued permission requests.
 */
interface PermissionRequestExecutorHolder {
    fun setRequestExecutor(executor: PermissionRequestExecutor)
    fun removeRequestExecutor()
}
