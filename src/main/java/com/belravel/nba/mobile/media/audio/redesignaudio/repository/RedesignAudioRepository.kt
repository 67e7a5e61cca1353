/*
 * Fetches one audio media item by id. The request URL joins the base URL string, the media item
 * path string and the id, with default and geo parameters turned on. The result is the first item
 * of the first inner list of the parsed MediaData, or null.
 */
package com.belravel.nba.mobile.media.audio.redesignaudio.repository

import android.app.Application

import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.network.CoroutineNetworkingManager
import com.belravel.nba.mobile.media.data.MediaData
import com.belravel.nhl.sabres.R

class RedesignAudioRepository(private val application: Application) {

    suspend fun getAudioMediaItem(mediaItemId: String): MediaItem? {
        val networkingManager = CoroutineNetworkingManager.Builder(application.getString(R.string.base_url) + application.getString(R.string.LOADING_PATH_MEDIA_ITEM) + mediaItemId)
                .setDefaultParamaters(true)
                .setGeoParamaters(true)
                .build()

        // The cast is to a nullable type, so a null fetch result falls through to the null return
        // below.
        val audioMediaDataList = networkingManager.fetchDataFromUrl(MediaData::class.java) as MediaData?

        if (audioMediaDataList != null) {
            // An empty outer or inner list yields null.
            val audioMediaData = audioMediaDataList.getOrNull(0)
            if (audioMediaData != null) {
                return audioMediaData.getOrNull(0)
            }
        }
        return null
    }
}
