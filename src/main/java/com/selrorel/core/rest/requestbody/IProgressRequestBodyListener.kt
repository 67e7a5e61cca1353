/*
 * Receives the bytes sent so far and the progress truncated to a whole percent.
 */
package com.selrorel.core.rest.requestbody

interface IProgressRequestBodyListener {

    fun transferred(progressBytes: Long, progressPercent: Int)
}
