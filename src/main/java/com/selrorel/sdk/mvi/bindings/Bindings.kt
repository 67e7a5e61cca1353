/*
 * Contract for types that wire their bindings to a given view.
 */
package com.selrorel.sdk.mvi.bindings

interface Bindings<T> {
    fun setup(view: T)
}
