/*
 * Shows the user's inbox notifications in a pull-to-refresh list, with separate progress, error
 * and empty-inbox states. onViewCreated wires the refresh control, reload button, list and
 * adapter, then observes model.notifications to switch which views show and to push data into the
 * adapter. It also observes model.authState to open sign-in, reload, or leave the screen. Each row
 * is a NotificationHolder that opens the details screen on tap and asks the model to delete its
 * notification on a left swipe. Row ages come from formatTime, which groups elapsed seconds into
 * minutes, hours or days.
 */
package com.belrelia.sdk.ui.content.notifications

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belrelia.sdk.core.models.AXSInboxNotification
import com.belrelia.sdk.core.utils.secondsAgo
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.template.BaseFragment
import com.belrelia.sdk.ui.base.utils.navController
import com.belrelia.sdk.ui.base.utils.getViewModel
import com.belrelia.sdk.ui.base.utils.adapters.SimpleRecyclerViewAdapter
import com.belrelia.sdk.ui.base.utils.adapters.SimpleViewHolder
import com.belrelia.sdk.ui.base.utils.ext.getQuantityString
import com.belrelia.sdk.ui.base.utils.ext.getThemeColor
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrGone
import com.belrelia.sdk.ui.base.utils.ext.resetAdapter
import com.belrelia.sdk.ui.base.utils.observe
import com.belrelia.sdk.ui.content.auth.AuthViewModel
import com.belrelia.sdk.ui.content.auth.base.AuthorizationState
import com.belrelia.sdk.ui.content.notifications.details.NotificationDetailsViewModel
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.axs_notification_item.view.*
import kotlinx.android.synthetic.main.axs_notifications_fragment.view.*

class NotificationInboxFragment : BaseFragment() {
    // region COMPANION

    companion object {
        private const val MINUTE = 60

        /**
         * All thresholds are in seconds: HOUR is 3600 and DAY is 86400.
         */
        private const val HOUR = MINUTE * 60

        private const val DAY = HOUR * 24
    }

    // endregion

    // region MODEL

    private val model by lazy { getViewModel(NotificationInboxViewModel::class, null) }

    // endregion

    // region INITIALIZE

    init {
        // Runs at construction, so the layout, title, close icon and bar visibility are set before
        // any view exists.
        configureFragment {
            layout = R.layout.axs_notifications_fragment
            title = R.string.axs_notifications_title
            homeIcon = R.drawable.axs_ic_toolbar_close
            toolbarVisible = true
            botBarVisible = false
        }
    }

    // endregion

    // region LIFECYCLE

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Handle pull to refresh list
        requireView().axsNotificationsListRoot.setOnRefreshListener { model.reload() }
        requireView().axsNotificationsListRoot.setColorSchemeColors(
            context!!.getThemeColor(R.attr.axsPrimaryLightColor)
        )
        // Create list of notifications
        requireView().axsNotificationsList.run {
            layoutManager = LinearLayoutManager(this@NotificationInboxFragment.context, RecyclerView.VERTICAL, false)
            val divider = DividerItemDecoration(this@NotificationInboxFragment.context, RecyclerView.VERTICAL)
            addItemDecoration(divider)
        }
        // The adapter starts empty and receives data only from the notifications observer; stable
        // ids come from the hash of each notification's id.
        val adapter = SimpleRecyclerViewAdapter<AXSInboxNotification>(
            data = mutableListOf(),
            idProvider = { id.hashCode().toLong() },
            viewHolderProvider = { parent -> NotificationHolder(parent) }
        )
        requireView().axsNotificationsList.adapter = adapter
        // Handle reload button
        requireView().axsLoadableScreenReloadBtn.setOnClickListener { model.reload() }
        // Progress shows only while loading with no data yet, and the error group only after
        // loading ends with no data. The list root shows whenever data exists, so a
        // pull-to-refresh over loaded data keeps the old rows on screen.
        observe(model.notifications, this) {
            // Update loading state
            requireView().axsLoadableScreenProgress.makeVisibleOrGone(it.isLoading && it.data == null)
            requireView().axsLoadableScreenErrorGroup.makeVisibleOrGone(!it.isLoading && it.data == null)
            requireView().axsNotificationsListRoot.makeVisibleOrGone(it.data != null)
            // Stop list refreshing
            if (!it.isLoading) requireView().axsNotificationsListRoot.isRefreshing = false
            // Update notifications
            if (!it.isLoading && it.data != null) {
                // For an empty result the no-notifications group replaces the list; for a
                // non-empty one the list shows and the group hides.
                requireView().axsNotificationsListNoNotificationsGroup.makeVisibleOrGone(it.data!!.isEmpty())
                requireView().axsNotificationsList.makeVisibleOrGone(it.data!!.isNotEmpty())
                adapter.setData(it.data!!)
                adapter.notifyDataSetChanged()
                // After an empty result the adapter is also reset, on top of the data swap above.
                if (it.data!!.isEmpty()) {
                    // If list is empty, reset adapter
                    requireView().axsNotificationsList.resetAdapter()
                }
            }
        }
        // Unknown opens sign-in in SignIn mode and hands it this screen's authState object.
        // Authorized triggers a reload, and Unauthorized leaves the screen. Any other state is
        // ignored.
        observe(model.authState, this) {
            when (it) {
                AuthorizationState.Unknown -> navController.navigate(
                    R.id.action_axs_notifications_to_auth, AuthViewModel(
                        AuthViewModel.Mode.SignIn, model.authState
                    )
                )
                AuthorizationState.Authorized -> model.reload()
                AuthorizationState.Unauthorized -> navigateUp()
                else -> {}
            }
        }

