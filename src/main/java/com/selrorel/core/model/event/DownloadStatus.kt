/*
 * Four download states, with a lack of network kept apart from other errors.
 */
package com.selrorel.core.model.event

enum class DownloadStatus {
    Started,
    FinishedSuccessfully,
    NoNetwork,
    FinishedWithError
}
