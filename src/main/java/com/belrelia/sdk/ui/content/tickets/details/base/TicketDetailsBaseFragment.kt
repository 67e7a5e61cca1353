/*
 * Shows one order's event and tickets: a blurred event image behind a bottom sheet, short and full
 * event info that crossfade as the sheet slides, and an optional card flip that reveals
 * ticket-back text. onViewCreated asks the view model whether to run livestream mode or tickets
 * mode, then sets up the sheet, the event info, the eventData observer and the flip. Subclasses
 * supply viewModel, order and bottomSheetView, may supply flipData, and override the two mode
 * hooks. The sheet is opened and closed with a 250 ms delay. viewModel.isFlipped keeps the flip
 * side across view recreation, and screen brightness is raised while resumed.
 */
package com.belrelia.sdk.ui.content.tickets.details.base

import android.animation.Animator
import android.animation.AnimatorInflater
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Lifecycle

import com.belrelia.sdk.core.managers.locale.LocalesRepository
import com.belrelia.sdk.core.models.AXSEvent
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.data.Services
import com.belrelia.sdk.ui.base.template.BaseFragment
import com.belrelia.sdk.ui.base.utils.UI
import com.belrelia.sdk.ui.base.utils.navController
import com.belrelia.sdk.ui.base.utils.observe
import com.belrelia.sdk.ui.base.utils.adapters.SimpleViewHolder
import com.belrelia.sdk.ui.base.utils.ext.makeGone
import com.belrelia.sdk.ui.base.utils.ext.makeVisible
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrGone
import com.belrelia.sdk.ui.base.utils.ext.marquee
import com.belrelia.sdk.ui.base.utils.ext.launchGeo
import com.belrelia.sdk.ui.base.utils.ext.setHtmlText
import com.belrelia.sdk.ui.base.utils.ext.getScreenBrightness
import com.belrelia.sdk.ui.base.utils.ext.setScreenBrightness
import com.belrelia.sdk.ui.base.utils.ext.setWithUrlHandling
import com.belrelia.sdk.ui.base.utils.widgets.ExtTextView
import com.belrelia.sdk.ui.base.utils.widgets.LinkTextView
import com.belrelia.sdk.ui.content.other.WebPageViewModel
import com.belrelia.sdk.ui.data.DateFormatStyle
import com.belrelia.sdk.ui.data.dateFormatter
import com.belrelia.sdk.ui.data.dayOfWeekFormatter
import com.belrelia.sdk.ui.data.getLocalTimeZone
import com.belrelia.sdk.ui.data.timeFormatter
import com.belrelia.sdk.ui.template.AXSEventView
import com.belrelia.sdk.ui.template.AXSTicketView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.squareup.picasso.Picasso
import com.squareup.picasso.Transformation

import java.text.DateFormat
import java.text.SimpleDateFormat

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Subclasses must have their views in place before super.onViewCreated runs, because every step
 * here looks views up through requireView().
 */
abstract class TicketDetailsBaseFragment : BaseFragment() {

    protected abstract val viewModel: TicketDetailsBaseViewModel
    protected abstract val order: AXSOrder
    protected abstract val bottomSheetView: View

    /**
     * Computed once on first read. It picks the close icon in upcoming mode and the back icon
     * otherwise.
     */
    protected val isUpcomingMode by lazy { navController.has(R.id.axs_upcoming_event) }

    /**
     * Saved in onResume and written back in onPause. It holds 0f only until the first onResume.
     */
    private var initialBrightness: Float = 0f
    /**
     * Set only at the end of the sheet setup in onViewCreated. navigateUp reads it, so navigateUp
     * must not be called before the view is created.
     */
    private lateinit var bottomSheet: BottomSheetBehavior<View>
    /**
     * Null by default, which turns flipping off: initFlip hides the back-info button and the
     * eventData observer does nothing.
     */
    protected open val flipData: FlipData? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val livestreamUrl = viewModel.livestreamUrl
        // Exactly one of the two hooks runs for each view creation. The livestream data is built
        // only when livestream is enabled.
        if (viewModel.isLivestreamEnabled) {
            initLivestreamMode(buildLivestreamData(livestreamUrl))
        } else {
            initTicketsMode()
        }

