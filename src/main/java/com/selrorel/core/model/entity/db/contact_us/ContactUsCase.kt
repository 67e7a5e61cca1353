/*
 * Locally stored support case, created empty or from a ServerContactUsCase, with SQL-style
 * selection strings whose ? placeholders the caller binds.
 */
package com.selrorel.core.model.entity.db.contact_us

import com.selrorel.core.model.BaseEntity
import com.selrorel.core.model.entity.server.contact_us.ServerContactUsCase
import java.util.Date

class ContactUsCase : BaseEntity {

    lateinit var category: ContactUsCaseCategory
    var eventLogoUrl: String? = null
    var eventName: String? = null
    var eventId: Long? = null
    var eventDate: Date? = null
    var eventVenueName: String? = null
    lateinit var status: ContactUsDeliveryStatus
    lateinit var timestamp: Date
    lateinit var lastMessageDate: Date
    var isUnread: Boolean = false
    var serverId: Long? = null
    var initialMessageId: Long? = null

    companion object {

        val byServerIdSelection: String
            get() = "serverId=?"

        val byEventIdSelection: String
            get() = "eventId=?"

        val byUnreadSelection: String
            get() = "isUnread=1"

        /**
         * Needs exactly two status arguments and matches cases in either status.
         */
        val byStatusesSelection: String
            get() = "status=? or status=?"
    }

    constructor()

    /**
     * Stamps timestamp with the current local time and marks the case Successful; isUnread and
     * initialMessageId keep their defaults.
     */
    constructor(case: ServerContactUsCase) {
        serverId = case.id
        timestamp = Date()
        eventName = case.venueEventName
        eventId = case.venueEventId
        eventLogoUrl = case.eventLogoUrl
        eventDate = case.eventDate
        // A missing lastMessageDate throws IllegalStateException, and an unknown category id makes
        // getCategoryById throw NoSuchElementException, so the object is never returned.
        lastMessageDate = case.lastMessageDate ?: throw IllegalStateException("lastMessageDate can't be null")
        category = ContactUsCaseCategory.getCategoryById(case.category)
        status = ContactUsDeliveryStatus.Successful
    }
}
