/*
 * Holds the injury screen's state as four LiveData streams: a spinner flag, a see-more flag, the
 * injury data and the inline ads. Injury fetches run the repository's suspend calls in GlobalScope
 * and post their results. Ads come from an RxJava stream subscribed on the IO scheduler. Observers
 * read only through the getters at the end.
 */
package com.belravel.nba.mobile.injury.redesigninjury.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.belravel.common.android.ads.AdsData
import com.belravel.common.android.util.DLog
import com.belravel.nba.mobile.injury.InjuryData
import com.belravel.nba.mobile.injury.redesigninjury.repository.RedesignInjuriesRepository

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class RedesignInjuriesViewModel(private val injuriesRepository: RedesignInjuriesRepository,
                                application: Application) : AndroidViewModel(application) {

    private val _spinnerAction = MutableLiveData<Boolean>()
    private val _seeMoreAction = MutableLiveData<Boolean>()
    private val _injuryData = MutableLiveData<InjuryData>()
    private val _inlineAdsData = MutableLiveData<AdsData.InlineAds>()
    private val TAG = "Redesign Injuries"

    /**
     * The spinner is posted true before the suspend call and false after it, so the loading state
     * covers the whole repository fetch; the see-more flag is left unchanged.
     */
    fun fetchLatestInjuriesData() {
        GlobalScope.launch {
            _spinnerAction.postValue(true)
            _injuryData.postValue(injuriesRepository.fetchLatestInjuryData())
            _spinnerAction.postValue(false)
        }
    }

    /**
     * Unlike the latest fetch, this also posts see-more true, and that flag is reset only by
     * seeMoreInjuriesDataAction.
     */
    fun fetchWeeklyInjuriesData(week: String) {
        GlobalScope.launch {
            _spinnerAction.postValue(true)
            _seeMoreAction.postValue(true)
            _injuryData.postValue(injuriesRepository.fetchWeekInjuryData(week))
            _spinnerAction.postValue(false)
        }
    }

    /**
     * Errors are only logged, so _inlineAdsData keeps its previous value when the fetch fails.
     */
    fun fetchInlineAdsData(major: String, minor: String) {
        injuriesRepository.fetchInlineAdsData(major, minor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    _inlineAdsData.postValue(it)
                }, {
                    DLog.v(TAG, "Error fetching Inline Ads data")
                })
    }

    /**
     * Re-posts the current injury value so observers fire again with see-more now false; if
     * nothing has been fetched yet, the value is null and null is posted.
     */
    fun seeMoreInjuriesDataAction() {
        _spinnerAction.postValue(true)
        _seeMoreAction.postValue(false)
        _injuryData.postValue(_injuryData.value)
        _spinnerAction.postValue(false)
    }

    /**
     * Casting to LiveData hides postValue from callers, so only this class writes these streams.
     */
    fun getInjuryData() = _injuryData as LiveData<InjuryData>
    fun getSpinnerAction() = _spinnerAction as LiveData<Boolean>
    fun getSeeMoreButtonAction() = _seeMoreAction as LiveData<Boolean>
    fun getInlineAdsData() = _inlineAdsData as LiveData<AdsData.InlineAds>

}
