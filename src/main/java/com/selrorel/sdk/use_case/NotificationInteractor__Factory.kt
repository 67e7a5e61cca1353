/*
 * Builds NotificationInteractor for Toothpick from two objects in the requesting scope: the
 * application Context, found under the ForApplication qualifier name, and app data.
 */
package com.selrorel.sdk.use_case

import toothpick.Factory
import toothpick.Scope

// Toothpick finds this factory by the binary name of the class plus "__Factory".
class NotificationInteractor__Factory : Factory<NotificationInteractor> {

    override fun createInstance(scope: Scope): NotificationInteractor {
        val targetScope = getTargetScope(scope)
        // The Context is matched by qualifier name, so it must be bound under exactly this string.
        val param1 = targetScope.getInstance(android.content.Context::class.java, "com.selrorel.core.di.ForApplication")
        val param2 = targetScope.getInstance(com.selrorel.core.preferences.AppData::class.java)
        return NotificationInteractor(param1, param2)
    }

    override fun getTargetScope(scope: Scope): Scope = scope

    override fun hasScopeAnnotation() = false

    override fun hasSingletonAnnotation() = false

    override fun hasReleasableAnnotation() = false

    override fun hasProvidesSingletonAnnotation() = false

    override fun hasProvidesReleasableAnnotation() = false
}
