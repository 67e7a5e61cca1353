/*
 * Gson maps the "ID" key to id; when the key is absent the field keeps 0.
 */
package com.selrorel.core.model.entity.server

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Base of the server objects that carry their own id; the id becomes the local row id.
 */
open class BaseServerDataEntity : Serializable {

    @SerializedName("ID")
    var id: Long = 0

    override fun toString(): String = "BaseServerDataEntity(id=$id)"
}
