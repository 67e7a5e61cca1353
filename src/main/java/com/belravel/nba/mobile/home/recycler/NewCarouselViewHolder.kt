/*
 * Binds a Carousel card by wrapping each non-null item of its data list in a ShadowCard with that
 * item and its index. An inner adapter then creates and binds holders of the carousel card's
 * preset through PresetItemViewResolver. While the data is not a list, the card is handed to the
 * loader instead. Item holders get a loader that does nothing, since their data is already set.
 * dependencies and the analytics values are set by CardsRecyclerViewAdapter after construction and
 * read when items are created and bound.
 */
package com.belravel.nba.mobile.home.recycler

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nhl.sabres.R

/**
 * Shows the items of a Carousel card side by side in a horizontal list, each as a card of the
 * carousel's preset (with its carousel position). The card's data is the list of its items; while
 * it has none, the carousel asks the loader for it.
 */
class NewCarouselViewHolder(
    itemView: View,
    private val loader: RecyclerViewDataLoader?,
    private val viewHolderCache: ViewHolderCacheProvider?,
    private val provider: MiscDataProvider?
) : BaseViewHolder(itemView) {

    /**
     * The layout must contain this view; if it is missing, construction fails because the property
     * is non-null.
     */
    private val recyclerView: RecyclerView = itemView.findViewById(R.id.card_carousel_recycler_view)
    internal var dependencies: PresetItemViewResolver.Dependencies? = null
    internal var analyticsMajor: String? = null
    internal var analyticsMinor: String? = null

    init {
        recyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
    }

    override fun bind(card: ShadowCard) {
        // Null data or any data that is not a List counts as not yet loaded.
        val items = card.data as? List<*>
        if (items == null) {
            loader?.loadDataFor(card, adapterPosition)
            return
        }
        // Nulls are dropped before indexing: [a, null, b] gives a at index 0 and b at index 1.
        val itemCards = items.filterNotNull().mapIndexed { index, item -> ShadowCard(card, card.style, item, index) }
        // Each bind sets a new adapter, so the item holders are created again.
        recyclerView.adapter = ItemsAdapter(itemCards, PresetItemViewResolver.presetOf(card))
        updateStyling(card.style)
    }

    /**
     * updateCardBackgroundImage also goes through this override, so neither branch of
     * updateStyling gives the carousel a background.
     */
    override fun updateBackgroundAndBorderColor(cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        // the carousel itself has no card background: its items have theirs
    }

    /** Items already carry their data: they never ask the loader. */
    private fun itemDependencies(): PresetItemViewResolver.Dependencies {
        val noLoader = object : RecyclerViewDataLoader {
            override fun loadDataFor(card: ShadowCard, adapterPosition: Int) {}
        }
        // The cache falls back from dependencies to the constructor's value to a new
        // CardListCaches. Since this runs for each created item holder, in that last case no two
        // holders share cached state.
        return PresetItemViewResolver.Dependencies(
            noLoader,
            dependencies?.cache ?: viewHolderCache ?: CardListCaches(),
            dependencies?.provider ?: provider,
            dependencies?.popup
        )
    }

    private inner class ItemsAdapter(private val items: List<ShadowCard>, private val preset: String) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = items.size

        override fun getItemViewType(position: Int): Int = PresetItemViewResolver.viewTypeFor(preset)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // A negative type means the preset has no holder, so the item gets an empty view.
            if (viewType < 0) return CardsRecyclerViewAdapter.EmptyViewHolder(View(parent.context))
            val holder = PresetItemViewResolver.createViewHolder(parent, viewType, itemDependencies())
            // items are as wide as most of the screen, so the next one peeks in
            holder.itemView.layoutParams = holder.itemView.layoutParams.apply {
                // Items are 80% of the screen width: on a 1080 px wide screen, 864 px.
                width = (parent.resources.displayMetrics.widthPixels * 0.8f).toInt()
            }
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Reads the outer holder's analytics values at bind time, so values set after
            // construction apply.
            PresetItemViewResolver.bind(holder, items[position], analyticsMajor, analyticsMinor)
        }

        override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
            (holder as? BaseViewHolder)?.onDetachedFromWindow()
        }
    }
}
