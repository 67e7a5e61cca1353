/*
 * Builds the transactions URLs from string resources and parses each response into TransactionData
 * through CoroutineNetworkingManager, with default and geo parameters. Both fetch methods share
 * the private fetch. Inline ads come separately, as an rx Observable from AdService.
 */
package com.belravel.nba.mobile.transactions.repository

import android.app.Application

import com.belravel.common.android.ads.AdService
import com.belravel.common.android.ads.AdsData
import com.belravel.common.android.network.CoroutineNetworkingManager
import com.belravel.nba.mobile.transactions.data.TransactionData
import com.belravel.nhl.sabres.R

import rx.Observable

/**
 * Fetches the transactions (latest season or a given one) and the screen's inline ads.
 */
open class RedesignTransactionsRepository(private val application: Application) {

    /**
     * The nullable result comes straight from fetchDataFromUrl. The season variant adds only a "/"
     * + year suffix, so id Y requests the same URL ending in /Y.
     */
    suspend fun fetchLatestTransactionsData(): TransactionData? =
        fetch(application.getString(R.string.base_url) + application.getString(R.string.LOADING_PATH_TRANSACTIONS))

    /** The transactions of the season whose filter id is [year]. */
    suspend fun fetchSeasonTransactionsData(year: String): TransactionData? =
        fetch(application.getString(R.string.base_url) + application.getString(R.string.LOADING_PATH_TRANSACTIONS) + "/" + year)

    fun fetchInlineAdsData(major: String, minor: String): Observable<AdsData.InlineAds> =
        AdService.getInlineAdsObservable(major, minor)

    private suspend fun fetch(url: String): TransactionData? {
        val networkingManager = CoroutineNetworkingManager.Builder(url)
            .setDefaultParamaters(true)
            .setGeoParamaters(true)
            .build()
        // The class argument tells the manager which type to parse the body into.
        return networkingManager.fetchDataFromUrl(TransactionData::class.java)
    }
}
