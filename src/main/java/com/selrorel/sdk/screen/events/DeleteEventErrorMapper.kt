/*
 * Maps any throwable to an unknown-error effect labelled with the media id being deleted.
 */
package com.selrorel.sdk.screen.events

class DeleteEventErrorMapper(private val mediaId: Long) : (Throwable) -> EventsStore.Effect {
    override fun invoke(it: Throwable) =
            EventsStore.Effect.GetErrorUnknownError(it, "deleteMedia mediaId= $mediaId")
}
