/*
 * Bare constants with no codes, so code that stores or sends them must go by name or ordinal.
 */
package com.belrelia.sdk.core.models

/**
 * The ways tickets can be delivered that the host app supports.
 */
enum class AXSMethodOfDelivery {
    AXSMobileId,
    ETicket
}
