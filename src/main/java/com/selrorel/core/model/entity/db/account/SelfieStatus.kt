/*
 * Maps the server's integer selfie code to a status, treating missing codes as no selfie.
 */
package com.selrorel.core.model.entity.db.account

import java.util.NoSuchElementException

enum class SelfieStatus(val code: Int) {
    Processing(1),
    Accepted(2),
    Rejected(3),
    NoSelfie(4);

    companion object {
        fun getStatusByCode(code: Int): SelfieStatus {
            // Codes of 0 or below fall back to 4, so 0 and -1 both give NoSelfie, while an
            // unmatched positive code such as 5 reaches the throw.
            val statusCode = if (code > 0) {
                code
            } else {
                // A code of 0 or less means there is no selfie
                NoSelfie.code
            }

            for (status in SelfieStatus.values()) {
                if (status.code == statusCode) {
                    return status
                }
            }

            throw NoSuchElementException("Array contains no element matching the predicate.")
        }
    }
}
