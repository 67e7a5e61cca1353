/*
 * Builds a LocationRepository from Google Play services location clients created with the
 * application context, plus the injected analytics, permission and app-data dependencies.
 * Toothpick fills the constructor, and repositoryModule binds this provider with
 * providesSingleton.
 */
package com.selrorel.sdk.di.module

import android.content.Context
import com.selrorel.core.analytics.AnalyticsHelper
import com.selrorel.core.di.ForApplication
import com.selrorel.core.preferences.AppData
import com.selrorel.sdk.permissions.PermissionRepository
import com.selrorel.sdk.use_case.LocationRepository
import com.google.android.gms.location.LocationServices
import javax.inject.Provider
import toothpick.InjectConstructor

@InjectConstructor
class LocationRepositoryProvider(
    @ForApplication private val context: Context,
    private val analyticsHelper: AnalyticsHelper,
    private val permissionRepository: PermissionRepository,
    private val appData: AppData,
) : Provider<LocationRepository> {
    /**
     * Each call creates a new fused-location client and settings client from the same context and
     * passes them to a new repository together with the stored dependencies.
     */
    override fun get(): LocationRepository {
        val fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)
        val settingsClient = LocationServices.getSettingsClient(context)
        return LocationRepository(
            fusedLocationProviderClient = fusedLocationProviderClient,
            locationSettingsClient = settingsClient,
            analyticsHelper = analyticsHelper,
            permissionRepository = permissionRepository,
            appData = appData
        )
    }
}
