/*
 * The default onBackPressed returns false unless an implementer overrides it.
 */
package com.selrorel.sdk.view.base

interface IBackPressed {
    fun onBackPressed() = false
}
