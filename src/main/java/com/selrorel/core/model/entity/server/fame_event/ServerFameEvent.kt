/*
 * Gson-mapped event record read from keys such as Name, StartDate, Venue, Teams and Keywords. Most
 * properties are lateinit, so toString, equals and hashCode throw
 * UninitializedPropertyAccessException if any of them was never set. Equality and hashing use the
 * same fields and both leave out id and checkinDate, so two events differing only there are equal.
 */
package com.selrorel.core.model.entity.server.fame_event

import com.selrorel.core.model.entity.EventCategory
import com.selrorel.core.model.entity.server.BaseServerDataEntity
import com.selrorel.core.model.entity.server.ServerEventVenue
import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime
import java.util.Date

/**
 * Open to subclassing, but equals demands an exact runtime class match, so a subclass instance
 * never equals a base instance.
 */
open class ServerFameEvent : BaseServerDataEntity() {

    @SerializedName("Name")
    lateinit var name: String

    @SerializedName("StartDate")
    lateinit var startDate: DateTime

    @SerializedName("Category")
    lateinit var category: EventCategory

    @SerializedName("Venue")
    lateinit var venue: ServerEventVenue

    @SerializedName("EventLogoURL")
    lateinit var eventLogoUrl: String

    @SerializedName("CheckinTypeID")
    var checkInTypeId: Int = 0

    @SerializedName("CheckinStatusID")
    var checkInStatusId: Int = 0

    /**
     * The only nullable date, and the one field that toString, equals and hashCode all skip.
     */
    @SerializedName("CheckinDate")
    var checkinDate: Date? = null

    @SerializedName("FeaturedImageURL")
    lateinit var featuredImageUrl: String

    /**
     * Null when Teams is absent; equals compares lists element by element and hashCode turns null
     * into 0.
     */
    @SerializedName("Teams")
    var serverTeams: List<ServerSportsTeam>? = null

    @SerializedName("Keywords")
    lateinit var keywords: String

    /**
     * Each '\'' and '}' is turned into a string before concatenation, and the base entity's own
     * text is appended at the end after a space.
     */
    override fun toString(): String {
        return "ServerFameEvent{" +
                "id='" + id + '\''.toString() +
                ", name='" + name + '\''.toString() +
                ", startDate=" + startDate +
                ", category=" + category +
                ", venue=" + venue +
                ", eventLogoUrl='" + eventLogoUrl + '\''.toString() +
                ", checkInTypeId=" + checkInTypeId +
                ", checkInStatusId=" + checkInStatusId +
                ", featuredImageUrl='" + featuredImageUrl + '\''.toString() +
                ", serverTeams=" + serverTeams +
                ", keywords='" + keywords + '\''.toString() +
                '}'.toString() + " " + super.toString()
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        // Returns false both for null and for any other runtime class, subclasses included.
        if (if (o != null) javaClass != o.javaClass else true) return false

        // This cast cannot fail after the class check above, so the !! on the next line never
        // throws.
        val that = o as ServerFameEvent?

        if (name != that!!.name) return false
        if (startDate != that.startDate) return false
        if (category != that.category) return false
        if (venue != that.venue) return false
        if (eventLogoUrl != that.eventLogoUrl) return false
        if (checkInTypeId != that.checkInTypeId) return false
        if (checkInStatusId != that.checkInStatusId) return false
        if (featuredImageUrl != that.featuredImageUrl) return false
        if (serverTeams != that.serverTeams) return false
        if (keywords != that.keywords) return false

        return true
    }

    /**
     * Standard 31-multiplier fold over the same fields equals compares, with the integer ids added
     * directly, e.g. a running result of 2 and checkInTypeId 3 gives 31 × 2 + 3 = 65.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + startDate.hashCode()
        result = 31 * result + category.hashCode()
        result = 31 * result + venue.hashCode()
        result = 31 * result + eventLogoUrl.hashCode()
        result = 31 * result + checkInTypeId
        result = 31 * result + checkInStatusId
        result = 31 * result + featuredImageUrl.hashCode()
        result = 31 * result + (serverTeams?.hashCode() ?: 0)
        result = 31 * result + keywords.hashCode()
        return result
    }


}
