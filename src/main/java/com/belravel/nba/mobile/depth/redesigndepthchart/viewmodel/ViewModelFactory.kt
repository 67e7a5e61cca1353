/*
 * Builds the depth chart view model for ViewModelProvider. Each create call gives it a new
 * repository made from the application.
 */
package com.belravel.nba.mobile.depth.redesigndepthchart.viewmodel

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.belravel.nba.mobile.depth.redesigndepthchart.repository.RedesignDepthChartRepository

class ViewModelFactory(private val application: Application) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts any supertype of the view model, such as ViewModel itself.
        // Every other requested class falls through to the exception.
        if (modelClass.isAssignableFrom(RedesignDepthChartViewModel::class.java)) {
            return RedesignDepthChartViewModel(RedesignDepthChartRepository(application), application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }
}
