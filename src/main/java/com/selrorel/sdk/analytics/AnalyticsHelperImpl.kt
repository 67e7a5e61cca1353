/*
 * Supplies the SDK's analytics helper, which maps no screen to an analytic screen: every
 * getAnalyticScreen call returns null.
 */
package com.selrorel.sdk.analytics

import android.content.Context
import com.selrorel.core.analytics.AnalyticScreen
import com.selrorel.core.analytics.AnalyticsHelper
import com.selrorel.core.di.ForApplication
import com.selrorel.core.presentation.ScreenItem
import javax.inject.Inject

class AnalyticsHelperImpl @Inject constructor(
    @ForApplication applicationContext: Context
) : AnalyticsHelper(applicationContext) {
    override fun getAnalyticScreen(screen: ScreenItem): AnalyticScreen? = null
}
