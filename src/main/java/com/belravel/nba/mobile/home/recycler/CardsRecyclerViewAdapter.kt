/*
 * Turns a list of cards into rows, a header row before each card that has a header and then the
 * card row, and picks a view type per row. Headers, carousels and cards whose preset has no holder
 * get this adapter's own types; every other card gets its type from PresetItemViewResolver.
 * onCreateViewHolder builds the matching holder and onBindViewHolder sends card rows to
 * PresetItemViewResolver.bind. Header rows count in adapter positions, so a card's position
 * differs from its index in cards().
 */
package com.belravel.nba.mobile.home.recycler

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nhl.sabres.R

/**
 * The rows of a card list: each card's header (when it has one) followed by the card, shown by the
 * holder of its preset; Carousel cards are shown as one horizontal carousel of their items.
 */
class CardsRecyclerViewAdapter(
    private val dependencies: PresetItemViewResolver.Dependencies,
    private val analyticsMajor: String?,
    private val analyticsMinor: String?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    sealed class Row {
        class HeaderRow(val header: Card.Header, val style: Style) : Row()
        class CardRow(val card: ShadowCard) : Row()
    }

    /**
     * Rows in display order; setCards and replaceCard change them.
     */
    private val rows: MutableList<Row> = ArrayList()

    /** Replaces the cards of the list. */
    fun setCards(cards: List<ShadowCard>) {
        rows.clear()
        // Cards A with a header and B without give [HeaderRow A, CardRow A, CardRow B], so
        // getItemCount is 3.
        for (card in cards) {
            card.header?.let { rows.add(Row.HeaderRow(it, card.style)) }
            rows.add(Row.CardRow(card))
        }
        notifyDataSetChanged()
    }

    /** The adapter position of the card (by identity), -1 when it isn't shown. */
    fun positionOf(card: ShadowCard): Int = rows.indexOfFirst { it is Row.CardRow && it.card === card }

    /** Replaces one card by others (a Grid card by its items). */
    fun replaceCard(card: ShadowCard, replacement: List<ShadowCard>) {
        val position = positionOf(card)
        // A card not in the list is ignored.
        if (position < 0) return
        rows.removeAt(position)
        rows.addAll(position, replacement.map { Row.CardRow(it) })
        // the first item takes the card's row, so a list that shows the card keeps showing its first item
        notifyItemChanged(position)
        notifyItemRangeInserted(position + 1, replacement.size - 1)
    }

    /**
     * Only card rows, in display order; header rows are skipped.
     */
    fun cards(): List<ShadowCard> = rows.mapNotNull { (it as? Row.CardRow)?.card }

    override fun getItemCount(): Int = rows.size

    override fun getItemViewType(position: Int): Int {
        return when (val row = rows[position]) {
            is Row.HeaderRow -> VIEW_TYPE_HEADER
            is Row.CardRow -> when {
                // Carousel is tested before the preset, so a carousel card always gets
                // NewCarouselViewHolder whatever its preset.
                row.card.cardType == Card.CardType.Carousel -> VIEW_TYPE_CAROUSEL
                else -> PresetItemViewResolver.viewTypeFor(PresetItemViewResolver.presetOf(row.card))
                    .let { if (it < 0) VIEW_TYPE_EMPTY else it }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_HEADER -> SimulatedHeaderViewHolder(inflater.inflate(R.layout.card_simulated_header, parent, false))
            VIEW_TYPE_CAROUSEL -> NewCarouselViewHolder(
                inflater.inflate(R.layout.card_media_carousel, parent, false),
                dependencies.loader, dependencies.cache, dependencies.provider
            ).also { it.dependencies = dependencies; it.analyticsMajor = analyticsMajor; it.analyticsMinor = analyticsMinor }
            VIEW_TYPE_EMPTY -> EmptyViewHolder(View(parent.context))
            else -> PresetItemViewResolver.createViewHolder(parent, viewType, dependencies)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val row = rows[position]) {
            is Row.HeaderRow -> (holder as? SimulatedHeaderViewHolder)?.bind(row.header, row.style)
            is Row.CardRow -> PresetItemViewResolver.bind(holder, row.card, analyticsMajor, analyticsMinor)
        }
    }

    /**
     * Only BaseViewHolder rows get the hook; header and empty rows are skipped by the safe cast.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as? BaseViewHolder)?.onDetachedFromWindow()
    }

    /** The row of a card whose preset has no holder: it takes no room. */
    class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        /**
         * These must differ from every type PresetItemViewResolver.viewTypeFor returns, since
         * onCreateViewHolder tests them before falling back to the resolver.
         */
        const val VIEW_TYPE_HEADER = 10_000
        const val VIEW_TYPE_CAROUSEL = 10_001
        const val VIEW_TYPE_EMPTY = 10_002
    }
}
