/*
 * Builds a venue from its server form by copying every field across, and gives it field-by-field
 * equality, a matching hash and comma-joined display strings.
 */
package com.selrorel.core.model.entity

import com.selrorel.core.model.BaseEntity
import com.selrorel.core.model.entity.server.ServerEventVenue

class EventVenue : BaseEntity {

    lateinit var name: String
    lateinit var city: String
    lateinit var state: String
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var altitude: Float = 0f
    var ugcRecordingPermission: Boolean = false

    /**
     * Leaves the lateinit name, city and state unset, so toString, equals or hashCode called
     * before they are assigned throws UninitializedPropertyAccessException.
     */
    constructor() : super()

    constructor(serverEventVenue: ServerEventVenue) : super(serverEventVenue) {
        name = serverEventVenue.name
        city = serverEventVenue.city
        state = serverEventVenue.state
        latitude = serverEventVenue.latitude
        longitude = serverEventVenue.longitude
        altitude = serverEventVenue.altitude
        ugcRecordingPermission = serverEventVenue.ugcRecordingPermission
    }

    /**
     * For example, name "Arena", city "Austin" and state "TX" gives "Arena, Austin, TX".
     */
    override fun toString(): String {
        return String.format("%s, %s, %s", name, city, state)
    }

    fun getCityAndState(): String {
        return String.format("%s, %s", city, state)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        // BaseEntity's equality must hold before any venue field is compared.
        if (!super.equals(other)) return false

        other as EventVenue

        if (name != other.name) return false
        if (city != other.city) return false
        if (state != other.state) return false
        if (latitude != other.latitude) return false
        if (longitude != other.longitude) return false
        if (altitude != other.altitude) return false
        if (ugcRecordingPermission != other.ugcRecordingPermission) return false

        return true
    }

    override fun hashCode(): Int {
        // Starts from BaseEntity's hash and folds in each field that equals compares, in the same
        // order, so equal venues hash alike.
        var result = super.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + city.hashCode()
        result = 31 * result + state.hashCode()
        result = 31 * result + latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + altitude.hashCode()
        result = 31 * result + ugcRecordingPermission.hashCode()
        return result
    }


}
