/*
 * Exposes transactions data, a loading flag and inline ads to the UI as read-only LiveData, all
 * filled from RedesignTransactionsRepository. The two transactions fetches run in GlobalScope
 * coroutines and share the spinner and transactions LiveData, so whichever fetch finishes last
 * decides the shown data. The ads fetch runs through an Rx pipeline and writes only its own
 * LiveData.
 */
package com.belravel.nba.mobile.transactions.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.belravel.common.android.ads.AdsData
import com.belravel.common.android.util.DLog
import com.belravel.nba.mobile.transactions.data.TransactionData
import com.belravel.nba.mobile.transactions.repository.RedesignTransactionsRepository

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class RedesignTransactionsViewModel(private val transactionsRepository: RedesignTransactionsRepository,
                                    application: Application
) : AndroidViewModel(application) {

    /**
     * The mutable backing fields stay private, and the public getters below hand out only the
     * LiveData type, so observers can read values but cannot push them.
     */
    private val _spinnerAction = MutableLiveData<Boolean>()
    private val _transactionsData = MutableLiveData<TransactionData>()
    private val _inlineAdsLiveData = MutableLiveData<AdsData.InlineAds>()

    val spinnerAction : LiveData<Boolean>
        get() = _spinnerAction

    val transactionsData: LiveData<TransactionData>
        get() = _transactionsData

    val inlineAdsData: LiveData<AdsData.InlineAds>
        get() = _inlineAdsLiveData

    private val TAG = "Redesign Transactions"

    fun fetchLatestTransactionsData() {
        GlobalScope.launch {
            // postValue is used here rather than setValue because this block runs off the main
            // thread. The spinner is set true before the repository call and false only after that
            // call's result is posted.
            _spinnerAction.postValue(true)
            _transactionsData.postValue(transactionsRepository.fetchLatestTransactionsData())
            _spinnerAction.postValue(false)
        }
    }

    fun fetchSeasonTransactionsData(year: String) {
        GlobalScope.launch {
            _spinnerAction.postValue(true)
            _transactionsData.postValue(transactionsRepository.fetchSeasonTransactionsData(year))
            _spinnerAction.postValue(false)
        }
    }

    fun fetchInlineAdsData(major: String, minor: String) {
        // The fetch runs on the io scheduler and results are delivered on the main thread. A
        // failed fetch is only logged, so the last ads value stays in place.
        transactionsRepository.fetchInlineAdsData(major, minor).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ ads -> _inlineAdsLiveData.postValue(ads) },
                        {DLog.v(TAG, "Error fetching Inline Ads data")})
    }
}
