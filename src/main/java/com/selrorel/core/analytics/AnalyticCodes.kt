/*
 * Pairs a mixpanelCode with a firebaseCode. The private constructor means instances come only from
 * from().
 */
package com.selrorel.core.analytics

class AnalyticCodes private constructor(
    val mixpanelCode: String,
    val firebaseCode: String,
) {
    companion object {
        fun from(mixpanelCode: String, firebaseCode: String): AnalyticCodes {
            return AnalyticCodes(mixpanelCode, firebaseCode)
        }
    }
}
