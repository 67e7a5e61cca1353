/*
 * Delivery state used by both stored cases and stored messages.
 */
package com.selrorel.core.model.entity.db.contact_us

enum class ContactUsDeliveryStatus {
    Pending, Successful, Failed
}
