/*
 * Venue details read from JSON under the annotated keys, extending BaseServerDataEntity; the
 * permission code stays an integer and is exposed as a boolean.
 */
package com.selrorel.core.model.entity.server

import com.google.gson.annotations.SerializedName

class ServerEventVenue : BaseServerDataEntity() {

    @SerializedName("Name")
    lateinit var name: String

    @SerializedName("City")
    lateinit var city: String

    @SerializedName("State")
    lateinit var state: String

    @SerializedName("Latitude")
    var latitude: Double = 0.toDouble()

    @SerializedName("Longitude")
    var longitude: Double = 0.toDouble()

    @SerializedName("Altitude")
    var altitude: Float = 0.toFloat()

    @SerializedName("UGCVideoRecordingPermission")
    private var ugcRecordingPermissionValue: Int = 0

    /**
     * Only the value 1 grants permission; 0, 2 or any other code, including the default 0, reads
     * as false.
     */
    val ugcRecordingPermission: Boolean
        get() = ugcRecordingPermissionValue == 1

    override fun toString(): String {
        // Joins name, city and state with commas, and throws if any of them is unset.
        return String.format("%s, %s, %s", name, city, state)
    }
}
