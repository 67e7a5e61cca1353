/*
 * Turns a failed Retrofit call into one callback on a caller-supplied handler. onErrorSignedIn
 * handles unauthorized HTTP responses itself and hands everything else to onErrorNotSignedIn. That
 * method sorts each error into no connection, a parsed error body, or an unknown error. The
 * private helpers map HTTP statuses to RestException subtypes, describe the request by URL and
 * body, and read the error body both as text and as the handler's result type.
 */
package com.selrorel.core.rest.service

import android.content.Context

import com.selrorel.core.exceptions.LockAccountException
import com.selrorel.core.exceptions.RestException
import com.selrorel.core.exceptions.UnauthorizedException
import com.selrorel.core.model.entity.server.BaseRestResult
import com.selrorel.core.repository.user.UserRepository
import com.selrorel.core.statics.AppConstants
import com.selrorel.core.util.AppUtils

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import javax.net.ssl.SSLException

import kotlin.text.Charsets.UTF_8

import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.HttpException
import retrofit2.Retrofit

object RetrofitErrorHandlerImpl {

    /**
     * Each call ends in exactly one of onNoConnection, onError or onUnknownError. The handler's
     * result class decides whether the error body is parsed.
     */
    fun <T> onErrorNotSignedIn(context: Context, error: Throwable,
                               retrofit: Retrofit,
                               errorHandler: RetrofitNotSignedInErrorHandler<T>) {
        val resultClass: Class<T> = errorHandler.getResultClass()
        // An offline device, or a network failure thrown directly or wrapped one level deep as the
        // cause, counts as no connection.
        if (!AppUtils.isOnline(context)
                || error is UnknownHostException
                || error is ConnectException
                || error is SocketTimeoutException
                || error is SSLException
                || (error.cause != null
                && (error.cause is UnknownHostException
                || error.cause is SocketTimeoutException
                || error.cause is ConnectException
                || error.cause is SSLException))) {
            errorHandler.onNoConnection()
        } else if (error is HttpException) {
            val retrofitError = error as HttpException?
            val response = retrofitError!!.response()
            // Void, Any and collection result types get no body parsing, so their handlers only
            // receive onUnknownError for HTTP errors.
            if (resultClass == Void::class.java || resultClass == Any::class.java || Collection::class.java.isAssignableFrom(resultClass)) {
                errorHandler.onUnknownError(
                        convertUnknownException(retrofitError))
                return
            }
            // Any exception while reading or converting the body, or a null message below, is
            // caught and wrapped by convertCastException.
            try {
                val errorBody = response?.errorBody()
                if (errorBody != null) {
                    // The text is copied from a buffered clone, so the converter on the next line
                    // still reads the whole body.
                    val errorBodyAsString = getBodyAsString(errorBody)
                    val t = getErrorBodyAs(retrofit, errorBody, resultClass)
                    // Only BaseRestResult results get the message and the raw body text attached.
                    if (t is BaseRestResult) {
                        t.responseMessage = error.message!!
                        t.responseBody = errorBodyAsString
                    }
                    // Lock-account and email-conflict statuses go to onUnknownError, where
                    // convertUnknownException maps them to their own exception types. Every other
                    // status reaches onError with the parsed body.
                    if (retrofitError.code() == AppConstants.ERROR_CODE_LOCK_ACCOUNT
                            || retrofitError.code() == AppConstants.ERROR_EMAIL_CONFLICT) {
                        errorHandler.onUnknownError(
                                convertUnknownException(retrofitError))
                    } else if (retrofitError.code() == AppConstants.ERROR_EMAIL_CONFLICT) {
                        errorHandler.onError(t,
                                convertUnknownException(retrofitError))
                    } else {
                        errorHandler.onError(t,
                                convertUnknownException(retrofitError))
                    }
                } else {
                    errorHandler.onUnknownError(
                            convertUnknownException(retrofitError))
                    return
                }
            } catch (castError: Exception) {
                errorHandler.onUnknownError(
                        convertCastException(castError, retrofitError, resultClass))
            }

        } else {
            // Non-HTTP errors are passed on unchanged.
            errorHandler.onUnknownError(error)
        }
    }

