/*
 * Maps each content type to the class of one data item and turns source answers into lists of such
 * items with Gson. Both entry points, convert for JSON text and flattenResponse for objects
 * already read, end in flattenElement, which decides how an answer splits into items. Failures
 * never escape: an answer that can't be read gives an empty list, and a single item that can't be
 * read is logged and left out.
 */
package com.belravel.nba.mobile.home.cards

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.belravel.common.android.ads.AdData
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.util.DLog
import com.belravel.nba.mobile.accounts.data.ProfileData
import com.belravel.nba.mobile.calendar.events.VenueEvent
import com.belravel.nba.mobile.cheerleaders.calendar.data.Cheerleader
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.gamestats.gameflow.data.GameFlowData
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerData
import com.belravel.nba.mobile.home.data.MessageItem
import com.belravel.nba.mobile.home.data.PlayerGameStats
import com.belravel.nba.mobile.home.data.PromotionEntryItem
import com.belravel.nba.mobile.home.data.PushToggleItem
import com.belravel.nba.mobile.home.data.ScheduleGameList
import com.belravel.nba.mobile.home.data.TopCategoriesCardItems
import com.belravel.nba.mobile.hub.data.Information
import com.belravel.nba.mobile.infogate.data.InfoGateData
import com.belravel.nba.mobile.personalizedjersey.model.jerseytemplate.TemplateResponse
import com.belravel.nba.mobile.roster.coaches.Coach
import com.belravel.nba.mobile.roster.coaches.CoachBioData
import com.belravel.nba.mobile.schedule.data.ScheduleGame
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer
import com.belravel.nba.mobile.statistics.player.data.PlayerData
import com.belravel.nba.mobile.statistics.team.data.TeamData
import com.belravel.nba.mobile.survey.model.feedback.Feedback

/**
 * Turns a source's JSON answer into the data items of a content type. An answer is either one
 * item, an array of items, or an object whose "items" (or "data") array holds them.
 */
class DataConverter {
    /**
     * One Gson instance with default settings serves every conversion.
     */
    private val gson = Gson()

    /** The class of one data item of the content type, or null for types that take no data. */
    fun itemClassFor(contentType: Card.ContentType): Class<*>? = when (contentType) {
        // TeamStats and Standings both read TeamData. Types with no branch here, such as Unknown,
        // Countdown or HTML, give null, and both entry points then answer an empty list without
        // reading anything.
        Card.ContentType.Media -> MediaItem::class.java
        Card.ContentType.GameStats -> BoxScoreData::class.java
        Card.ContentType.TeamStats, Card.ContentType.Standings -> TeamData::class.java
        Card.ContentType.Schedule -> ScheduleGame::class.java
        Card.ContentType.ScheduleList -> ScheduleGameList::class.java
        Card.ContentType.PlayerStats -> PlayerData::class.java
        Card.ContentType.PlayerGameStats -> PlayerGameStats::class.java
        Card.ContentType.CoachBio -> CoachBioData::class.java
        Card.ContentType.Coach -> Coach::class.java
        Card.ContentType.Cheerleader -> Cheerleader::class.java
        Card.ContentType.Roster -> StatisticsPlayer::class.java
        Card.ContentType.Event -> VenueEvent::class.java
        Card.ContentType.TopCategories -> TopCategoriesCardItems::class.java
        Card.ContentType.ShotTracker -> ShotTrackerData::class.java
        Card.ContentType.GameFlow -> GameFlowData::class.java
        Card.ContentType.PushToggle -> PushToggleItem::class.java
        Card.ContentType.MemberProfile -> ProfileData::class.java
        Card.ContentType.MemberInfo -> Information::class.java
        Card.ContentType.PersonalizedJersey -> TemplateResponse::class.java
        Card.ContentType.Survey -> Feedback::class.java
        Card.ContentType.MessageCenter -> MessageItem::class.java
        Card.ContentType.PromotionEntry -> PromotionEntryItem::class.java
        Card.ContentType.InlineAd -> AdData::class.java
        Card.ContentType.SSOForm -> InfoGateData::class.java
        Card.ContentType.Thumb -> View::class.java
        else -> null
    }

    /** Parses a JSON text answer. */
    fun convert(json: String, contentType: Card.ContentType): List<Any> {
        // Malformed JSON makes the parser throw; the catch logs it and answers an empty list
        // instead.
        return try {
            flattenElement(JsonParser.parseString(json), contentType)
        } catch (e: Exception) {
            DLog.e("Can't parse $contentType data", e)
            emptyList()
        }
    }

    /** Flattens an answer already read by Gson (a typed item, or maps and lists). */
    fun flattenResponse(response: Any, contentType: Card.ContentType): List<Any> {
        // An answer that is already an instance of the item class is returned alone without a
        // round trip; anything else, even a list of typed items, is turned back into a JSON tree
        // and read item by item.
        val itemClass = itemClassFor(contentType) ?: return emptyList()
        if (itemClass.isInstance(response)) return listOf(response)
        return try {
            flattenElement(gson.toJsonTree(response), contentType)
        } catch (e: Exception) {
            DLog.e("Can't convert $contentType data", e)
            emptyList()
        }
    }

    private fun flattenElement(element: JsonElement, contentType: Card.ContentType): List<Any> {
        val itemClass = itemClassFor(contentType) ?: return emptyList()
        // a list type (e.g. ScheduleGameList) takes the whole array as one item
        if (Collection::class.java.isAssignableFrom(itemClass) && element.isJsonArray) {
            return listOfNotNull(gson.fromJson(element, itemClass) as Any?)
        }
        // Checked in order: {"items":[a,b]} gives two items, {"data":[a]} gives one, and when both
        // are arrays "items" wins. {"items":{}} is not an array, so that whole object is read as
        // one item, as is any other single value.
        val elements: List<JsonElement> = when {
            element.isJsonArray -> element.asJsonArray.toList()
            element.isJsonObject && element.asJsonObject.get("items")?.isJsonArray == true ->
                element.asJsonObject.getAsJsonArray("items").toList()
            element.isJsonObject && element.asJsonObject.get("data")?.isJsonArray == true ->
                element.asJsonObject.getAsJsonArray("data").toList()
            // A JSON null answer yields no items.
            element.isJsonNull -> emptyList()
            else -> listOf(element)
        }
        // Items whose read throws or yields null are dropped, so [a, null, b] gives two items.
        return elements.mapNotNull { item ->
            try {
                gson.fromJson(item, itemClass) as Any?
            } catch (e: Exception) {
                DLog.e("Skipping a $contentType item that can't be read", e)
                null
            }
        }
    }
}
