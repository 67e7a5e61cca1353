/*
 * Maps any throwable to an unknown-error effect labelled with the partner-team load.
 */
package com.selrorel.sdk.screen.events

object GetPartnerTeamErrorMapper : (Throwable) -> EventsStore.Effect {
    override fun invoke(it: Throwable) =
            EventsStore.Effect.GetErrorUnknownError(it, "EventsStore::getPartnerTeam")
}
