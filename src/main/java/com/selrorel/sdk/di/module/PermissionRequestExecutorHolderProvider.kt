/*
 * Exposes the injected PermissionRepository as the PermissionRequestExecutorHolder binding, so
 * both types resolve to the same singleton repository object.
 */
package com.selrorel.sdk.di.module

import com.selrorel.sdk.permissions.PermissionRepository
import com.selrorel.sdk.permissions.PermissionRequestExecutorHolder
import javax.inject.Provider
import toothpick.InjectConstructor

@InjectConstructor
class PermissionRequestExecutorHolderProvider(private val permissionRepository: PermissionRepository) :
    Provider<PermissionRequestExecutorHolder> {
    override fun get(): PermissionRequestExecutorHolder {
        return permissionRepository
    }
}
