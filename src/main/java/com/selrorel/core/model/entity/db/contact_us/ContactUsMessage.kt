/*
 * Locally stored message of a support case, linked by caseId, with selection strings for lookup by
 * server id and for non-initial messages in either of two bound statuses.
 */
package com.selrorel.core.model.entity.db.contact_us

import com.selrorel.core.model.BaseEntity
import com.selrorel.core.model.entity.server.contact_us.ServerContactUsMessage
import java.util.Date

class ContactUsMessage : BaseEntity {

    /**
     * Stays -1 unless the server constructor or a caller sets it.
     */
    var caseId: Long = -1
    lateinit var timestamp: Date
    lateinit var date: Date
    lateinit var text: String
    lateinit var status: ContactUsDeliveryStatus
    lateinit var caseAccountType: CaseAccountType
    var serverId: Long? = null
    var isInitial: Boolean = false

    companion object {

        val byServerIdSelection: String
            get() = "serverId=?"

        val notInitialByStatusesSelection: String
            get() = "(status=? or status=?) and isInitial=0"
    }

    constructor()

    /**
     * Marks the message Successful with the current time as timestamp; isInitial stays false, and
     * an unknown account-type id throws.
     */
    constructor(message: ServerContactUsMessage, caseId: Long) {
        serverId = message.id
        timestamp = Date()
        date = message.date
        text = message.text
        caseAccountType = CaseAccountType.getTypeById(message.caseAccountType)
        this.caseId = caseId
        status = ContactUsDeliveryStatus.Successful
    }
}
