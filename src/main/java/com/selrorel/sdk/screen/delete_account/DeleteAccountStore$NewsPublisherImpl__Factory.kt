/*
 * Gives Toothpick a DeleteAccountStore.NewsPublisherImpl, which needs no dependencies, so
 * createInstance ignores the scope and calls the no-argument constructor.
 */
package com.selrorel.sdk.screen.delete_account

import toothpick.Factory
import toothpick.Scope

// Toothpick finds this factory by the binary name of the class plus "__Factory".
class `DeleteAccountStore$NewsPublisherImpl__Factory` : Factory<DeleteAccountStore.NewsPublisherImpl> {

    override fun createInstance(scope: Scope): DeleteAccountStore.NewsPublisherImpl {
        return DeleteAccountStore.NewsPublisherImpl()
    }

    /**
     * Returning the incoming scope with every flag false leaves the publisher unscoped, so each
     * lookup gets its own instance.
     */
    override fun getTargetScope(scope: Scope): Scope = scope

    override fun hasScopeAnnotation() = false

    override fun hasSingletonAnnotation() = false

    override fun hasReleasableAnnotation() = false

    override fun hasProvidesSingletonAnnotation() = false

    override fun hasProvidesReleasableAnnotation() = false
}
