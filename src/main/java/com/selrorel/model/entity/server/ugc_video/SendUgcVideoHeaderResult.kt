/*
 * Gson response model that carries one VideoGuid string.
 */
package com.selrorel.model.entity.server.ugc_video

import com.google.gson.annotations.SerializedName

class SendUgcVideoHeaderResult {
    /**
     * Reading this before Gson assigns it throws UninitializedPropertyAccessException.
     */
    @SerializedName("VideoGuid")
    lateinit var videoGuid: String
}
