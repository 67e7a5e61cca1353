/*
 * Maps a UI event to a wish through the subclass, then logs both types and values under the shared
 * MVI tag.
 */
package com.selrorel.sdk.mvi.store

import kotlin.reflect.KClass
import timber.log.Timber

abstract class LoggingUiEventTransformer<UiEvent : Any, Wish : Any>(private val host: KClass<*>) : (UiEvent) -> Wish {

    override fun invoke(uiEvent: UiEvent): Wish {
        // Mapping runs first so the log line can show the resulting wish.
        val wish = map(uiEvent)

        Timber.tag(MVI_LOGGING_TAG)
            .d("${host.simpleName}  |  UI_EVENT ==  ${uiEvent::class.java.simpleName} -> WISH  ${wish::class.java.simpleName}  ==" +
                   " (uiEvent = $uiEvent, wish = $wish)"
            )

        return wish
    }

    abstract fun map(uiEvent: UiEvent): Wish
}
