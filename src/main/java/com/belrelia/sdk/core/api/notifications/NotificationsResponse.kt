/*
 * A named list type of inbox notifications, adding nothing to ArrayList.
 */
package com.belrelia.sdk.core.api.notifications

import com.belrelia.sdk.core.models.AXSInboxNotification

import java.util.ArrayList

class NotificationsResponse : ArrayList<AXSInboxNotification>()
