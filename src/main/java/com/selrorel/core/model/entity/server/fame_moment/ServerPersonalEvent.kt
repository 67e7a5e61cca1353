/*
 * Event base that exposes a typed list of moments; each subclass supplies the list and its JSON
 * key.
 */
package com.selrorel.core.model.entity.server.fame_moment

import com.selrorel.core.model.entity.server.fame_event.ServerFameEvent

abstract class ServerPersonalEvent<T : ServerFameMoment> protected constructor(): ServerFameEvent() {

    abstract val fameMoments: List<T>

    override fun toString(): String =  "ServerPersonalEvent{" + super.toString() + '}'.toString()
}
