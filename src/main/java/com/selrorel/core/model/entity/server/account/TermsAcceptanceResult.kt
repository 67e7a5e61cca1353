/*
 * Result of a terms-acceptance request with a success flag that is false unless set.
 */
package com.selrorel.core.model.entity.server.account

import com.selrorel.core.model.entity.server.BaseRestResult
import com.google.gson.annotations.SerializedName

class TermsAcceptanceResult : BaseRestResult() {

    @SerializedName("Success")
    private var isSuccess: Boolean = false

    fun isSuccess(): Boolean = isSuccess

}
