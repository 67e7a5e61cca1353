/*
 * The operator invoke lets an instance be called like a function.
 */
package com.belrelia.sdk.core.utils

/**
 * Like [Listener], with the object the data comes from; can be given as a lambda.
 */
fun interface SourceListener<Source, Data> {
    operator fun invoke(source: Source, data: Data)
}
