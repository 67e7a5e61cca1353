/*
 * Adds event and venue details to a moment, copied from a server personal moment after
 * FameMoment's own copying. Equality and hashing extend the parent's with eventId, eventName and
 * venueName.
 */
package com.selrorel.core.model.entity.db.fame_moment

import com.selrorel.core.model.entity.server.fame_moment.ServerPersonalMoment

abstract class PersonalMoment : FameMoment {
    lateinit var eventName: String
    lateinit var venueName: String
    /**
     * Defaults to true for objects built with the no-argument constructor.
     */
    var socialSharingPermitted = true
    var eventId: Long = 0

    constructor() {}

    constructor(serverMoment: ServerPersonalMoment) : super(serverMoment) {
        this.eventName = serverMoment.eventName
        this.venueName = serverMoment.venueName
        this.eventId = serverMoment.eventId
        // The server sends a number: only 1 maps to true, and 0 or any other value maps to false.
        this.socialSharingPermitted = serverMoment.socialSharingPermitted == 1
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o?.javaClass != javaClass) return false
        if (!super.equals(o)) return false

        val that = o as PersonalMoment?

        if (eventId != that!!.eventId) return false
        if (eventName != that.eventName) return false
        return venueName == that.venueName

    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + eventName.hashCode()
        // Folds the high 32 bits into the low ones before truncating; eventId 2^32+5 gives
        // (2^32+5) xor 1, which truncates to 4.
        result = 31 * result + (eventId xor eventId.ushr(32)).toInt()
        result = 31 * result + venueName.hashCode()
        return result
    }

    override fun toString(): String {
        return "PersonalMoment{" +
                super.toString() +
                ", eventName='" + eventName + '\''.toString() +
                ", eventId='" + eventId + '\''.toString() +
                ", venueName='" + venueName + '\''.toString() +
                "} " + super.toString()
    }
}
