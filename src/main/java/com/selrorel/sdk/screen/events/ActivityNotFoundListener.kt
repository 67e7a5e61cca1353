/*
 * Turns the email sender's no-app-for-email callback into a stream failure by erroring the emitter
 * with the actor's prepared error.
 */
package com.selrorel.sdk.screen.events

import com.selrorel.core.use_case.EmailSender

import io.reactivex.ObservableEmitter

class ActivityNotFoundListener internal constructor(private val emitter: ObservableEmitter<EventsStore.Effect>, private val impl: EventsStore.ActorImpl) : EmailSender.IActivityNotFound {
    override fun onActivityNotFoundAppForSendEmail() {
        emitter.onError(impl.activityNotFoundAppForSendEmailError)
    }
}
