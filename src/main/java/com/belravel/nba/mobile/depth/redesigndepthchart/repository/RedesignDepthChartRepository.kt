/*
 * Fetches depth chart data through a networking manager built on a URL joined from two string
 * resources, with default and geo parameters switched on.
 */
package com.belravel.nba.mobile.depth.redesigndepthchart.repository

import android.app.Application

import com.belravel.common.android.network.CoroutineNetworkingManager
import com.belravel.nba.mobile.depth.data.DepthChartData
import com.belravel.nhl.sabres.R

class RedesignDepthChartRepository(private val application: Application) {

    suspend fun fetchDepthChartData(): DepthChartData?{


        val networkingManager = CoroutineNetworkingManager.Builder(application.getString(R.string.base_url) + application.getString(R.string.LOADING_PATH_DEPTH))
            .setDefaultParamaters(true)
            .setGeoParamaters(true)
            .build()

        // The return type is nullable, so callers must handle a missing chart.
        return networkingManager.fetchDataFromUrl(DepthChartData::class.java)
    }

}
