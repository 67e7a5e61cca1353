/*
 * Wraps an actor so every wish is logged with the host store's class name before the subclass's
 * actorImplementation produces the effects.
 */
package com.selrorel.sdk.mvi.store

import io.reactivex.Observable

import kotlin.reflect.KClass

import timber.log.Timber

abstract class LoggingActor<State, Wish : Any, Effect>(
    private val hostStore: KClass<*>
) : (State, Wish) -> Observable<out Effect> {

    /**
     * Final so subclasses cannot bypass the logging; they supply their behaviour through
     * actorImplementation instead.
     */
    final override fun invoke(state: State, wish: Wish): Observable<out Effect> {
        Timber.tag("MviLogging")
        Timber.d("${hostStore.simpleName}  |  WISH == " + " ${wish.javaClass.simpleName}  ==  " +"(wish = $wish)")
        return actorImplementation(state, wish)
    }

    abstract fun actorImplementation(state: State, wish: Wish): Observable<out Effect>
}
