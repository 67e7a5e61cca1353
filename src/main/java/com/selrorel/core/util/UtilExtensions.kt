/*
 * Null-check helpers that run a block only with non-null values. They return an Elseable whose
 * flag is true when the block was skipped, so Else runs the fallback.
 */
package com.selrorel.core.util

inline fun <reified T1: Any, reified T2: Any>  ifNotNull(value1: T1?, value2: T2?, block: (T1, T2) -> Unit): Elseable{
    if (value1 != null && value2 != null) {
        block(value1, value2)
        return Elseable(false)
    }
    return Elseable(true)
}

inline fun <reified T: Any> ifNotNull(value: T?, block: (T) -> Unit): Elseable{
    if (value != null) {
        block(value)
        return Elseable(false)
    }
    return Elseable(true)
}

inline infix fun Elseable.Else(block: () -> Unit) {
    if(this.run) {
        block()
    }
}

/**
 * T is unbounded, so the receiver may be null. A null receiver takes elsePath, and any other value
 * is passed to ifNotNullPath.
 */
inline fun <T, R> T.ifNotNullOrElse(ifNotNullPath: T.() -> R, elsePath: () -> R): R =
    if (this == null) elsePath.invoke() else ifNotNullPath.invoke(this)
