/*
 * Maps integer codes to video or photo; getByCode returns null otherwise.
 */
package com.selrorel.core.model.entity

enum class MediaType(private val code: Int) {
    Video(1),
    Photo(2);

    companion object {
        fun getByCode(code: Int): MediaType? {
            return MediaType.values().firstOrNull { it.code == code }
        }
    }
}
