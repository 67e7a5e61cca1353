// Stands in for MVICore's WrappingCondition: decides which consumers a middleware configuration wraps.
package com.badoo.binder.middleware.config

interface WrappingCondition {

    fun shouldWrap(target: Any, name: String?): Boolean

    object Always : WrappingCondition {
        override fun shouldWrap(target: Any, name: String?): Boolean = true
    }
}
