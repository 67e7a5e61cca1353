/*
 * Gson request body naming the friend account to invite; the caller never supplies the auth
 * platform.
 */
package com.selrorel.core.model.entity.server.search

import com.selrorel.core.model.entity.AuthPlatform
import com.google.gson.annotations.SerializedName

class InviteSearchedFriendData(
    @SerializedName("FriendAccountID")
    private val friendAccountId: Long,
) {
    @SerializedName("AuthPlatformID")
    private val authPlatformId: Int

    init {
        // Fixed at construction, so every instance sends the same AuthPlatformID.
        authPlatformId = AuthPlatform.FifteenSof.code
    }
}
