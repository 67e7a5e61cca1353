/*
 * Base error holding a message and boolean flags, which subclasses set in parse and fill copies
 * from another error.
 */
package com.belrelia.sdk.core.networking

open class AXSApiError: Throwable() {

    protected val map = hashMapOf<String, Boolean>().withDefault { false }

    /**
     * True only when the map has no entries, whatever their values.
     */
    val undefined get() = map.values.none()

    override var message: String? = null
        protected set

    fun fill(src: AXSApiError?): AXSApiError {
        src?.let {
            map.putAll(src.map)
            message = src.message
        }
        return this
    }

    open fun parse(rawError: String?, code: Int) {

    }
}
