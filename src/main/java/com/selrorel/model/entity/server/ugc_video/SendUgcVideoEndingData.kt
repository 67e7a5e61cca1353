/*
 * Gson request body that sends the uploaded chunk IDs under the key ChunkIds.
 */
package com.selrorel.model.entity.server.ugc_video

import com.google.gson.annotations.SerializedName

data class SendUgcVideoEndingData (
        @SerializedName("ChunkIds") val chunkIds: List<String>
)
