/*
 * Turns a finished account deletion into a logout request. The store's news and a resource
 * provider go to the base bindings. setup then links the store's integration events to the
 * application state store through IntegrationEventsTransformer.
 */
package com.selrorel.sdk.screen.delete_account

import com.badoo.binder.using
import com.selrorel.core.tools.resource.IResourceProvider
import com.selrorel.sdk.feature.ApplicationStateStore
import com.selrorel.sdk.mvi.bindings.ErrorHandlingResumePauseBindings
import javax.inject.Inject

class DeleteAccountBindings @Inject constructor(
    view: DeleteAccountFragment,
    resourceProvider: IResourceProvider,
    private val deleteAccountStore: DeleteAccountStore,
    private val applicationStateStore: ApplicationStateStore,
) : ErrorHandlingResumePauseBindings<DeleteAccountFragment>(view, deleteAccountStore.news, resourceProvider) {

    /**
     * Keeps the base class setup, then adds one binding on the same binder.
     */
    override fun setup(view: DeleteAccountFragment) {
        super.setup(view)
        // Each AccountDeleted integration event is mapped to PerformLogout and delivered as a wish
        // to applicationStateStore.
        binder.bind(deleteAccountStore.integrationEvents to applicationStateStore using IntegrationEventsTransformer())
    }

    class IntegrationEventsTransformer :
        (DeleteAccountStore.IntegrationEvent) -> ApplicationStateStore.Wish {

        /**
         * The when is exhaustive over the sealed IntegrationEvent, so a new event subtype will not
         * compile until it is given a wish here.
         */
        override fun invoke(
            event: DeleteAccountStore.IntegrationEvent,
        ): ApplicationStateStore.Wish.PerformLogout =
            when (event) {
                DeleteAccountStore.IntegrationEvent.AccountDeleted ->
                    ApplicationStateStore.Wish.PerformLogout
            }
    }
}
