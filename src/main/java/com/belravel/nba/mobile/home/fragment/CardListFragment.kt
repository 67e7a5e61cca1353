/*
 * Everything runs in a coroutine scope on the main thread, and network and source loads switch to
 * IO. loadCardList fetches and parses the list. showCardList then resets the per-load state
 * (response, sourceLoader, requested, caches), builds a new adapter and asks for the data of every
 * card with a source. loadDataFor fetches each card at most once. applyData then either splits a
 * grid card into one card per item or stores the data on the card and rebinds it. The fragment
 * implements the adapter's loader, data and popup interfaces, so card holders call back into it.
 */
package com.belravel.nba.mobile.home.fragment

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.belravel.common.android.bus.events.CardRefreshEvent
import com.belravel.common.android.model.DynamicTitleBarData
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.network.ConnectionFactory
import com.belravel.common.android.network.OkConnectionFactory
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.RxBus
import com.belravel.common.android.util.YCUrl
import com.belravel.common.android.xml.NodeFactory
import com.belravel.nba.mobile.accounts.events.ForceRefreshCardsListEvent
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.CardListFragmentHost
import com.belravel.nba.mobile.home.cards.CardsListResponse
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.RedesignCardsListPopup
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.SourceLoader
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.data.TopCategoriesCardItem
import com.belravel.nba.mobile.home.recycler.CardListCaches
import com.belravel.nba.mobile.home.recycler.CardsRecyclerViewAdapter
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import com.belravel.nba.mobile.home.recycler.PresetItemViewResolver
import com.belravel.nba.mobile.home.recycler.fragment.F6BTopCategoriesDialogFragment
import com.belravel.nba.mobile.home.recycler.fragment.TopCategoriesDialogFragment
import com.belravel.nba.mobile.home.recycler.inlineaudioplayer.InlineAudioManager
import com.belravel.nba.mobile.home.recycler.inlineaudioplayer.InlineAudioPlayer
import com.belravel.nba.mobile.home.recycler.inlinevideoplayer.ImaInlineVideoPlayer
import com.belravel.nba.mobile.media.cache.SavedMediaCache
import com.belravel.nba.mobile.personalizedjersey.PersonalizedJerseyManager
import com.belravel.nba.mobile.survey.SurveyManager
import com.belravel.nhl.sabres.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Headers.Companion.toHeaders
import okhttp3.Request
import rx.subscriptions.CompositeSubscription
import java.util.Collections
import java.util.IdentityHashMap

/**
 * Shows a card list: loads the card list XML at its loading path (relative to the content server
 * unless absolute), shows each card through the view holder of its preset and loads each card's
 * source data, rebinding the card when it arrives. Pull to refresh reloads everything.
 */
class CardListFragment : Fragment(), RecyclerViewDataLoader, MiscDataProvider, RedesignCardsListPopup {

