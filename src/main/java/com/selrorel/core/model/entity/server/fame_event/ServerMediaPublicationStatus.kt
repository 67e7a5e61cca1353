/*
 * Entity carrying one integer publication status from PublicationStatus, which defaults to 0 when
 * no argument is given.
 */
package com.selrorel.core.model.entity.server.fame_event

import com.selrorel.core.model.entity.server.BaseServerDataEntity
import com.google.gson.annotations.SerializedName

class ServerMediaPublicationStatus(@SerializedName("PublicationStatus") val publicationStatus: Int = 0) : BaseServerDataEntity()
