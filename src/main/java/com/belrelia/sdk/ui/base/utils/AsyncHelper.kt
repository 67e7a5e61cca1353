/*
 * Supplies coroutine contexts for UI, background and IO work that one override can replace, a
 * factory for fixed-size thread pool dispatchers, and a bridge from callback APIs to suspend
 * functions. suspendAsync switches to the given context, hands resume a callback that completes
 * the suspended coroutine, and can wrap the wait in a timeout that yields null.
 */
package com.belrelia.sdk.ui.base.utils

import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

private var defaultDispatcher: CoroutineContext? =
    null // when set, replaces UI, BG and IO (e.g. in tests)

val UI: CoroutineContext
    get() = defaultDispatcher ?: Dispatchers.Main

val BG: CoroutineContext
    get() = defaultDispatcher ?: Dispatchers.Default

val IO: CoroutineContext
    get() = defaultDispatcher ?: Dispatchers.IO

/**
 * A non-null value sends UI, BG and IO all to that one context, and null restores the standard
 * Dispatchers.
 */
fun Dispatchers.setTestDispatcher(dispatcher: CoroutineContext?) {
    defaultDispatcher = dispatcher
}

fun newThreadsPool(cnt: Int): CoroutineContext {
    val service = Executors.newFixedThreadPool(cnt)
    return service.asCoroutineDispatcher()
}

/**
 * Suspends until [resume] delivers a result through its callback.
 * With a positive [timeout] (ms) returns null when the timeout expires.
 */
suspend fun <T> suspendAsync(
    timeout: Long = -1L,
    context: CoroutineContext = EmptyCoroutineContext,
    resume: ((T) -> Unit) -> Unit
): T? = coroutineScope { withContext(context) {
    // A zero or negative timeout, such as the default -1, waits with no limit.
    if (timeout > 0) {
        withTimeoutOrNull(timeout) {
            suspendCancellableCoroutine<T> { cont ->
                resume { x -> cont.resumeWith(Result.success(x)) }
            }
        }
    } else {
        suspendCancellableCoroutine<T> { cont ->
            resume { x -> cont.resumeWith(Result.success(x)) }
        }
    }
}
}
