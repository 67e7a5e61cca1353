/*
 * Exposes a LocationRepository, built from a Context, through the locator's contextService
 * delegate.
 */
package com.belrelia.sdk.ui.base.data

import com.belrelia.sdk.ui.base.data.repositories.LocationRepository
import com.belrelia.sdk.ui.base.utils.ContextServiceLocator

object Services: ContextServiceLocator() {
    val locationRepository by contextService {
        LocationRepository(it)
    }
}
