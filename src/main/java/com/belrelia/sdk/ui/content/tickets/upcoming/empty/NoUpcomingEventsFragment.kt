/*
 * Shows the empty state of the upcoming-tickets screen. onCreate picks one of five modes from four
 * inputs: whether order history is loading, whether a history exists, whether there is a
 * connection, and whether the user has an FS account. That mode sets the layout and the toolbar
 * and secure flags. onViewCreated then wires the views the chosen layout holds. Every mode watches
 * the activity-level order history task, both to refresh a last-updated label and to leave for the
 * upcoming-event screen. mode must be assigned in onCreate before onViewCreated reads it.
 */
package com.belrelia.sdk.ui.content.tickets.upcoming.empty

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.belrelia.sdk.core.utils.secondsAgo
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.data.InAppBroadcast
import com.belrelia.sdk.ui.base.data.models.AppViewModel
import com.belrelia.sdk.ui.base.template.BaseFragment
import com.belrelia.sdk.ui.base.utils.getNavController
import com.belrelia.sdk.ui.base.utils.getViewModel
import com.belrelia.sdk.ui.base.utils.observe
import com.belrelia.sdk.ui.base.utils.observeWith
import com.belrelia.sdk.ui.base.utils.ext.hasInternetConnection
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrGone
import com.belrelia.sdk.ui.base.utils.ext.setHtmlText
import com.belrelia.sdk.ui.base.utils.widgets.RecyclerViewPagerIndicator
import com.belrelia.sdk.ui.content.other.WebPageViewModel
import com.belrelia.sdk.ui.content.tickets.details.Details
import com.belrelia.sdk.ui.template.AXSBanner
import com.belrelia.sdk.ui.template.AXSFlashUserInfo
import com.belrelia.sdk.ui.template.mobileid.AXSMobileIdView

internal class NoUpcomingEventsFragment : BaseFragment() {

  private val model by lazy { getViewModel(NoUpcomingEventsViewModel::class, null) }
  /**
   * Fetched through the activity rather than the fragment, so the order history state read here
   * comes from the activity-scoped model.
   */
  private val appModel by lazy { activity!!.getViewModel(AppViewModel::class, null) }

  /**
   * Assigned once in onCreate. Reading it earlier throws UninitializedPropertyAccessException.
   */
  private lateinit var mode: Mode

  private enum class Mode {
    NoInternet,
    NoEvents,
    FSNoInternet,
    FSNoEvents,
    MobileId
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val orderHistoryUpdating = appModel.isOrderHistoryLoading()
    val orderHistoryExists = appModel.orderHistory != null
    val hasInternetConnection = context!!.hasInternetConnection

    // Branch order decides ties. Loading with no history and an FS account gives MobileId even
    // when offline. Offline with an existing history skips both no-internet modes and lands on
    // FSNoEvents or NoEvents.
    mode = when {
      orderHistoryUpdating && !orderHistoryExists && model.hasFSAccount -> Mode.MobileId
      !hasInternetConnection && !orderHistoryExists && model.hasFSAccount -> Mode.FSNoInternet
      !hasInternetConnection && !orderHistoryExists && !model.hasFSAccount -> Mode.NoInternet
      model.hasFSAccount -> Mode.FSNoEvents
      else -> Mode.NoEvents
    }

    configureFragment {
      layout =
          when (mode) {
            Mode.NoInternet -> R.layout.axs_tickets_no_upcoming_event_no_internet_fragment
            Mode.NoEvents -> R.layout.axs_tickets_no_upcoming_event_no_events_fragment
            // These two modes share one layout, so initModeMobileId looks up the same view ids for
            // both.
            Mode.FSNoInternet,
            Mode.MobileId -> R.layout.axs_tickets_no_upcoming_event_fs_no_internet_fragment
            Mode.FSNoEvents -> R.layout.axs_tickets_no_upcoming_event_fs_no_events_fragment
          }
      // Only the non-FS modes show the toolbar; the FS layouts supply their own home image that
      // navigates up.
      toolbarVisible = mode.let { it == Mode.NoInternet || it == Mode.NoEvents }
      homeIcon = R.drawable.axs_ic_toolbar_close
      botBarVisible = false
      // Translucency follows the account type, not the mode.
      translucentToolbar = model.hasFSAccount
      translucentStatusBar = model.hasFSAccount
      // Secure flag is set for FSNoInternet, FSNoEvents and MobileId, since MobileId uses the
      // same layout.
      secure = mode == Mode.FSNoInternet || mode == Mode.FSNoEvents || mode == Mode.MobileId
    }
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)

