/*
 * Gson reads a check-in reply's "Success" key into isSuccess, which starts out false.
 */
package com.selrorel.core.model.entity.server.fame_event

import com.selrorel.core.model.entity.server.BaseRestResult
import com.google.gson.annotations.SerializedName

class CheckInResult : BaseRestResult() {
    @SerializedName("Success")
    var isSuccess: Boolean = false
}
