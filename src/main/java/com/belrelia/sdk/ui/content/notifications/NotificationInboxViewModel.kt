/*
 * Holds the state behind the notification inbox screen: an authorization state fixed from the user
 * repository when the view model is built, and a loadable notification list that starts as null.
 * reload fetches one fixed page from the notifications repository into that list.
 * deleteNotification removes the item from the shown list at once, then asks the repository to
 * delete it on IO. If the response has no data, it reloads on UI so the list matches the
 * repository again.
 */
package com.belrelia.sdk.ui.content.notifications

import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.api.notifications.NotificationsRepository
import com.belrelia.sdk.core.api.user.UserRepository
import com.belrelia.sdk.core.models.AXSInboxNotification
import com.belrelia.sdk.ui.base.template.BaseViewModel
import com.belrelia.sdk.ui.base.utils.AppLiveData
import com.belrelia.sdk.ui.base.utils.IO
import com.belrelia.sdk.ui.base.utils.LoadableLiveData
import com.belrelia.sdk.ui.base.utils.UI
import com.belrelia.sdk.ui.content.auth.base.AuthorizationState
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NotificationInboxViewModel(
    private val notificationsRepository: NotificationsRepository = AXSSDK.notificationInbox,
    userRepository: UserRepository                               = AXSSDK.user
) : BaseViewModel() {

    /* ---------------------------------------------------------------------------------------------
     * PRIVATE BLOCK
     * ---------------------------------------------------------------------------------------------
     * */

    companion object {
        /**
         * Together with ROWS, these are the only page and row arguments passed to
         * getNotifications, so reload never asks for any page but this one.
         */
        private const val PAGE = 1
        private const val ROWS = 100
    }

    /* ---------------------------------------------------------------------------------------------
     * OUTPUT BLOCK
     * ---------------------------------------------------------------------------------------------
     * */

    /**
     * Let view notify if user has already been authorized or not
     * */
    val authState: AppLiveData<AuthorizationState> =
        AppLiveData(if (userRepository.isAuthorized) AuthorizationState.Authorized else AuthorizationState.Unknown)

    /**
     * Provide all the list of notifications
     * */
    val notifications = LoadableLiveData<List<AXSInboxNotification>?>(null)


    /* ---------------------------------------------------------------------------------------------
     * INPUT BLOCK
     * ---------------------------------------------------------------------------------------------
     * */

    /**
     * Reload notification inbox
     * */
    fun reload() {
        // A response whose data is null leaves a null list, the same value the live data starts
        // with.
        notifications.load(scope) {
            notificationsRepository.getNotifications(PAGE, ROWS)
                .data
                ?.toMutableList()
        }
    }


    /**
     * Delete some [notification] from inbox; reload the inbox if deleting failed
     * */
    fun deleteNotification(notification: AXSInboxNotification) {
        // Copies the current list and removes the first element equal to the notification. A null
        // list stays null.
        notifications.setValue(notifications.data
            ?.toMutableList()
            ?.also { it.remove(notification) }, false)
        // The repository call runs on IO after the local removal, so the item disappears before
        // the server answers.
        scope.launch(IO) {
            val data = notificationsRepository.deleteNotification(notification).data
            // Null data is treated as a failed delete. Switching to UI before reload puts the
            // restored list back on the same context the screen reads from.
            if (data == null) withContext(UI) { reload() }
        }
    }

}
