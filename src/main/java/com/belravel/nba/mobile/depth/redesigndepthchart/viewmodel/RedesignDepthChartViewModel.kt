/*
 * Keeps the loaded depth chart and the index of the selected tab, and publishes two things through
 * LiveData: the team chart for that tab and a loading flag. fetchDepthChartData loads in a
 * coroutine and then posts the chart for whichever tab is selected when the load ends, so a tab
 * picked during loading is honoured. depthChartSelectedTabAction records the tab at once but can
 * only post a chart after the first load has stored data.
 */
package com.belravel.nba.mobile.depth.redesigndepthchart.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.belravel.nba.mobile.depth.data.DepthChartData
import com.belravel.nba.mobile.depth.data.Team
import com.belravel.nba.mobile.depth.redesigndepthchart.repository.RedesignDepthChartRepository

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Loads the depth chart and exposes the chart of the selected tab and the spinner state.
 */
class RedesignDepthChartViewModel(private val depthChartRepository: RedesignDepthChartRepository,
                                  application: Application) : AndroidViewModel(application) {

    private val _spinnerAction = MutableLiveData<Boolean>()
    private val _selectedDepthChartTeam = MutableLiveData<Team>()
    /**
     * Stays null until a fetch returns data. While it is null, tab changes post nothing.
     */
    private var depthChartData: DepthChartData? = null
    /**
     * Read when a fetch finishes, so a tab set before the data arrives still decides which chart
     * is posted first.
     */
    private var selectedTab = 0

    val spinnerAction: LiveData<Boolean>
        get() = _spinnerAction

    val selectedDepthChartTeam: LiveData<Team>
        get() = _selectedDepthChartTeam

    fun fetchDepthChartData() {
        GlobalScope.launch {
            // postValue is used because this runs off the main thread. The spinner is shown before
            // the repository call and hidden after it.
            _spinnerAction.postValue(true)
            depthChartData = depthChartRepository.fetchDepthChartData()
            // When the repository returns null, nothing is posted, so observers keep whatever
            // chart they last received.
            depthChartData?.let { _selectedDepthChartTeam.postValue(it.teamForTab(selectedTab)) }
            _spinnerAction.postValue(false)
        }
    }

    /** Shows the chart of the tab at [position] (0 offense, 1 defense, 2 special teams). */
    fun depthChartSelectedTabAction(position: Int) {
        // The position is stored even when no data exists yet, so the next completed fetch picks
        // this tab.
        selectedTab = position
        depthChartData?.let { _selectedDepthChartTeam.postValue(it.teamForTab(position)) }
    }
}
