/*
 * Maps an error to an effect the way its parent does, but first checks for LockAccountException
 * and returns the fixed lock-account effect for it.
 */
package com.selrorel.sdk.mvi

import com.selrorel.core.exceptions.LockAccountException

class ActorAuthorizedErrorHandler<T>(noNetworkEffect: T, unknownErrorEffectProvider: (Throwable) -> T,
                                              private val lockAccountEffect: T)
	: ActorErrorHandler<T>(noNetworkEffect, unknownErrorEffectProvider) {

	override fun apply(error: Throwable): T {
		return if (error is LockAccountException) lockAccountEffect else super.apply(error)
	}
}
