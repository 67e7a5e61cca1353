/*
 * Gson response model whose success flag stays false unless the JSON sets Success.
 */
package com.selrorel.model.entity.server.ugc_video

import com.google.gson.annotations.SerializedName

class SendUgcVideoResult {
    @SerializedName("Success") var success = false
}
