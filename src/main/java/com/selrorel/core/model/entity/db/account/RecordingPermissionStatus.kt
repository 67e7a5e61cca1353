/*
 * Maps the server's integer recording permission code to one of three levels.
 */
package com.selrorel.core.model.entity.db.account

import java.util.NoSuchElementException

enum class RecordingPermissionStatus(val code: Int) {
    RecordingNotAllowed(0),
    AllowedOnSelectedVenues(1),
    AllowedRecordingWithoutEvent(2);

    companion object {
        /**
         * A linear search over the values; any code outside 0 to 2, such as 3, throws
         * NoSuchElementException.
         */
        fun getStatusByCode(code: Int): RecordingPermissionStatus {
            for (status in RecordingPermissionStatus.values()) {
                if (status.code == code) {
                    return status
                }
            }

            throw NoSuchElementException("Array contains no element matching the predicate.")
        }
    }
}
