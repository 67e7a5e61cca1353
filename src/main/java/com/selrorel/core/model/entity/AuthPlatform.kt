/*
 * Maps integer codes to sign-in platforms; getByCode returns null for unmatched codes.
 */
package com.selrorel.core.model.entity

enum class AuthPlatform(val code: Int) {
    FifteenSof(1),
    Facebook(2),
    Email(3);

    companion object {
        fun getByCode(code: Int): AuthPlatform? {
            return values().firstOrNull { it.code == code }
        }

    }
}
