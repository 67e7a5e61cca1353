/*
 * Profile visibility with integer codes: Private 0, Public 1.
 */
package com.selrorel.core.model.entity

enum class PublicProfileStatus(val code: Int) {
    Private(0),
    Public(1)
}
