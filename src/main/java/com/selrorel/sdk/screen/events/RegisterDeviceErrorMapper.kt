/*
 * Maps any throwable to an unknown-error effect noting that device registration for push
 * notifications failed.
 */
package com.selrorel.sdk.screen.events

object RegisterDeviceErrorMapper : (Throwable) -> EventsStore.Effect {
    override fun invoke(it: Throwable) =
            EventsStore.Effect.GetErrorUnknownError(it, "Can\'t register device for push notifications")
}
