/*
 * Holds a title bar layout read from a style Node: each of three locations gets a type, an image
 * URL and a click URL, all read once at construction.
 */
package com.belravel.common.android.model

import com.belravel.common.android.xml.Node

import java.io.Serializable

class DynamicTitleBarData(style: Node) : Serializable {

    enum class Type {
        GENERIC,
        WORDMARK,
        UNKNOWN;

        companion object {
            /**
             * Matching is exact and case-sensitive; any other text, lowercase forms included,
             * gives UNKNOWN.
             */
            fun getType(type: String): Type {
                return when (type) {
                    "GENERIC" -> GENERIC
                    "WORDMARK" -> WORDMARK
                    else -> UNKNOWN
                }
            }
        }
    }

    /**
     * The Node is not kept as a field, so later changes to it don't reach these values.
     */
    val leftViewType: Type = Type.getType(style.getTextForChild("TitleBarLeftLocationType"))
    val middleViewType: Type = Type.getType(style.getTextForChild("TitleBarMidLocationType"))
    val rightViewType: Type = Type.getType(style.getTextForChild("TitleBarRightLocationType"))

    val leftImageUrl: String = style.getTextForChild("TitleBarLeftLocationImage")
    val middleImageUrl: String = style.getTextForChild("TitleBarMidLocationImage")
    val rightImageUrl: String = style.getTextForChild("TitleBarRightLocationImage")

    val leftImageClickUrl: String = style.getTextForChild("TitleBarLeftLocationURL")
    val middleImageClickUrl: String = style.getTextForChild("TitleBarMidLocationURL")
    val rightImageClickUrl: String = style.getTextForChild("TitleBarRightLocationURL")
}
