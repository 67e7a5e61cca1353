/*
 * Shows one notification's title, HTML message and optional image, all taken from
 * NotificationDetailsViewModel. The init block sets the layout and toolbar before any view exists,
 * and onViewCreated fills the views once it does.
 */
package com.belrelia.sdk.ui.content.notifications.details

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.template.BaseFragment
import com.belrelia.sdk.ui.base.utils.getViewModel
import com.belrelia.sdk.ui.base.utils.ext.makeGone
import com.belrelia.sdk.ui.base.utils.ext.setHtmlText
import com.squareup.picasso.Picasso

internal class NotificationDetailsFragment : BaseFragment() {

    init {
        configureFragment {
            layout = R.layout.axs_notification_details_fragment
            title = R.string.axs_notification_details_title
            homeIcon = R.drawable.axs_ic_toolbar_close
            toolbarVisible = true
            botBarVisible = false
        }
    }

    /**
     * Created lazily, so the view model is first looked up when onViewCreated reads the
     * notification.
     */
    private val model: NotificationDetailsViewModel by lazy {
        getViewModel(this, NotificationDetailsViewModel::class, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.axsNotificationDetailsTitle).text = model.notification.title
        requireView().findViewById<TextView>(R.id.axsNotificationDetailsMessage).setHtmlText(model.notification.message)
        // The image loads only for a non-null, non-empty URL. Otherwise the image view is hidden
        // so no empty space remains.
        model.notification.imageUrl
            ?.takeIf { it.isNotEmpty() }
            ?.let {
            Picasso.get().load(it).into(requireView().findViewById<ImageView>(R.id.axsNotificationDetailsImage))
        } ?: requireView().findViewById<ImageView>(R.id.axsNotificationDetailsImage).makeGone()
    }

}
