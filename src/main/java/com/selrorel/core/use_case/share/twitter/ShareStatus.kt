/*
 * Carries sharing progress as a percentage; the finished status always reports 100.
 */
package com.selrorel.core.use_case.share.twitter

/** Represents the status of moment sharing
 */
data class ShareStatus(val shareFinished: Boolean, val progress: Int) {
    companion object {
        fun createProgressStatus(progress: Int) = ShareStatus(false, progress)

        fun createFinishedStatus() = ShareStatus(true, 100)
    }
}
