/*
 * Turns a Throwable into an effect of type T and can serve as an RxJava Function. Network failures
 * all yield one fixed effect, and any other error goes to the provider.
 */
package com.selrorel.sdk.mvi

import com.selrorel.core.exceptions.NoNetworkException

import io.reactivex.functions.Function

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

open class ActorErrorHandler<T>(private val noNetworkEffect: T,
                                         private val unknownErrorEffectProvider: (Throwable) -> T)
	: Function<Throwable, T> {

	override fun apply(error: Throwable): T {
		// The `is` checks also match subclasses, and the first matching branch wins.
		return when (error) {
			is NoNetworkException -> noNetworkEffect
			is UnknownHostException -> noNetworkEffect
			is ConnectException -> noNetworkEffect
			is SocketTimeoutException -> noNetworkEffect
			else -> unknownErrorEffectProvider(error)
		}
	}
}
