/*
 * Turns a failure into a replacement Single, fitting RxJava error resumption through its
 * Function<Throwable, Single> shape. apply passes the error and Retrofit to the not-signed-in
 * error routine and keeps whatever the invoked callback builds: an error result of type T becomes
 * a successful Single, while unknown errors and lost connectivity become failing Singles.
 */
package com.selrorel.core.rest.service

import android.content.Context

import com.selrorel.core.exceptions.NoNetworkException

import io.reactivex.Single
import io.reactivex.functions.Function

import retrofit2.Retrofit

class ErrorNotSignedInResponseRxHandler<T>(
    private val context: Context,
    private val clazz: Class<T>,
    private val retrofit: Retrofit
) : Function<Throwable, Single<out T>> {

    override fun apply(error: Throwable): Single<out T> {
        // A local lateinit, so a callback must assign it before onErrorNotSignedIn returns, or the
        // read below throws UninitializedPropertyAccessException.
        lateinit var result: Single<out T>
        RetrofitErrorHandlerImpl.onErrorNotSignedIn(
            context,
            error,
            retrofit,
            object : RetrofitNotSignedInErrorHandler<T> {
                override fun getResultClass(): Class<T> {
                    return clazz
                }

                // The error result is emitted as a normal value, so subscribers receive it in
                // onSuccess rather than onError.
                override fun onError(errorResult: T, error: Throwable) {
                    result = Single.just(errorResult)
                }

                override fun onUnknownError(error: Throwable) {
                    result = Single.error(error)
                }

                override fun onNoConnection() {
                    result = Single.error(NoNetworkException())
                }
            })
        return result
    }
}
