/*
 * Senders must use value rather than ordinal: Enter sends 1, while its ordinal is 0.
 */
package com.belrelia.sdk.core.base.models.proximity

/**
 * What the device did with a region: entered it, left it, or stayed in it.
 *
 * @property value The value sent to the identity service.
 */
enum class AXSRegionAction(
    val value: Int,
) {
    Enter(1),
    Exit(2),
    Dwell(3),
}
