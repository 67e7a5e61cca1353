/*
 * Builds a card-list source from an XML node, where each setting may be either an attribute or a
 * child element of the same name.
 */
package com.belravel.nba.mobile.home.sources

import com.belravel.common.android.xml.Node
import com.belravel.nba.mobile.home.cards.Card

/**
 * A data source of a card list, declared by a &lt;Source&gt; node:
 * `<Source ID="schedule" ContentType="Schedule" Path="/schedule.json" SSOGated="false"/>`.
 * Cards point at it by its ID (their SourceID). A source without an ID is the default source of
 * its content type (the key that cards without path and source ID get).
 */
class Source(node: Node) {
    val contentType: Card.ContentType = Card.ContentType.fromString(read(node, "ContentType"))
    /**
     * Depends on contentType being set above it, because Kotlin runs property initialisers in
     * order. An empty or absent ID becomes "default_" plus the content type's enum name.
     */
    val id: String = read(node, "ID").ifEmpty { keyForContentType(contentType) }
    /**
     * Path falls back to a URL setting when empty.
     */
    val path: String = read(node, "Path").ifEmpty { read(node, "URL") }
    /**
     * Only a case-insensitive "true" gates the source. Anything else, including absence, gives
     * false.
     */
    val ssoGated: Boolean = read(node, "SSOGated").equals("true", ignoreCase = true)

    companion object {
        @JvmStatic
        fun keyForContentType(contentType: Card.ContentType): String = "default_${contentType.name}"

        private fun read(node: Node, name: String): String {
            val attr: String? = node.getAttributeWithName(name)
            // An attribute wins. An empty attribute falls through to the child text, and when both
            // are missing the result is "".
            if (!attr.isNullOrEmpty()) return attr
            return if (node.hasChildWithName(name)) (node.getTextForChild(name) ?: "") else ""
        }
    }
}
