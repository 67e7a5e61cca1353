package com.belrelia.sdk.core.networking

import com.belrelia.sdk.core.utils.LogUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.Response

/**
 * Class that triggers network action.
 *
 * Able to execute call synchronously or asynchronously.
 * For asynchronous approach look at [AXSCallback] and [AXSResponse]
 *
 * @property requestBuilder closure that creates request to API
 */
class AXSCall<out Data, out Error>(private val requestBuilder: suspend CoroutineScope.() -> AXSRequest<Data, Error>) {

    /**
     * Job that performs coroutine job on API
     */
    private var job: Job? = null

    fun executeAsync(onResult: AXSCallback<Data, Error>) {
        executeAsync(onResult, onResult)
    }

    fun executeAsync(onSuccess: AXSSuccessCallback<Data>, onError: AXSErrorCallback<Error>) {
        job = Job()
        // A fresh job per call, so cancel only stops the latest asynchronous execution.
        val scope = CoroutineScope(Dispatchers.Default) + job!!
        scope.launch {
            val response = executeInternal()
            // Callbacks always run on the main dispatcher, whatever thread started the call.
            withContext(Dispatchers.Main) {
                // Null data counts as failure even on a 2xx code, for example when the body is
                // absent.
                if (response.data != null) {
                    onSuccess.onSuccess(response.data, response.responseCode)
                } else {
                    onError.onError(response.error, response.responseCode)
                }
            }
        }
    }

    val data: Data?
        get() = execute().data

    /**
     * Performs synchronous execution on API
     *
     * @return result of execution
     */
    fun execute(): AXSResponse<Data, Error> {
        // Blocks the calling thread until the request finishes, so it must not be called on the
        // main thread.
        return runBlocking {
            return@runBlocking executeInternal()
        }
    }

    /**
     * Performs asynchronous execution on API
     *
     * @return result of execution
     */
    suspend fun executeAsync(): AXSResponse<Data, Error> {
        return executeInternal()
    }

    /**
     * Cancels current job executed on API
     */
    fun cancel(): Unit? {
        return job?.cancel()
    }

    /**
     * Common execution call to API that wraps result into [AXSResponse]
     *
     * @return result of execution
     */
    private suspend fun executeInternal(): AXSResponse<Data, Error> {
        return coroutineScope {
            try {
                val request = requestBuilder.invoke(this)
                // A response the request already holds is returned without sending the HTTP
                // request.
                val response: AXSResponse<Data, Error>? = request.response
                if (response != null) {
                    response
                } else {
                    proceed(request.build().execute(), request)
                }
            } catch (e: Exception) {
                LogUtils.e("AXSCall", e)
                // Any exception, including one from the request builder, becomes a response with
                // no data, no error and code -1.
                AXSResponse(error = null, data = null, responseCode = -1)
            }
        }
    }

    /**
     * Converts [Response] into [AXSResponse] (with deserializing body)
     *
     * @param response [Response] instance returned from actual request
     * @param request [AXSRequest] instance used to perform request
     *
     * @return deserialized [AXSResponse] instance
     */
    private fun proceed(response: Response,
                        request: AXSRequest<Data, Error>): AXSResponse<Data, Error> {
        return response.use { if (response.isSuccessful) {
            val data = response.body?.byteStream()?.let {
                request.dataReader(it)
            }
            AXSResponse(data, null, response.code)
        } else {
            // The error body is read as a string and parsed with the status code; a missing body
            // gives a null error.
            val error = response.body?.string()?.let { request.errorReader(it, response.code) }
            AXSResponse(null, error, response.code)
        } }
    }

}
