/*
 * Gson model of the reply to sending a location; isSuccess stays false unless the JSON's "Success"
 * key is true.
 */
package com.selrorel.core.model.entity.server.location

import com.selrorel.core.model.entity.server.BaseRestResult
import com.google.gson.annotations.SerializedName

class SendLocationResult : BaseRestResult() {

    @SerializedName("Success")
    val isSuccess: Boolean = false

}
