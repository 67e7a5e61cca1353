/*
 * Maps the BuddyList JSON array onto a list of recent contacts.
 */
package com.belrelia.sdk.core.api.user

import com.google.gson.annotations.SerializedName

data class RecentTransferredContactListResponse(
    @SerializedName("BuddyList")
    val transferredContactList: List<AXSRecentContact>
)