    when (mode) {
      Mode.NoInternet -> initModeNoInternet()
      Mode.NoEvents -> initModeNoEvents()
      // The flag only toggles the offline label; FSNoInternet and MobileId are otherwise wired the
      // same way.
      Mode.FSNoInternet -> initModeMobileId(true)
      Mode.FSNoEvents -> initModeFSNoEvents()
      Mode.MobileId -> initModeMobileId(false)
    }
    // Runs for every mode, including NoInternet, whose own init does nothing.
    setupReloadOnHistoryUpdate()
  }

  private fun initModeNoInternet() {
  }

  private fun initModeFSNoEvents() {
    val userInfo =
      requireView().findViewById<AXSFlashUserInfo>(R.id.axsNoUpcomingEventsFsNoEventsUserInfo)
    val home = requireView().findViewById<ImageView>(R.id.axsNoUpcomingEventsFsNoEventsHome)
    setupFSContent(userInfo, home)

    val seeAllBtn =
      requireView().findViewById<Button>(R.id.axsNoUpcomingEventsFsNoEventsSeeAllBtn)
    setupSeeAll(seeAllBtn)

    val lastUpdated =
      requireView().findViewById<TextView>(R.id.axsNoUpcomingEventsFsNoEventsLastUpdated)
    setupLastUpdatedLastUpdated(lastUpdated)
  }

  private fun initModeNoEvents() {
    val seeAllBtn =
      requireView().findViewById<Button>(R.id.axsNoUpcomingEventsSeeAllBtn)
    setupSeeAll(seeAllBtn)

    val lastUpdated =
      requireView().findViewById<TextView>(R.id.axsNoUpcomingEventsLastUpdated)
    setupLastUpdatedLastUpdated(lastUpdated)
  }

  private fun initModeMobileId(hasInternetError: Boolean) {
    val axsNoUpcomingEventsFsNoInternetLabel =
      requireView().findViewById<TextView>(R.id.axsNoUpcomingEventsFsNoInternetLabel)
    // Visible only in FSNoInternet; MobileId passes false and hides it.
    makeVisibleOrGone(axsNoUpcomingEventsFsNoInternetLabel, hasInternetError)

    val userInfo =
      requireView().findViewById<AXSFlashUserInfo>(R.id.axsNoUpcomingEventsFsNoInternetUserInfo)
    val home =
      requireView().findViewById<ImageView>(R.id.axsNoUpcomingEventsFsNoInternetHome)
    setupFSContent(userInfo, home)

    val barcodes =
      requireView().findViewById<AXSMobileIdView>(R.id.axsNoUpcomingEventsFsNoInternetBarcodes)
    val indicator =
      requireView().findViewById<RecyclerViewPagerIndicator>(R.id.axsNoUpcomingEventsFsNoInternetPagerIndicator)
    val banner =
      requireView().findViewById<AXSBanner>(R.id.axsNoUpcomingEventsFsNoInternetBanner)
    setupFSBarcodeContent(barcodes, indicator, banner)
  }

  private fun setupFSContent(
    userInfo: AXSFlashUserInfo,
    home: View
  ) {
    // A missing profile or name part becomes an empty string, so the format string still gets both
    // arguments.
    val userName = getString(
        R.string.axs_ticket_detail_username_format, model.userProfile?.firstName ?: "",
        model.userProfile?.lastName ?: ""
    )

    home.setOnClickListener { navigateUp() }
    // The trailing lambda builds an about dialog whose single OK button just dismisses it.
    userInfo.init(context!!.getString(R.string.axs_mobile_id_caption), userName, model.userImage) {
      AlertDialog.Builder(context)
          .setTitle(R.string.axs_mobile_id_about_title)
          .setMessage(R.string.axs_mobile_id_about_content)
          .setPositiveButton(R.string.axs_mobile_id_about_btn_ok) { dialog, _ -> dialog.dismiss() }
          .show()
    }
  }

  private fun setupFSBarcodeContent(
    mobileId: AXSMobileIdView,
    indicator: RecyclerViewPagerIndicator,
    banner: AXSBanner
  ) {
    // Listeners are attached in a chain before show(). A refresh reveals the pager indicator only
    // for more than one item: with 1 barcode it stays gone, with 3 it is shown. A reload hides the
    // banner.
    mobileId
        .init(this)
        .setOnRefreshListener {
          makeVisibleOrGone(indicator, it.itemsCount > 1)
          indicator.flush(true)
        }
        .setOnReloadListener { makeVisibleOrGone(banner, false) }
        .onNavigateToWebPage {
          // Opens the link in the web page screen with an empty title and useAxsClient set.
          getNavController().navigate(
              R.id.action_axs_no_upcoming_event_to_web_page, WebPageViewModel(
                  url = it,
                  title = "",
                  useAxsClient = true
              )
          )
        }
        .show()

    // Binds the indicator to the barcode pager only after show(). Each dot view takes its
    // activated state from the callback.
    indicator.bind(
        mobileId.barcodesViewPager,
        R.layout.axs_indicator_light
    ) { view, _, activated ->
      view.isActivated = activated
    }
  }

  private fun setupSeeAll(seeAllBtn: View) {
    seeAllBtn.setOnClickListener {
      // context!! throws if the click arrives while the fragment is detached.
      InAppBroadcast.SeeAllOffers.send(context!!)
    }
  }

  private fun setupReloadOnHistoryUpdate() {
    // The loading and loaded tests both read isLoading on the task state. The callback leaves this
    // empty screen for the upcoming-event destination.
    appModel.orderHistoryTask.observeWith(
        this,
        onLoading = { it.isLoading },
        onLoaded = { !it.isLoading }
    ) {
      getNavController().navigate(R.id.action_axs_no_upcoming_event_to_upcoming_event)
    }
  }

  private fun setupLastUpdatedLastUpdated(lastUpdated: TextView) {
    appModel.orderHistoryTask.observe(this) {
      // null when there is no data or no timestamp; that null is passed on to
      // lastUpdateDescription.
      val updated = it.data?.updated?.secondsAgo()
      // While a load runs, the refreshing text replaces the age description.
      lastUpdated.setHtmlText(
          if (it.isLoading)
            getString(R.string.axs_shared_order_history_state_refreshing)
          else
            Details.lastUpdateDescription(updated, context)
      )
    }
  }
}
