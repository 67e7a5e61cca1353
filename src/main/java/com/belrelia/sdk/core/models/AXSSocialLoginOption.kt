/*
 * Bare upper-case constants with no codes or labels attached.
 */
package com.belrelia.sdk.core.models

/**
 * The social sign-in providers the host app offers on the sign-in screen.
 */
enum class AXSSocialLoginOption {
    FACEBOOK,
    BLIZZARD,
    APPLE
}
