/*
 * Event entity built from a ServerFameEvent or copied from another FameEvent, holding name, venue,
 * start date and check-in state, plus time-window checks and SQL-style selection strings over
 * startDate and keywords. The server constructor turns nested server data into local types and
 * rejects unknown check-in status ids, while the copy constructor carries only some fields. equals
 * and hashCode fold the superclass result together with the same ten fields, leaving out eventId
 * and checkinDate, so a field added to one must be added to the other.
 */
package com.selrorel.core.model.entity.db.fame_event

import com.selrorel.core.model.BaseEntity
import com.selrorel.core.model.entity.EventCategory
import com.selrorel.core.model.entity.EventVenue
import com.selrorel.core.model.entity.server.fame_event.ServerFameEvent
import com.selrorel.core.statics.AppConstants
import com.selrorel.core.util.DateUtils
import java.util.Date
import org.joda.time.DateTime
import org.joda.time.LocalDateTime

class FameEvent : BaseEntity {

    /**
     * name, category, venue, startDate and eventId have private setters and are assigned only by
     * the constructors.
     */
    var name: String = ""
        private set
    var category: EventCategory? = null
        private set
    /**
     * venue, startDate and checkInStatus stay unset after the no-arg constructor; reading any of
     * them before assignment, as the getters, date checks, toString, equals and hashCode do,
     * throws UninitializedPropertyAccessException.
     */
    lateinit var venue: EventVenue
        private set
    lateinit var startDate: DateTime
        private set
    lateinit var checkInStatus: CheckInStatus
    var keywords: String? = null
    var eventId: Long? = null
        private set
    /**
     * Starts as an empty string, which the no-arg and copy constructors keep; featuredImageUrl
     * behaves the same way.
     */
    var eventLogoUrl: String? = ""
    var checkInType: CheckInType? = null
    var checkinDate: Date? = null
    var featuredImageUrl: String? = ""
    /**
     * Read through getTeams(); only the server constructor sets it, and the other constructors
     * leave it null.
     */
    private var teams: ArrayList<SportsTeam>? = null

    val isCheckedIn: Boolean
        get() = checkInStatus == CheckInStatus.CheckedIn

    val hasCheckinStatus: Boolean
        get() = checkInStatus == CheckInStatus.CheckedIn || checkInStatus == CheckInStatus.DoNotDisturb

    fun getTeams(): List<SportsTeam>? = teams

    val isUgcRecordingAllowed: Boolean
        get() = venue.ugcRecordingPermission

    constructor() : super()

    /**
     * Copies only identity, name, category, dates, venue, keywords and checkInStatus.
     */
    constructor(event: FameEvent) : super(event.id) {
        // Because teams stays null here while a server-built source holds a list, a copy of such
        // an event never equals its source.
        this.name = event.name
        this.category = event.category
        this.startDate = event.startDate
        this.checkinDate = event.checkinDate
        this.venue = event.venue
        this.keywords = event.keywords
        this.checkInStatus = event.checkInStatus
    }

    constructor(serverFameEvent: ServerFameEvent) : super(serverFameEvent) {
        eventId = serverFameEvent.id
        name = serverFameEvent.name
        startDate = serverFameEvent.startDate
        // Only checkinDate is passed through DateUtils.fromUTCDate; startDate is stored as
        // received.
        checkinDate = DateUtils.fromUTCDate(serverFameEvent.checkinDate)
        category = serverFameEvent.category
        venue = EventVenue(serverFameEvent.venue)
        keywords = serverFameEvent.keywords
        eventLogoUrl = serverFameEvent.eventLogoUrl
        // An id outside 0 to 2 throws IllegalArgumentException naming the id, whereas an unknown
        // type id below just leaves checkInType null.
        checkInStatus = CheckInStatus.getStatusFromId(serverFameEvent.checkInStatusId.toLong())
                ?: throw IllegalArgumentException("Can't get checkin status from id = '" +
                        serverFameEvent.checkInStatusId + "'")
        checkInType = CheckInType.getTypeFromId(serverFameEvent.checkInTypeId.toLong())
        featuredImageUrl = serverFameEvent.featuredImageUrl
        // A fresh list is created first, so teams is empty rather than null when serverTeams is
        // null; each server team is wrapped in a SportsTeam.
        teams = ArrayList()
        serverFameEvent.serverTeams?.let {
            it.forEach { team -> teams?.add(SportsTeam(team)) }
        }
    }

