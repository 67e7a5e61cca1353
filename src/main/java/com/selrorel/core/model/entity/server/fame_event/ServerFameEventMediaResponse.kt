/*
 * Entity holding the media list read from the Videos key; reading media before Gson sets it
 * throws.
 */
package com.selrorel.core.model.entity.server.fame_event

import com.selrorel.core.model.entity.server.BaseServerDataEntity
import com.selrorel.model.entity.server.fame_event.ServerFameEventMedia
import com.google.gson.annotations.SerializedName

class ServerFameEventMediaResponse : BaseServerDataEntity() {
    @SerializedName("Videos")
    lateinit var media: List<ServerFameEventMedia>
}
