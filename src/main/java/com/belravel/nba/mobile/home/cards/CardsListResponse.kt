/*
 * Turns a card-list XML node into three card lists, a list of sources, a Style and optional
 * title-bar data, all inside the constructor. Cards whose card type or content type is Unknown are
 * dropped, and so are sources whose content type is Unknown. Content types that render without
 * outside data get their sourceID cleared. Other cards that have neither a path nor a sourceID get
 * a default key from Source.keyForContentType. Style is built before any card, so if it throws,
 * construction stops.
 */
package com.belravel.nba.mobile.home.cards

import com.belravel.common.android.model.DynamicTitleBarData
import com.belravel.common.android.xml.Node
import com.belravel.nba.mobile.home.sources.Source

/**
 * Response object which attempts to extract [Card]s and [Source]s for the resource.
 * Throws if a Style can't be parsed.
 */
class CardsListResponse (val response: Node) {
    val mainCards: MutableList<Card> = ArrayList()
    val repetitionCards: MutableList<Card> = ArrayList()
    val footerCards: MutableList<Card> = ArrayList()
    val sources: MutableList<Source> = ArrayList()
    val style: Style
    var dynamicTitleBarData: DynamicTitleBarData? = null

    /**
     * Example: a Countdown card with sourceID "x" has it cleared to "" and is kept. A news-like
     * card with an empty path and an empty sourceID gets the default key, but one with a path
     * keeps its empty sourceID.
     */
    private fun addCardsTo(destination: MutableList<Card>, source: List<Node>) {
        for (cardNode in source) {
            val card = Card(cardNode)
            if (card.cardType != Card.CardType.Unknown && card.contentType != Card.ContentType.Unknown) {
                if (requiresDataFromSource(card)) {
                    if (card.parameters.path.isEmpty() && card.parameters.sourceID.isEmpty()) {
                        card.parameters.sourceID = Source.keyForContentType(card.contentType)
                    }
                }
                destination.add(card)
            }
        }
    }

    /**
     * This check also mutates its argument: for the five self-contained types it clears sourceID
     * before returning false.
     */
    private fun requiresDataFromSource(card: Card): Boolean {
        return when(card.contentType) {
            Card.ContentType.Countdown -> {
                card.parameters.sourceID = ""
                false
            }
            Card.ContentType.AutoRefreshToggle -> {
                card.parameters.sourceID = ""
                false
            }
            Card.ContentType.ArticleTextPicker -> {
                card.parameters.sourceID = ""
                false
            }
            Card.ContentType.AppVersion -> {
                card.parameters.sourceID = ""
                false
            }
            Card.ContentType.HTML -> {
                card.parameters.sourceID = ""
                false
            }
            else -> {
                true
            }
        }
    }

    init {
        val styleNode = response.getChildWithName("Style")

        style = Style(styleNode)

        // All three sections are parsed the same way, and each list keeps the order of its nodes.
        var cardsNodes = response.getChildWithName("Cards").getChildrenWithName("Card")
        addCardsTo(mainCards, cardsNodes)

        cardsNodes = response.getChildWithName("Repetitions").getChildrenWithName("Card")
        addCardsTo(repetitionCards, cardsNodes)

        cardsNodes = response.getChildWithName("FooterCards").getChildrenWithName("Card")
        addCardsTo(footerCards, cardsNodes)

        for (sourceNode in response.getChildWithName("Sources").getChildrenWithName("Source")) {
            val source = Source(sourceNode)
            if (source.contentType != Card.ContentType.Unknown) {
                sources.add(source)
            }
        }

        // Title-bar data is built only if at least one of the three location types is present;
        // otherwise it stays null.
        response.getChildWithName("Style").let {
            if (it.hasChildWithName("TitleBarLeftLocationType") ||
                    it.hasChildWithName("TitleBarMidLocationType") ||
                    it.hasChildWithName("TitleBarRightLocationType")) {
                dynamicTitleBarData = DynamicTitleBarData(it)
            }
        }
    }
}
