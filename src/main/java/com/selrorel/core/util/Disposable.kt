package com.selrorel.core.util

/**
 * Dispose releases resources; restore must bring them back before the object is used again.
 */
interface Disposable {
    /**
     * Dispose listeners and other resources
     */
    fun dispose()

    /**
     * Restores listeners and other resources to ready for other calls.
     */
    fun restore()
}
