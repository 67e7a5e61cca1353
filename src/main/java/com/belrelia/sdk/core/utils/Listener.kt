/*
 * One-method callback that can be called as listener(data) or written as a lambda.
 */
package com.belrelia.sdk.core.utils

fun interface Listener<Data> {
    operator fun invoke(data: Data)
}
