/*
 * Request body that writes an in-memory byte array to the sink in chunks of at most 4096 bytes,
 * reporting the running total through updateProgress after each chunk.
 */
package com.selrorel.core.rest.requestbody

import java.io.IOException

import okhttp3.MediaType

import okio.BufferedSink

import timber.log.Timber

class BytesProgressRequestBody(contentType: MediaType,
                               private val bytes: ByteArray,
                               listener: IProgressRequestBodyListener
) : BaseProgressRequestBody(contentType, listener) {

    companion object {

        private val WRITE_BUFFER_SIZE: Long = 4096
    }

    override val length: Long
        get() = bytes.size.toLong()

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {

        val fileSize = length
        Timber.d("Bytes to send: %d", fileSize)

        var uploadedSize = 0L

        while (uploadedSize < fileSize) {

            // For 10,000 bytes the chunks are 4096, 4096 and 1808.
            val bufferSize = Math.min(WRITE_BUFFER_SIZE, fileSize - uploadedSize)
            sink.write(bytes, uploadedSize.toInt(), bufferSize.toInt())
            uploadedSize += bufferSize.toLong()
            updateProgress(uploadedSize)
        }

        // For an empty array this is the only updateProgress call.
        updateProgress(fileSize)
    }
}
