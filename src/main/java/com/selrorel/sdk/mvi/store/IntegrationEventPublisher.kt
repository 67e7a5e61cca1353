/*
 * Yields the effect as IntegrationEvent when it is one, otherwise null.
 */
package com.selrorel.sdk.mvi.store

inline fun <Effect, reified IntegrationEvent> publishIntegrationEvent(
    action: Any,
    effect: Effect,
    state: Any
): IntegrationEvent? = effect as? IntegrationEvent;