        val navButton = requireView().findViewById<ImageView>(R.id.axsTicketsDetailsHomeButton)
        navButton.setImageResource(
                if (!isUpcomingMode) R.drawable.axs_ic_toolbar_back else R.drawable.axs_ic_toolbar_close)
        navButton.setOnClickListener { navigateUp() }

        // The sheet behavior comes from the subclass's view, so that view must be a child of a
        // CoordinatorLayout with bottom-sheet behavior.
        val sheetBehavior = BottomSheetBehavior.from(bottomSheetView)
        sheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Slide callbacks that arrive while the fragment is not resumed are dropped, so
                // the crossfade only follows the sheet on screen.
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    updateAnimationState(slideOffset)
                }
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
            }
        })
        // Starting collapsed and expanding after the delay below makes the sheet animate open.
        // navigateUp reverses this.
        sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        requireView().findViewById<ScrollView>(R.id.axsTicketDetailsEventInfoScroll)
                .setOnTouchListener { touched, _ ->
                    // let the event info scroll on its own while the sheet is not expanded
                    touched.parent.requestDisallowInterceptTouchEvent(
                            sheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED)
                    // Returning false leaves the touch unconsumed, so the ScrollView still scrolls
                    // normally.
                    false
                }
        scope.launch(UI) {
            delay(250)
            sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        // Assigned only after the callback and state are set, so navigateUp always sees a
        // configured behavior.
        bottomSheet = sheetBehavior

        //init background image with blur
        Picasso.get()
                .load(order.event.imageUrl)
                .placeholder(R.drawable.axs_placeholder_event_blurred)
                .error(R.drawable.axs_placeholder_event_blurred)
                .transform(BlurTransformation(context))
                .into(requireView().findViewById<ImageView>(R.id.axsTicketDetailsImg))

        // Both blocks are filled from the same formatted date. Only the short block changes with
        // venue presence.
        initShortEventInfo(order.event)
        initFullEventInfo(order.event)

        // While loading, or when there is no ticket-back text, the back-info button is hidden.
        // Otherwise it is shown and the text is put into the flip content with newlines turned
        // into line breaks. Links in that text navigate to the subclass's web page destination.
        viewModel.eventData.observe(this) { state ->
            flipData?.let { flip ->
                val text = state.data?.ticketBack?.text.takeIf { !state.isLoading }
                if (text != null) {
                    requireView().findViewById<ImageView>(R.id.axsTicketDetailsEventBackInfo).makeVisible()

                    val htmlText = prepareHtmlText(text)
                    flip.contentHolder.setWithUrlHandling(this@TicketDetailsBaseFragment, htmlText) {
                        navController.navigate(flip.webPageNavigationRes,
                                WebPageViewModel(it, "", true))
                    }
                } else {
                    requireView().findViewById<ImageView>(R.id.axsTicketDetailsEventBackInfo).makeGone()
                }
            }
        }

        // Called last so a flip saved in viewModel.isFlipped is restored after the views and
        // listeners are ready.
        initFlip()
    }

    /**
     * The description has three cases. If the stream has started, it uses the started text. If
     * there is no start date, it uses the TBD text. Otherwise the string gets the weekday and
     * medium date, both uppercased, plus the short time with the local time zone.
     */
    private fun buildLivestreamData(livestreamUrl: String?): LivestreamData {
        val dayFormatter: SimpleDateFormat = Services.dayOfWeekFormatter(true)
        val dateFormatter: DateFormat = Services.dateFormatter(DateFormatStyle.Medium, true)
        val timeFormatter: DateFormat = Services.timeFormatter(DateFormatStyle.Short, true)
        val locale = Services.getLocalTimeZone()
        val date = viewModel.livestreamStartDate
        val eventStartedState = viewModel.isLivestreamStarted

        // The URL is prepared by the view model only when present, so LivestreamData.url stays
        // null without one.
        val livestreamUrlUri = livestreamUrl?.let { viewModel.prepareLivestreamUrl(it) }
        val description = when {
            eventStartedState -> getString(R.string.axs_livestream_description_started)
            date.date == null -> getString(R.string.axs_livestream_description_not_started_tbd)
            else -> getString(R.string.axs_livestream_description_not_started,
                    date.format(dayFormatter)?.toUpperCase(),
                    date.format(dateFormatter)?.toUpperCase(),
                    formatDateWithTimeZone(date.format(timeFormatter), locale))
        }

        return LivestreamData(livestreamUrlUri, description, eventStartedState)
    }

    /**
     * For example, "8:00 PM" and a zone name are combined through the timezone format string. If
     * either is null, the date is returned unchanged, and that may itself be null.
     */
    private fun formatDateWithTimeZone(date: String?, timeZone: String?): String? {
        return if (date != null && timeZone != null) {
            getString(R.string.axs_ticket_detail_timezone_format, date, timeZone)
        } else date
    }

    /**
     * Does nothing by default. It is called instead of initTicketsMode when livestream is enabled.
     */
    protected open fun initLivestreamMode(data: LivestreamData) {
    }

    /**
     * Does nothing by default. It is called when livestream is disabled.
     */
    protected open fun initTicketsMode() {
    }

    /**
     * Collapses the sheet first and navigates only after 250 ms, so the closing animation can
     * play. The onViewCreated expand uses the same delay.
     */
    override fun navigateUp() {
        bottomSheet.state = BottomSheetBehavior.STATE_COLLAPSED
        scope.launch(UI) {
            delay(250)
            super.navigateUp()
        }
    }

    /**
     * Always consumes back and routes it through the animated navigateUp.
     */
    override fun onBackPressed() = true.also {
        navigateUp()
    }

    private fun initFlip() {
        // The button starts visible only when a flip is configured. The eventData observer may
        // hide it again while there is no back text.
        requireView().findViewById<ImageView>(R.id.axsTicketDetailsEventBackInfo).makeVisibleOrGone(flipData != null)

        flipData?.let { flip ->
            val scale = resources.displayMetrics.density * CAMERA_SCALE_FACTOR
            changeCameraDistance(flip.back, scale)
            changeCameraDistance(flip.target, scale)

            // The back-info button flips forward and flipBackBtn flips back.
            flip.flipBackBtn.setOnClickListener { runFlipAnimation(flip, false) }
            requireView().findViewById<ImageView>(R.id.axsTicketDetailsEventBackInfo).setOnClickListener { runFlipAnimation(flip, true) }
        }

        // Restoring uses the same visibility and enable steps as the end of an animation, but
        // without the animation.
        if (viewModel.isFlipped) {
            flipData?.let {
                // restore flip mode
                preUpdateViewsVisibility(it, true)
                postUpdateViewsVisibility(it, true)
            }
        }
    }

    private fun updateAnimationState(slideOffset: Float) {
        // The alpha stays 0 until slideOffset passes 0.6, then rises steeply. At 0.8, (0.2 /
        // 0.4)^0.3 = 0.5^0.3 ≈ 0.81, and at 1.0 it is 1. Negative offsets are clamped to 0 by max.
        val eventShortInfoAlpha = Math.pow(Math.max(0.0, slideOffset - ANIMATION_SHIFT) / (1 - ANIMATION_SHIFT), 0.3).toFloat()

        val eventShortInfoGroup = requireView().findViewById<LinearLayout>(R.id.axsTicketsDetailsEventShortInfoGroup)
        eventShortInfoGroup.alpha = eventShortInfoAlpha
        // At alpha 0 the group is scrolled by minus its full height, and at alpha 1 it is not
        // scrolled, so the short info slides in as it fades in.
        eventShortInfoGroup.scrollY = ((eventShortInfoAlpha - 1) * eventShortInfoGroup.measuredHeight).toInt()

        val eventInfoGroup = requireView().findViewById<ConstraintLayout>(R.id.axsTicketDetailsEventInfoGroup)
        // The full info fades with the complementary alpha, so the two blocks crossfade.
        eventInfoGroup.alpha = 1 - eventShortInfoAlpha
    }

    private fun initShortEventInfo(event: AXSEvent) {
        val venue = event.venue

        requireView().findViewById<ExtTextView>(R.id.axsTicketsDetailsEventShortInfoTitle).text = event.title

        // Uses context!!, so this must run while attached. onViewCreated satisfies that.
        val eventDate = AXSEventView.formatEventDate(context!!, event)
        var fixDate = eventDate.day + " " + eventDate.date + eventDate.time
        // When the venue title is non-empty, the venue is combined with the date through the venue
        // format string. Otherwise the date text is shown alone.
        requireView().findViewById<ExtTextView>(R.id.axsTicketsDetailsEventShortInfoDate).text = venue.title
                .takeIf { it.isNotEmpty() }
                ?.let { getString(R.string.axs_ticket_detail_date_venue_format, fixDate, it) }
                ?: fixDate

        // Marquee lets long titles and dates scroll instead of being cut off.
        requireView().findViewById<ExtTextView>(R.id.axsTicketsDetailsEventShortInfoTitle).marquee()
        requireView().findViewById<ExtTextView>(R.id.axsTicketsDetailsEventShortInfoDate).marquee()
    }

    private fun initFullEventInfo(event: AXSEvent) {
        val venue = event.venue

        // date
        val eventDate = AXSEventView.formatEventDate(context!!, event)
        requireView().findViewById<TextView>(R.id.axsTicketDetailsEventInfoDay).text = eventDate.day
        requireView().findViewById<TextView>(R.id.axsTicketDetailsEventInfoDate).text = eventDate.date
        requireView().findViewById<TextView>(R.id.axsTicketDetailsEventInfoTime).text = eventDate.time
        requireView().findViewById<TextView>(R.id.axsTicketDetailsEventInfoTitle).text = event.title

        // presentedBy is rendered as HTML and its view is hidden when it is null. The supporting
        // line is likewise hidden when null.
        requireView().findViewById<TextView>(R.id.axsTicketDetailsEventInfoPresentedBy)
                .makeVisibleOrGone(event.presentedBy != null)
                .setHtmlText(event.presentedBy)

        requireView().findViewById<TextView>(R.id.axsTicketDetailsEventInfoSubTitle)
                .makeVisibleOrGone(event.supporting != null)
                .text = event.supporting ?: ""

        // place
        requireView().findViewById<TextView>(R.id.axsTicketDetailsEventInfoLocation).text = listOfNotNull(venue.title, venue.city, venue.state).joinToString(", ")
        // The locate button shows when both coordinates exist or the venue has a title, so
        // launchGeo gets either coordinates or a name. Location text joins the non-null parts with
        // commas, as in "Arena, Austin, TX".
        requireView().findViewById<ImageButton>(R.id.axsTicketDetailsEventInfoLocateBtn)
                .makeVisibleOrGone(venue.latitude != null && venue.longitude != null ||
                        venue.title.isNotEmpty())
                .setOnClickListener {
                    context?.launchGeo(venue.latitude, venue.longitude, venue.title)
                }

        // description
        event.description?.let { description ->
            val webView = requireView().findViewById<WebView>(R.id.axsTicketDetailsEventInfoDescription)
            // A plain WebViewClient keeps link loads inside this WebView instead of handing them
            // to another app.
            webView.webViewClient = WebViewClient()
            webView.setBackgroundColor(Color.TRANSPARENT)
            // White body text over a transparent background lets the blurred image show through.
            val htmlText = "<html><head><style type=\"text/css\">body{color: #FFFFFF}</style></head><body>${description}</body></html>"
            // Base64 encoding lets characters such as '#' in the style reach the WebView without
            // percent-encoding.
            webView.loadData(Base64.encodeToString(htmlText.toByteArray(), Base64.NO_PADDING), "text/html", "base64")
        } ?: run {
            // With no description, the whole description group is hidden, not just the WebView.
            requireView().findViewById<Group>(R.id.axsTicketDetailsEventInfoDescriptionGroup).makeGone()
        }
    }

    override fun onResume() {
        super.onResume()
        // The current brightness is saved before it is set to full. onPause writes it back, so the
        // two calls must stay paired.
        initialBrightness = activity!!.getScreenBrightness()
        activity!!.setScreenBrightness(1.0f)
    }

    override fun onPause() {
        super.onPause()
        activity!!.setScreenBrightness(initialBrightness)
    }

    private fun changeCameraDistance(target: View, scale: Float) {
        target.cameraDistance = scale
    }

    /**
     * Forward flips the target out and the back in, and backward does the reverse. Both buttons
     * are disabled first so a second flip cannot start mid-animation. postUpdateViewsVisibility
     * enables one of them again.
     */
    private fun runFlipAnimation(flipData: FlipData, isForwardAnimation: Boolean) {
        val targetView = if (isForwardAnimation) flipData.target else flipData.back
        val toHideView = if (isForwardAnimation) flipData.back else flipData.target

        setFlipForwardEnabled(false)
        setFlipBackEnabled(false)

        val setRightOut = AnimatorInflater.loadAnimator(context, R.animator.card_flip).apply {
            setTarget(targetView)
        }
        preUpdateViewsVisibility(flipData, isForwardAnimation)
        setRightOut.addListener(AnimationEndListener {
            // If the fragment is not resumed when the animation ends, the end step is skipped.
            // Visibility, buttons and isFlipped then stay as they were.
            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return@AnimationEndListener

            postUpdateViewsVisibility(flipData, isForwardAnimation)
            // Stored only after the flip finishes, so initFlip restores the last completed side.
            viewModel.isFlipped = isForwardAnimation
        })
        setRightOut.start()

        val setLeftIn = AnimatorInflater.loadAnimator(context, R.animator.card_flip_back).apply {
            setTarget(toHideView)
        }
        setLeftIn.start()
    }

    private fun preUpdateViewsVisibility(flipData: FlipData, isForwardAnimation: Boolean) {
        // The incoming face must be visible before its animation starts, so it is shown here
        // rather than at the end.
        val visibleView = if (isForwardAnimation) flipData.back else flipData.target

        visibleView.makeVisible()
    }

    private fun postUpdateViewsVisibility(flipData: FlipData, isForwardAnimation: Boolean) {
        // The outgoing face is hidden only after the animation. Afterwards only the button for the
        // opposite direction is enabled.
        val toHideView = if (isForwardAnimation) flipData.target else flipData.back

        toHideView.makeGone()

        setFlipBackEnabled(isForwardAnimation)
        setFlipForwardEnabled(!isForwardAnimation)
    }

    /**
     * For example, "Gate A\nRow 3" becomes "Gate A<br>Row 3", because the text is shown as HTML.
     */
    private fun prepareHtmlText(text: String): String = text.replace("\n", "<br>")

    private fun setFlipForwardEnabled(enabled: Boolean) {
        requireView().findViewById<ImageView>(R.id.axsTicketDetailsEventBackInfo).isEnabled = enabled
    }

    private fun setFlipBackEnabled(enabled: Boolean) {
        flipData?.flipBackBtn?.isEnabled = enabled
    }

    /**
     * Only the end callback does anything. A cancelled Animator still reports onAnimationEnd, so
     * the end step also runs after a cancel.
     */
    private class AnimationEndListener(private val onEnd: () -> Unit) : Animator.AnimatorListener {

        override fun onAnimationEnd(animation: Animator?) {
            onEnd.invoke()
        }

        override fun onAnimationRepeat(animation: Animator?) {
        }

        override fun onAnimationCancel(animation: Animator?) {
        }

        override fun onAnimationStart(animation: Animator?) {
        }
    }

    /**
     * An inner class, so it can read order and string resources from the fragment.
     */
    open inner class TicketViewHolder(parent: ViewGroup, layout: Int) : SimpleViewHolder<AXSTicket>(layout, parent) {

        override fun bind(item: AXSTicket) {
            super.bind(item)

            containerView.findViewById<AXSTicketView>(R.id.axsTicketDetailsItemTicketDetail).fromTicket(item)

            containerView
                    .findViewById<AXSTicketView>(R.id.axsTicketDetailsItemTicketDetail)
                    .findViewById<ExtTextView>(R.id.axsTicketSection)
                    .marquee()

            // A null or empty price code counts as absent. The VIP icon needs both a price code
            // and isVip.
            val hasPriceCode = item.priceCode?.isNotEmpty() ?: false
            containerView.findViewById<TextView>(R.id.axsTicketDetailsItemPriceCode).makeVisibleOrGone(hasPriceCode)
            containerView.findViewById<ImageView>(R.id.axsTicketDetailsItemVipIcon).makeVisibleOrGone(
                    hasPriceCode && item.isVip
            )
            containerView.findViewById<TextView>(R.id.axsTicketDetailsItemPriceCode).text = item.priceCode

            //listed
            var listed = item.status == AXSTicket.Status.Listed
            containerView.findViewById<TextView>(R.id.axsTicketDetailsItemListed).makeVisibleOrGone(listed)
            // The separator shows only when there is both a listed label and a price code to
            // separate.
            containerView.findViewById<TextView>(R.id.axsTicketDetailsItemListedSeparator).makeVisibleOrGone(listed &&
                    hasPriceCode)

            containerView.findViewById<TextView>(R.id.axsTicketDetailsItemNeighborghood).makeVisibleOrGone(item.neighborhood?.isNotEmpty() ?: false)
            containerView.findViewById<TextView>(R.id.axsTicketDetailsItemNeighborghood).text = item.neighborhood

            val seatDescription = buildSeatDescription(item)
            containerView.findViewById<TextView>(R.id.axsTicketDetailsItemSeatDescription).makeVisibleOrGone(
                seatDescription != null
            )
            containerView.findViewById<TextView>(R.id.axsTicketDetailsItemSeatDescription).text = seatDescription ?: ""
        }

        private fun buildSeatDescription(ticket: AXSTicket): String? {
            // UK orders put seatInfo2 before seatInfo. Blank parts are dropped, and parts becomes
            // null when nothing remains. For example, non-UK "Sec 101" and "Row B" with blank
            // attributes gives "Sec 101", the parts separator, then "Row B".
            val parts = mutableListOf<String?>().apply {
                if (order.region == LocalesRepository.RegionData.UK) {
                    add(ticket.seatInfo2)
                    add(ticket.seatInfo)
                } else {
                    add(ticket.seatInfo)
                    add(ticket.seatInfo2)
                }
                add(ticket.seatAttributes)
            }.filter { !it.isNullOrBlank() }
                    .takeIf { it.isNotEmpty() }
                    ?.joinToString(getString(R.string.axs_ticket_detail_description_parts_separator))

            // A seat id is added only for GA tickets, taken from seatId on Flash orders and from
            // primarySeatId on Veritix orders.
            val seatId = when {
                ticket.isGA && order.system == AXSOrder.System.Flash -> ticket.seatId
                ticket.isGA && order.system == AXSOrder.System.Veritix -> ticket.primarySeatId
                else -> null
            }
            // The parts and the formatted seat id are joined after dropping null or blank entries.
            // If both are missing, the result is an empty string.
            return listOf(
                    parts,
                    seatId?.let { getString(R.string.axs_ticket_detail_seat_id_format, it) }
            ).filter { !it.isNullOrBlank() }.joinToString(
                getString(R.string.axs_ticket_detail_description_separator)
            )
        }
    }

    /**
     * Blurs with ScriptIntrinsicBlur at radius factor, 3 by default. That intrinsic accepts radii
     * above 0 and up to 25.
     */
    private class BlurTransformation(context: Context?, val factor: Float = 3f) : Transformation {

        /**
         * A RenderScript context is created for each transformation instance, and onViewCreated
         * makes a new instance each time it runs.
         */
        var rs: RenderScript = RenderScript.create(context)

        override fun transform(bitmap: Bitmap): Bitmap {
            // The copy is a mutable ARGB_8888 bitmap, which matches the U8_4 element used by the
            // blur script.
            val output = bitmap.copy(Bitmap.Config.ARGB_8888, true)

            val input = Allocation.createFromBitmap(rs, output, Allocation.MipmapControl.MIPMAP_FULL, Allocation.USAGE_SHARED)
            val outputAllocation = Allocation.createTyped(rs, input.type)

            val script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
            script.setInput(input)
            script.setRadius(factor)
            script.forEach(outputAllocation)

            outputAllocation.copyTo(output)

            // Picasso expects the source to be recycled when a different bitmap is returned.
            bitmap.recycle()
            return output
        }

        override fun key(): String {
            // Picasso adds this key to its cache key, so blurred and unblurred results of one URL
            // are cached apart.
            return "blur"
        }
    }

    /**
     * target is the face shown when not flipped and back is the face revealed by a forward flip.
     * contentHolder receives the ticket-back text.
     */
    data class FlipData(val target: View,
                        val back: View,
                        val flipBackBtn: View,
                        val contentHolder: LinkTextView,
                        val webPageNavigationRes: Int)

    /**
     * url is null when there is no livestream URL.
     */
    data class LivestreamData(val url: Uri?, val description: String, val eventStarted: Boolean)

    companion object {

        /**
         * Fraction of the sheet slide below which the short info stays fully hidden.
         */
        private const val ANIMATION_SHIFT = 0.6
        /**
         * Multiplied by screen density to get the camera distance for both flip faces.
         */
        private const val CAMERA_SCALE_FACTOR = 8000
    }
}
