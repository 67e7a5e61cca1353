/*
 * Logs every effect with its host store's name, then hands state computation to the subclass.
 */
package com.selrorel.sdk.mvi.store

import kotlin.reflect.KClass
import timber.log.Timber

abstract class LoggingReducer<State, Effect : Any>(
    private val hostStore: KClass<*>
) : (State, Effect) -> State {

    /**
     * Final, so logging cannot be skipped; subclasses override reduce instead.
     */
    final override fun invoke(state: State, effect: Effect): State {
        Timber.tag(MVI_LOGGING_TAG).d("${hostStore.simpleName}  |  EFFECT ==  ${effect::class.java.simpleName}  ==  ($effect)")
        return reduce(state, effect)
    }

    abstract fun reduce(state: State, effect: Effect): State
}
