/*
 * Looks up an Address for a free-text address by running the Context extension resolveAddress
 * inside withContext(BG), returning its nullable result to the suspending caller.
 */
package com.belrelia.sdk.ui.base.data.repositories

import android.content.Context
import android.location.Address
import com.belrelia.sdk.ui.base.utils.BG
import com.belrelia.sdk.ui.base.utils.ext.resolveAddress
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class LocationRepository(private val context: Context) {

    suspend fun getLocationByAddress(address: String): Address? = coroutineScope {
        withContext(BG) { context.resolveAddress(address = address) }
    }
}
