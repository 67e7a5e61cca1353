/*
 * Loads the injury report through the coroutine networking manager and passes ad requests on to
 * AdService. Both report URLs start from the same base and path string resources. A week id is
 * added as one more path segment, so week "3" requests that URL plus "/3".
 */
package com.belravel.nba.mobile.injury.redesigninjury.repository

import android.app.Application

import com.belravel.common.android.ads.AdService
import com.belravel.common.android.ads.AdsData
import com.belravel.common.android.network.CoroutineNetworkingManager
import com.belravel.nba.mobile.injury.InjuryData
import com.belravel.nhl.sabres.R

import rx.Observable

/**
 * Fetches the injury report (latest or for one week) and the screen's inline ads.
 */
open class RedesignInjuriesRepository(private val application: Application) {

    suspend fun fetchLatestInjuryData(): InjuryData? =
        fetch(application.getString(R.string.base_url) + application.getString(R.string.LOADING_PATH_INJURIES))

    /** The report of the week whose filter id is [week]. */
    suspend fun fetchWeekInjuryData(week: String): InjuryData? =
        fetch(application.getString(R.string.base_url) + application.getString(R.string.LOADING_PATH_INJURIES) + "/" + week)

    fun fetchInlineAdsData(major: String, minor: String): Observable<AdsData.InlineAds> =
        AdService.getInlineAdsObservable(major, minor)

    /**
     * Every request turns on the manager's default and geo parameters. The result is whatever
     * fetchDataFromUrl parses into InjuryData, and the nullable type allows it to be null.
     */
    private suspend fun fetch(url: String): InjuryData? {
        val networkingManager = CoroutineNetworkingManager.Builder(url)
            .setDefaultParamaters(true)
            .setGeoParamaters(true)
            .build()
        return networkingManager.fetchDataFromUrl(InjuryData::class.java)
    }
}