        // Handle swipe to dismiss
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
            0, ItemTouchHelper.LEFT
        ) {
            // Returning false rejects every drag, so rows cannot be reordered.
            override fun onMove(
                recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ) = false

            // Perform swipe only if swipe direction is swipe left, so right is disabled
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // Only LEFT is registered as a swipe direction. The row is not removed from the
                // adapter here; the shown list changes only through the notifications observer.
                if (direction == ItemTouchHelper.LEFT) {
                    (viewHolder as NotificationHolder).let {
                        // A holder with no bound item is skipped, so no delete is requested for
                        // it.
                        if (it.itemData != null) {
                            model.deleteNotification(it.itemData!!)
                        }
                    }
                }
            }
        }).attachToRecyclerView(requireView().axsNotificationsList)
    }

    // endregion

    // region CUSTOM HOLDER

    inner class NotificationHolder(parent: ViewGroup) :
        SimpleViewHolder<AXSInboxNotification>(R.layout.axs_notification_item, parent) {
        /**
         * The listener is set once per holder and reads itemData at click time, so it always opens
         * the item currently bound to the row.
         */
        init {
            // On click, navigate to notification details screen
            itemView.setOnClickListener {
                if (itemData != null) {
                    navController.navigate(
                        R.id.action_axs_notifications_to_notification_details,
                        NotificationDetailsViewModel(itemData!!)
                    )
                }
            }
        }

        override fun bind(item: AXSInboxNotification) {
            // Calling super first sets itemData, which the click and swipe handlers read.
            super.bind(item)
            // Mark unread notifications as activated
            itemView.isActivated = !item.read
            // Set title and time
            containerView.axsListItemNotificationTitle.text = item.title
            // When createdAt has no date, formatTime is not called and the text is set to null.
            containerView.axsListItemNotificationDate.text =
                    item.createdAt.date?.let { formatTime(it.secondsAgo(), context) }
            // Show image if urls exists
            containerView.axsListItemNotificationImage.makeVisibleOrGone(item.imageUrl != null)
            // Blank URLs are not passed to Picasso.
            item.imageUrl?.takeIf { it.isNotEmpty() }?.let {
                Picasso.get().load(it).into(containerView.axsListItemNotificationImage)
            }
        }
    }

    // endregion

    // region PRIVATE METHODS

    private fun formatTime(seconds: Int?, context: Context?): String? {
        // Returns null when either the elapsed seconds or the context is missing.
        return when {
            seconds != null && context != null -> {
                return when {
                    // For example, 59 seconds gives the recently string.
                    seconds < MINUTE  -> context.getString(R.string.axs_notifications_time_recently)
                    // Integer division truncates, so 90 seconds gives a count of 1 minute and 3599
                    // seconds gives 59 minutes.
                    seconds < HOUR -> getQuantityString(
                        context, R.plurals.axs_notifications_time_minutes_format,
                        seconds / MINUTE, seconds / MINUTE
                    )
                    // For example, 5400 seconds falls here and shows 1 hour.
                    seconds < DAY -> getQuantityString(
                        context, R.plurals.axs_notifications_time_hours_format,
                        seconds / HOUR, seconds / HOUR
                    )
                    else -> getQuantityString(
                        context, R.plurals.axs_notifications_time_days_format,
                        seconds / DAY, seconds / DAY
                    )
                }
            }
            else -> null
        }
    }

    // endregion
}
