package com.belrelia.sdk.core.base.models.proximity

/**
 * Data class representing a region.
 *
 * @property id The unique identifier of the region.
 * @property type The type of the region.
 * @property name The name of the region.
 * @property geofence The geofence of the region.
 */
data class AXSRegion(
    var id: String,
    var type: Type,
    var name: String,
    var geofence: Geofence?,
) {
    /**
     * Enum class representing the type of a region.
     *
     * @property value The value associated with the type.
     */
    enum class Type(
        val value: Int,
    ) {
        /**
         * Represents a beacon region.
         */
        Beacon(1),

        /**
         * Represents a geofence region.
         */
        Geofence(2),
    }

    /**
     * Data class representing a geofence.
     *
     * @property latitude The latitude of the geofence.
     * @property longitude The longitude of the geofence.
     * @property radius The radius of the geofence.
     * @property coordinates The list of coordinates that define the geofence.
     */
    data class Geofence(
        val latitude: Double,
        val longitude: Double,
        val radius: Int,
        val coordinates: List<LatLng>?,
    )

    /**
     * Data class representing a latitude and longitude coordinate.
     *
     * @property latitude The latitude coordinate.
     * @property longitude The longitude coordinate.
     */
    data class LatLng(
        val latitude: Double,
        val longitude: Double,
    )
}
