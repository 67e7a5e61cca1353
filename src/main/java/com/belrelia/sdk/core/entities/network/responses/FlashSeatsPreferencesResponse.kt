/*
 * Parses a preferences response that lists members and joins it with local FlashSeatsInfo records.
 * getMembers keeps only the members whose memberId matches an info entry, and takes the token from
 * the first matching info instead of from the response. Members with no match are dropped, and a
 * missing member list gives an empty result.
 */
package com.belrelia.sdk.core.entities.network.responses

import com.belrelia.sdk.core.api.user.auth.Name

import com.belrelia.sdk.core.entities.plain.FlashSeatsMember
import com.google.gson.annotations.SerializedName

public class FlashSeatsPreferencesResponse {

    private var members: List<Member>? = null

    public fun getMembers(infos: List<FlashSeatsInfo>): List<FlashSeatsMember> {
        return members?.mapNotNull {member ->
            infos.firstOrNull { it.memberId == member.memberId }?.let {
                FlashSeatsMember(member.memberId!!, member.email, member.name!!.first, member.name!!.last, member.mobileId!!, it.token, member.regionId)
            }
        }?.toList() ?: listOf()
    }

    private class Member {
        internal var memberId: Long? = null
        internal var mobileId: Long? = null
        internal var name: Name? = null
        internal var email: String? = null
        internal var token: String? = null

        @SerializedName("region")
        internal var regionId: String? = null
    }

}
