/*
 * Lets a screen supply one AnalyticCodes; firebaseCode and mixpanelCode default to reading from
 * it.
 */
package com.selrorel.core.analytics

import com.selrorel.core.presentation.ScreenItem

interface AnalyticScreen {
    val codes: AnalyticCodes
    val firebaseCode: String
        get() = codes.firebaseCode
    val mixpanelCode: String
        get() = codes.mixpanelCode
    val screenItem: ScreenItem?
}