    /**
     * Converts startDate to a local date-time in the default time zone and is true while startDate
     * plus UPCOMING_EVENT_EXTRA_HOURS is still strictly after now.
     */
    fun isEventUpcoming(): Boolean {
        val nowDate = LocalDateTime()
        return LocalDateTime.fromDateFields(startDate.toDate()).plusHours(AppConstants.UPCOMING_EVENT_EXTRA_HOURS).isAfter(nowDate)
    }

    /**
     * Looser than isEventUpcoming: if the extended end fell at 09:00 today and it is now 15:00,
     * isEventUpcoming returns false but this returns true until the day ends.
     */
    fun isCheckInAvailable(): Boolean {
        // Compared against the start of the current day
        val referenceDate = LocalDateTime().withMillisOfDay(0)
        // True while the event, extended by UPCOMING_EVENT_EXTRA_HOURS, has not ended before today.
        return LocalDateTime.fromDateFields(startDate.toDate()).plusHours(AppConstants.UPCOMING_EVENT_EXTRA_HOURS)
                .isAfter(referenceDate)
    }

    override fun toString(): String {
        return "FameEvent{" +
                "id='" + idNullable + '\''.toString() +
                ", name='" + name + '\''.toString() +
                ", startDate=" + startDate +
                ", category=" + category +
                ", venue=" + venue +
                ", eventLogoUrl='" + eventLogoUrl + '\''.toString() +
                ", checkInType=" + checkInType +
                ", checkInStatus=" + checkInStatus +
                ", featuredImageUrl='" + featuredImageUrl + '\''.toString() +
                ", teams=" + teams +
                "} " + super.toString()
    }

    /**
     * The runtime classes must match exactly, so a subclass instance never equals a FameEvent;
     * teams are compared as lists, element by element.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o?.javaClass != javaClass) return false
        if (!super.equals(o)) return false

        val event = o as FameEvent?

        if (if (name != null) name != event!!.name else event!!.name != null) return false
        if (if (startDate != null) startDate != event.startDate else event.startDate != null) return false
        if (if (category != null) category != event.category else event.category != null) return false
        if (if (venue != null) venue != event.venue else event.venue != null) return false
        if (if (keywords != null) keywords != event.keywords else event.keywords != null) return false
        if (if (eventLogoUrl != null) eventLogoUrl != event.eventLogoUrl else event.eventLogoUrl != null)
            return false
        if (if (checkInType != null) checkInType != event.checkInType else event.checkInType != null)
            return false
        if (if (checkInStatus != null) checkInStatus != event.checkInStatus else event.checkInStatus != null)
            return false
        if (if (featuredImageUrl != null) featuredImageUrl != event.featuredImageUrl else event.featuredImageUrl != null)
            return false
        return if (teams != null) teams == event.teams else event.teams == null

    }

    /**
     * Starting from h = super.hashCode(), after name the result is 31 * h + name.hashCode(), and
     * each later field is folded in the same way.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + if (name != null) name!!.hashCode() else 0
        result = 31 * result + if (startDate != null) startDate!!.hashCode() else 0
        result = 31 * result + if (category != null) category!!.hashCode() else 0
        result = 31 * result + if (venue != null) venue!!.hashCode() else 0
        result = 31 * result + if (keywords != null) keywords!!.hashCode() else 0
        result = 31 * result + if (eventLogoUrl != null) eventLogoUrl!!.hashCode() else 0
        result = 31 * result + if (checkInType != null) checkInType!!.hashCode() else 0
        result = 31 * result + if (checkInStatus != null) checkInStatus!!.hashCode() else 0
        result = 31 * result + if (featuredImageUrl != null) featuredImageUrl!!.hashCode() else 0
        result = 31 * result + if (teams != null) teams!!.hashCode() else 0
        return result
    }

    companion object {

        val startDateField: String
            get() = "startDate"

        private val nameField: String
            get() = "name"

        private val keywordsField: String
            get() = "keywords"

        /**
         * Selects events starting at or after the bound argument.
         */
        fun getOnlyDatesNewerThanSelection(): String {
            return startDateField + ">=?"
        }

        /**
         * The argument must carry its own LIKE wildcards, such as %rock% for a substring match.
         */
        val textSearchSelection: String
            get() = keywordsField + " like ?"

        /**
         * Matches startDate from the first argument through the second plus 86,400,000 ms (24
         * hours), both ends inclusive, when startDate is stored as epoch milliseconds.
         */
        val dateSearchSelection: String
            get() = startDateField + " BETWEEN ? AND (?+86400000)"
    }

}
