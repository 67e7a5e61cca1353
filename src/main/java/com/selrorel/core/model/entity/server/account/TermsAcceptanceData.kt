/*
 * Request body whose terms status defaults to 1.
 */
package com.selrorel.core.model.entity.server.account

import com.google.gson.annotations.SerializedName

data class TermsAcceptanceData(
    @SerializedName("TermsAcceptanceStatus")
    private val status: Int = 1
)