    companion object {
        /**
         * These keys store the factory arguments in the fragment's Bundle, so they survive the
         * fragment being recreated.
         */
        private const val ARG_PATH = "card list path"
        private const val ARG_YCURL = "card list ycurl"
        private const val ARG_MAJOR = "card list analytics major"
        private const val ARG_MINOR = "card list analytics minor"

        @JvmStatic
        fun newInstance(path: String?, ycUrl: YCUrl?, analyticsMajor: String?, analyticsMinor: String?): CardListFragment {
            return CardListFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PATH, path)
                    putSerializable(ARG_YCURL, ycUrl)
                    putString(ARG_MAJOR, analyticsMajor)
                    putString(ARG_MINOR, analyticsMinor)
                }
            }
        }
    }

    private val job = Job()
    /**
     * Results come back on the main thread, so they can touch views directly. The scope lasts
     * until onDestroy, which is why every result first checks isAdded.
     */
    private val scope = CoroutineScope(Dispatchers.Main + job)
    /**
     * Bus registrations are made in onViewCreated and cleared in onDestroyView, so each view has
     * exactly one pair.
     */
    private val subscriptions = CompositeSubscription()
    /**
     * The caches are handed to card holders through Dependencies and emptied on every list load.
     */
    private val caches = CardListCaches()

    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var messageView: TextView
    /**
     * The adapter, loader and response stay null until the first list loads, and each load
     * replaces all three.
     */
    private var adapter: CardsRecyclerViewAdapter? = null
    private var sourceLoader: SourceLoader? = null
    private var response: CardsListResponse? = null

    /** Cards whose data was asked for since the last (re)load: each is fetched once. */
    private val requested: MutableSet<ShadowCard> = Collections.newSetFromMap(IdentityHashMap())

    /**
     * These arguments are read from the Bundle on each access; they are null when the fragment was
     * made without newInstance.
     */
    private val path: String? get() = arguments?.getString(ARG_PATH)
    private val analyticsMajor: String? get() = arguments?.getString(ARG_MAJOR)
    private val analyticsMinor: String? get() = arguments?.getString(ARG_MINOR)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // the member cards' stores
        SurveyManager.init(requireContext())
        // Both stores are set up in onCreate, which runs before onCreateView, so they exist before
        // any card binds.
        PersonalizedJerseyManager.init(requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        recyclerView = RecyclerView(context).apply {
            // A RecyclerView saves its scroll state only when it has an id, so the fixed id lets
            // the list position be restored.
            id = R.id.card_list_recycler_view
            layoutManager = LinearLayoutManager(context)
        }
        messageView = TextView(context).apply {
            visibility = View.GONE
            // This is 16 dp in pixels; at density 3 the padding is 48 px.
            val padding = (16 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
        }
        // SwipeRefreshLayout takes a single child, so the list and the message overlay share one
        // frame.
        val frame = FrameLayout(context).apply {
            addView(recyclerView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            addView(messageView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        refreshLayout = SwipeRefreshLayout(context).apply {
            addView(frame)
            setOnRefreshListener { loadCardList() }
        }
        return refreshLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subscriptions.add(RxBus.getInstance().register(ForceRefreshCardsListEvent::class.java) {
            // The reload goes through the main scope because loadCardList touches views.
            scope.launch { loadCardList() }
        })
        subscriptions.add(RxBus.getInstance().register(CardRefreshEvent::class.java) {
            // the top categories cards read their selection again when rebound
            scope.launch { adapter?.notifyDataSetChanged() }
        })
        // The first load waits until the views exist, because loadCardList uses refreshLayout and
        // messageView.
        loadCardList()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear unsubscribes everything but keeps the composite usable, so onViewCreated can
        // register again when the view is rebuilt.
        subscriptions.clear()
        // The inline video player is shared, so playback is stopped here when the list's view goes
        // away.
        if (ImaInlineVideoPlayer.isPlaying) ImaInlineVideoPlayer.stopVideoPlayBackAndReleaseResources(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope stops pending list and card loads. A coroutine launched after this
        // is cancelled at once.
        scope.cancel()
    }

    /** Loads (or reloads) the card list, then the data of its cards. */
    fun loadCardList() {
        val listPath = path
        // With no path the message is shown and nothing is fetched, and the spinner is never
        // started.
        if (listPath.isNullOrBlank()) {
            showMessage("Nothing to show")
            return
        }
        refreshLayout.isRefreshing = true
        // The application context is taken on the main thread before the switch to IO.
        // requireContext would throw if the fragment were detached during the load.
        val appContext = requireContext().applicationContext
        scope.launch {
            val parsed = withContext(Dispatchers.IO) {
                try {
                    // Any path that starts with "http", in any case (https included), is used as
                    // is. Anything else is joined to the configured base URL.
                    val url = if (listPath.startsWith("http", true)) listPath
                    else SourceLoader.joinUrl(appContext.getString(R.string.config_base_url), listPath)
                    // The request carries the shared default headers and query parameters.
                    val request = Request.Builder()
                        .headers(ConnectionFactory.DEFAULT_HEADERS.toHeaders())
                        .url(ConnectionFactory.addQueryParameters(url, ConnectionFactory.DEFAULT_PARAMETERS))
                        .build()
                    // use closes the response, and so its body, on every path out of the block.
                    OkConnectionFactory.getCachedClient().newCall(request).execute().use { answer ->
                        val body = answer.body
                        // A response that is not 2xx or has no body gives null, which leads to the
                        // unavailable message.
                        if (!answer.isSuccessful || body == null) {
                            DLog.v("CardListFragment", "Card list $url answered ${answer.code}")
                            null
                        } else {
                            var root = NodeFactory.nodeFromBytes(body.bytes())
                            // The document may have the Cards element at its root or wrapped in a
                            // CardList element; only that one level of wrapping is removed.
                            if (!root.hasChildWithName("Cards") && root.hasChildWithName("CardList")) {
                                root = root.getChildWithName("CardList")
                            }
                            CardsListResponse(root)
                        }
                    }
                } catch (e: Exception) {
                    // Any network or parse exception also gives null, which shows the same message
                    // as a failed response.
                    DLog.e("Can't load the card list $listPath", e)
                    null
                }
            }
            // If the fragment was removed during the load, nothing is touched and the spinner
            // stays as it was.
            if (!isAdded) return@launch
            refreshLayout.isRefreshing = false
            if (parsed == null) {
                // The earlier list, if there is one, stays under the message.
                showMessage("This content is not available right now.")
                return@launch
            }
            showCardList(parsed)
        }
    }

    private fun showMessage(message: String) {
        messageView.text = message
        messageView.visibility = View.VISIBLE
    }

    private fun showCardList(parsed: CardsListResponse) {
        val context = requireContext()
        response = parsed
        messageView.visibility = View.GONE
        // A new loader is made from this list's sources. The requested set is emptied so that
        // every card can fetch again after a refresh.
        sourceLoader = SourceLoader(context, parsed.sources)
        requested.clear()
        caches.clear()

        val style = parsed.style
        refreshLayout.setBackgroundColor(style.getBackgroundColor(context))
        // Title bar styling is applied only when the list has title bar data and the host activity
        // implements CardListFragmentHost.
        parsed.dynamicTitleBarData?.let { data ->
            (activity as? CardListFragmentHost)?.applyTitlebarStyling(
                style.getTitleBarBackgroundColor(context), style.getTitleBarTintColor(context), style.showTitlebar, data
            )
        }

        // Main cards come first, then repetition cards, then footer cards, and each is wrapped
        // with the list's style.
        val cards = (parsed.mainCards + parsed.repetitionCards + parsed.footerCards).map { ShadowCard(it, style) }
        // The fragment fills the loader, data provider and popup roles, and the caches fill the
        // remaining one.
        val dependencies = PresetItemViewResolver.Dependencies(this, caches, this, this)
        adapter = CardsRecyclerViewAdapter(dependencies, analyticsMajor, analyticsMinor).also {
            it.setCards(cards)
            recyclerView.adapter = it
        }
        // every card that shows source data loads it now, whether or not its holder asks
        cards.forEach { card ->
            if (sourceLoader?.pathFor(card) != null) loadDataFor(card, -1)
        }
    }

    // ----- RecyclerViewDataLoader -----

    override fun loadDataFor(card: ShadowCard, adapterPosition: Int) {
        // Requests made before any list has loaded are ignored.
        val loader = sourceLoader ?: return
        // add returns false when the card is already in the set, so a later request for the same
        // card does nothing.
        if (!requested.add(card)) return
        scope.launch {
            // The loader is captured before the switch, so a reload that replaces sourceLoader
            // does not change the loader this request uses.
            val items = withContext(Dispatchers.IO) { loader.load(card) }
            if (!isAdded) return@launch
            applyData(card, items)
        }
    }

    private fun applyData(card: ShadowCard, items: List<Any>) {
        val adapter = adapter ?: return
        val position = adapter.positionOf(card)
        // Nothing changes when the card has no position in the adapter or its source returned no
        // items.
        if (position < 0 || items.isEmpty()) return
        // A grid card that is not a list preset is replaced in place by one card per item, each
        // keeping its index; 3 items become 3 cards.
        if (card.cardType == Card.CardType.Grid && !PresetItemViewResolver.LIST_PRESETS.contains(card.preset)) {
            val itemCards = items.mapIndexed { index, item -> ShadowCard(card, card.style, item, index) }
            // The item cards are marked as requested, so binding them never starts a fetch of
            // their own.
            itemCards.forEach { requested.add(it) }
            adapter.replaceCard(card, itemCards)
            return
        }
        // Carousels and list presets get the whole list. Any other card gets only the first item,
        // so a 4-item result shows items[0].
        card.data = if (card.cardType == Card.CardType.Carousel || PresetItemViewResolver.LIST_PRESETS.contains(card.preset)) {
            items
        } else {
            items[0]
        }
        // Only this card's row is rebound.
        adapter.notifyItemChanged(position)
    }

    // ----- MiscDataProvider -----

    override fun getDynamicTitleBarData(): DynamicTitleBarData? = response?.dynamicTitleBarData

    override fun showCardMediaActionSheet(media: MediaItem?, cardStyle: Style) {
        // Nothing happens for null media or when the fragment has no context.
        val item = media ?: return
        val context = context ?: return
        val cache = SavedMediaCache.getInstance(context)
        // The saved state is read once, when the sheet opens, and it decides both the second
        // option's label and what that option does.
        val saved = cache.isMediaItemSaved(item.id)
        val options = arrayOf("Share", if (saved) "Remove from saved" else "Save")
        AlertDialog.Builder(context)
            .setTitle(item.title)
            .setItems(options) { _, which ->
                when (which) {
                    0 -> {
                        val send = Intent(Intent.ACTION_SEND).apply {
                            type = "text/plain"
                            putExtra(Intent.EXTRA_SUBJECT, item.title)
                            // If the item has no URL, its title is shared instead.
                            putExtra(Intent.EXTRA_TEXT, item.url ?: item.title)
                        }
                        startActivity(Intent.createChooser(send, "Share"))
                    }
                    // Removal or saving follows the state read when the sheet opened, not the
                    // cache's state at the moment of the tap.
                    1 -> if (saved) cache.removeMediaItem(item.id, context) else cache.storeSelectedMedia(item, context)
                }
            }
            .show()
    }

    override val inlineAudioManager: InlineAudioManager
        get() = InlineAudioPlayer

    override fun getInjectedParameters(): Map<String, String>? {
        // Only the "url" parameter is supplied, and only when the fragment was created with a
        // YCUrl; otherwise this returns null.
        val ycUrl = arguments?.getSerializable(ARG_YCURL) as? YCUrl ?: return null
        return mapOf("url" to ycUrl.toStringUrl())
    }

    override val activityRef: FragmentActivity?
        get() = activity

    override val parentFragmentRef: Fragment
        get() = this

    // ----- RedesignCardsListPopup -----

    override fun showMessagePopup(title: String, message: String) {
        // The popup is skipped when the fragment is detached, and its OK button only dismisses it.
        val context = context ?: return
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    override fun showEditCategoriesPopup(
        allCategories: List<TopCategoriesCardItem>,
        selectedCategories: List<TopCategoriesCardItem>,
        style: Style,
        cardPosition: Int,
        isF6B: Boolean,
        internalName: String?
    ) {
        val context = context ?: return
        // The F6B dialog takes each colour resolved from the style against this context, while the
        // other dialog takes the Style itself. Both get copies of the lists as ArrayLists, and a
        // null internal name becomes an empty string.
        val dialog = if (isF6B) {
            F6BTopCategoriesDialogFragment.newInstance(
                ArrayList(allCategories), ArrayList(selectedCategories),
                style.getCardBorderColor(context), style.getCardBGColor(context), style.getCardPrimaryTintColor(context),
                style.getCardPrimaryTextColor(context), style.getCardSecondaryTextColor(context),
                style.getCardSecondaryTintColor(context), style.getCardTertiaryTintColor(context),
                style.getCardTertiaryTextColor(context), cardPosition, style.imageMaskEnabled, internalName ?: ""
            )
        } else {
            TopCategoriesDialogFragment.newInstance(
                ArrayList(allCategories), ArrayList(selectedCategories), cardPosition, style, internalName ?: ""
            )
        }
        // Showing the dialog through the child fragment manager ties its life to this fragment.
        dialog.show(childFragmentManager, "top categories")
    }
}