    /**
     * A response whose raw code equals ERROR_CODE_UNAUTHORIZED goes to onUnauthorized; everything
     * else is handled as if not signed in.
     */
    fun <T> onErrorSignedIn(context: Context, error: Throwable,
                            retrofit: Retrofit,
                            errorHandler: RetrofitSignedInErrorHandler<T>) {
        if (error is HttpException) {
            val retrofitError = error as HttpException?
            val response = retrofitError!!.response()
            val isUnauthorized = response?.raw() != null && response.raw().code == AppConstants.ERROR_CODE_UNAUTHORIZED
            if (isUnauthorized) {
                errorHandler.onUnauthorized(convertUnknownException(retrofitError))
            } else {
                // The signed-in handler extends the not-signed-in one, so it can be passed
                // straight through.
                onErrorNotSignedIn(context, error, retrofit, errorHandler)
            }
        } else {
            onErrorNotSignedIn(context, error, retrofit, errorHandler)
        }
    }

    /**
     * Checks in order: unauthorized, lock account, email conflict, otherwise a generic
     * RestException. Only the first and last keep the message and the HttpException as cause.
     */
    private fun convertUnknownException(retrofitError: HttpException, errorBody: String? = null): RestException {
        // The message is built before the status checks, so the error body is read here even when
        // the chosen exception drops the message.
        val message = String.format("Rest error: %s", describeRetrofitError(retrofitError, errorBody))
        val response = retrofitError.response()
        val isUnauthorized = response?.raw() != null && response.raw().code == AppConstants.ERROR_CODE_UNAUTHORIZED
        return if (isUnauthorized) {
            UnauthorizedException(message, retrofitError)
        } else if (retrofitError.code() == AppConstants.ERROR_CODE_LOCK_ACCOUNT) {
            LockAccountException()
        } else if (retrofitError.code() == AppConstants.ERROR_EMAIL_CONFLICT) {
            UserRepository.EmailExistsException()
        } else RestException(message, retrofitError)
    }

    /**
     * Gives the exception message followed by the request URL and the body in parentheses. A
     * missing value prints as null, and when errorBody is null the response body is read with
     * string().
     */
    private fun describeRetrofitError(retrofitError: HttpException, errorBody: String? = null): String {
        return StringBuilder().append(retrofitError.message)
                .append(" (").append(String.format("url='%s'",
                        retrofitError.response()?.raw()?.request?.url))
                .append(String.format(", body='%s')",
                        errorBody ?: retrofitError.response()?.errorBody()?.string())
                ).toString()
    }

    /**
     * Keeps the status-mapped exception as the cause and names the target class in the message.
     */
    private fun convertCastException(castError: Exception, sourceError: HttpException, clazz: Class<*>): RestException {
        val exception = convertUnknownException(sourceError)
        val message = "Can't convert RetrofitError exception to " + clazz.simpleName +
                " (error: " + castError.message + ")"
        return RestException(message, exception)
    }

    /**
     * Uses whichever converter the Retrofit instance has for the type, with no annotations. A null
     * result throws here.
     */
    private fun <T> getErrorBodyAs(retrofit: Retrofit, errorBody: ResponseBody, type: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        val converter = retrofit.responseBodyConverter<Any>(type, arrayOf<Annotation>()) as Converter<ResponseBody, T>
        return converter.convert(errorBody)!!
    }

    private fun getBodyAsString(responseBody: ResponseBody): String {
        val source = responseBody.source()
        source.request(java.lang.Long.MAX_VALUE) // Buffer the entire body.
        val buffer = source.buffer()
        val contentType = responseBody.contentType()
        val charset = contentType?.charset(UTF_8) ?: UTF_8
        // Reading a clone leaves the buffer intact. A body of length zero or unknown length (-1)
        // yields an empty string.
        return if (responseBody.contentLength() > 0) buffer.clone().readString(charset) else ""
    }
}
