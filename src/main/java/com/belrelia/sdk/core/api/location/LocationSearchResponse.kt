/*
 * Concrete Location list type, so Gson can read a top-level JSON array by class.
 */
package com.belrelia.sdk.core.api.location

import com.belrelia.sdk.core.location.models.Location

class LocationSearchResponse : ArrayList<Location>()
