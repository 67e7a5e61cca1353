/*
 * Builds LocationInteractor for Toothpick from six lookups in the requesting scope: the
 * application Context, the API service, app data, a location repository, the user state repository
 * and the permission repository. They are passed to the constructor in that order. Only the
 * Context is looked up with a qualifier name.
 */
package com.selrorel.sdk.use_case

import toothpick.Factory
import toothpick.Scope

// Toothpick finds this factory by the binary name of the class plus "__Factory".
class LocationInteractor__Factory : Factory<LocationInteractor> {

    override fun createInstance(scope: Scope): LocationInteractor {
        val targetScope = getTargetScope(scope)
        // The qualifier name selects the Context bound as the application one. The binding must
        // use exactly this string, or the lookup does not match it.
        val param1 = targetScope.getInstance(android.content.Context::class.java, "com.selrorel.core.di.ForApplication")
        val param2 = targetScope.getInstance(com.selrorel.core.rest.service.ApiService::class.java)
        val param3 = targetScope.getInstance(com.selrorel.core.preferences.AppData::class.java)
        val param4 = targetScope.getInstance(com.selrorel.sdk.use_case.LocationRepository::class.java)
        val param5 = targetScope.getInstance(com.selrorel.core.repository.user.IUserStateRepository::class.java)
        val param6 = targetScope.getInstance(com.selrorel.sdk.permissions.PermissionRepository::class.java)
        return LocationInteractor(param1, param2, param3, param4, param5, param6)
    }

    override fun getTargetScope(scope: Scope): Scope = scope

    override fun hasScopeAnnotation() = false

    override fun hasSingletonAnnotation() = false

    override fun hasReleasableAnnotation() = false

    override fun hasProvidesSingletonAnnotation() = false

    override fun hasProvidesReleasableAnnotation() = false
}
