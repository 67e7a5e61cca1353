/*
 * Holds the list of states decoded from the response's "States" array.
 */
package com.belrelia.sdk.core.api.user.geography

import com.belrelia.sdk.core.models.AXSState
import com.google.gson.annotations.SerializedName

data class GetStatesResponse(
    @SerializedName("States") val states: List<AXSState>
)
