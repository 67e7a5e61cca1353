/*
 * Stores FlashSeats orders, tickets, events, listings and offers through the app's content
 * provider and rebuilds model objects from its rows. Read methods query one provider URI each. For
 * orders and offers they also run id-based queries, so an order comes back with its tickets and
 * the first matching event. Save methods turn each model into ContentValues and bulk-insert them,
 * cascading as they go: orders save their tickets and event, tickets save listings mapped from
 * their offer listing, and offers save their event. The class keeps no cached state beyond its
 * singleton, and every provider call uses the context from Settings.
 */
package com.belrelia.sdk.core.managers.flashseats

import android.content.ContentValues
import android.database.SQLException
import android.util.Log
import com.belrelia.sdk.core.Settings
import com.belrelia.sdk.core.database.FlashSeatsEventDB
import com.belrelia.sdk.core.database.FlashSeatsListingDB
import com.belrelia.sdk.core.database.FlashSeatsOfferDB
import com.belrelia.sdk.core.database.FlashSeatsOrderDB
import com.belrelia.sdk.core.database.FlashSeatsTicketDB
import com.belrelia.sdk.core.database.provider.AXSContentProvider
import com.belrelia.sdk.core.enums.flashseats.FSTicketState
import com.belrelia.sdk.core.managers.ResourceManager
import com.belrelia.sdk.core.managers.flashseats.user.UserManager
import com.belrelia.sdk.core.models.flashseats.Event
import com.belrelia.sdk.core.models.flashseats.Offer
import com.belrelia.sdk.core.models.flashseats.Order
import com.belrelia.sdk.core.models.flashseats.Ticket
import com.belrelia.sdk.core.models.flashseats.TicketListing
import com.belrelia.sdk.core.utils.ArrayUtils
import com.google.gson.reflect.TypeToken
import java.util.Date

// provides ContentProvider convenience methods for reading and writing FlashSeats models
@Deprecated(message="Should not be used directly")
class CacheManager private constructor() {

    companion object{
        private const val TAG = "CacheManager"

        /**
         * Volatile so that a thread reading instance outside the lock sees the fully constructed
         * object another thread published.
         */
        @Volatile private var instance: CacheManager? = null

        @JvmStatic
        fun getInstance(): CacheManager {
            // Double-checked locking: the outer check skips the lock once the instance exists, and
            // the inner check stops two threads that both saw null from each creating one.
            if (instance == null) {
                synchronized(CacheManager::class.java) {
                    if (instance == null) {
                        instance = CacheManager()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * A null selection means no filter beyond the member clause that the selection-only overload
     * adds for the signed-in user.
     */
    fun getOrders() = getOrders(null)
    fun getOffers() = getOffers(null)
    /**
     * JvmOverloads gives Java callers a version without memberId, and a memberId of 0 adds no
     * member filter.
     */
    @JvmOverloads
    fun getOrder(orderId: String, memberId: Long = 0): Order?{
        // The id is bound through the "?" placeholder rather than formatted into the SQL, and only
        // the first matching row is returned.
        val selection = String.format("%s = ?", "order_id")
        val result = getOrders(selection, memberId, orderId)
        return if (result.size > 0) result[0] else null
    }

    fun getOrders(memberId: Long) = getOrders(null, memberId)
    fun getOrders(selection: String?) : ArrayList<Order> {
        // With no signed-in user this falls back to 0, which disables the member filter; with a
        // user whose memberId is null, the !! throws NullPointerException.
        val memberId = if(UserManager.instance.user != null) UserManager.instance.user!!.memberId!! else 0L
        return getOrders(selection, memberId)
    }
    fun getOrders(selection: String?, memberId: Long, vararg args: String): ArrayList<Order> {
        var concatenatedSelection = selection
        // The member id is formatted straight into the SQL, for example selection "order_id = ?"
        // and member 42 give "order_id = ? AND  member_id = '42'", while vararg args still fill
        // any placeholders.
        if (memberId != 0L){
            concatenatedSelection = (if (selection != null) selection + " AND " else "") + String.format(" %s = '%s'", "member_id", memberId)
        }
        val orders = ArrayList<Order>()
        val cursor = Settings.getInstance().context.contentResolver.query(
            AXSContentProvider.FLASHSEATS_ORDER_URI,
            FlashSeatsOrderDB.PROJECTION_ALL,
            concatenatedSelection,
            args,
            null
        )
        // A null cursor skips the loop, so the result is an empty list rather than an error.
        while (cursor != null && cursor.moveToNext()) {
            val order = Order(cursor)
            // The ticket_ids column holds a JSON array of strings, and the anonymous TypeToken
            // keeps the List<String> element type for Gson.
            val ticketIds: List<String> = ResourceManager.getInstance().gsonInstance.fromJson(cursor.getString(
                cursor.getColumnIndex(
                    "ticket_ids"
                )
            ), object : TypeToken<List<String>>() {}.type)
            // Each order costs one extra ticket query and one extra event query, so reading n
            // orders runs 2n + 1 provider queries.
            order.tickets = getTickets(ticketIds)
            val eventIds = object : ArrayList<String>() {
                init {
                    add(cursor.getString(cursor.getColumnIndex("event_id")))
                }
            }
            val result = getEvents(eventIds)
            // Only the first event row is used, and if none matches, order.event keeps whatever
            // Order(cursor) set.
            if (result.size > 0) order.event = result[0]
            orders.add(order)
        }
        cursor?.close()

        return orders
    }
    /**
     * Each order's tickets and event are inserted before the orders themselves, so a failed order
     * insert still leaves those rows stored.
     */
    fun saveOrderData(orders: List<Order>) {
        val contentValues = ArrayList<ContentValues>()
        for (order in orders) {
            contentValues.add(order.toContentValues())

            // fetch any tickets associated with the order and store
            val tickets = order.getTickets()
            saveTicketData(tickets)

            // The anonymous list wraps the single event, so every order triggers its own one-row
            // event bulk insert.
            saveEventData(object : ArrayList<Event>() {
                init {
                    add(order.event)
                }
            })
        }

        // An empty list of orders makes no provider call at all.
        if (contentValues.size > 0) {
            try {
                val added = Settings.getInstance().context.contentResolver.bulkInsert(
                    AXSContentProvider.FLASHSEATS_ORDER_URI,
                    contentValues.toTypedArray()
                )
                Log.i(TAG, added.toString())
            } catch (e: SQLException) {
                Log.e(TAG, e.message ?: "")
            }
        }
    }



    /**
     * The ids are copied into a string array and joined by ArrayUtils into the body of an IN
     * clause, which is then passed as raw SQL with no bound arguments.
     */
    fun getEvents(eventIds: List<String>) : ArrayList<Event> {
        val formattedEventIds: MutableList<String> = ArrayList()
        for (eventId in eventIds) {
            formattedEventIds.add(eventId)
        }
        val selection = String.format(
            "%s in (%s)",
            "event_id",
            ArrayUtils.ArrayToDelimitedString(formattedEventIds.toTypedArray(), ",", true)
        )
        return getEvents(selection)
    }
    /**
     * The selection is used as-is with no argument array, so it must be complete SQL without "?"
     * placeholders.
     */
    fun getEvents(selection: String): ArrayList<Event> {
        val events = ArrayList<Event>()
        val cursor = Settings.getInstance().context.contentResolver.query(
            AXSContentProvider.FLASHSEATS_EVENTS_URI,
            FlashSeatsEventDB.PROJECTION_ALL,
            selection,
            null,
            null
        )
        while (cursor != null && cursor.moveToNext()) {
            events.add(Event(cursor))
        }
        cursor?.close()
        return events
    }
    /**
     * Unlike saveOrderData, all events go into a single bulk insert.
     */
    fun saveEventData(events: List<Event>) {
        val contentValues = ArrayList<ContentValues>()

        for (event in events) {
            contentValues.add(event.toContentValues())
        }
        if (contentValues.size > 0) {
            try {
                val added = Settings.getInstance().context.contentResolver.bulkInsert(
                    AXSContentProvider.FLASHSEATS_EVENTS_URI,
                    contentValues.toTypedArray()
                )
                Log.i(TAG, added.toString())
            } catch (e: SQLException) {
                Log.e(TAG, e.message ?: "")
            }
        }
    }



    fun getTickets(ticketIds: List<String>) : ArrayList<Ticket> {
        val selection = String.format(
            "%s in (%s)",
            "ticket_id",
            ArrayUtils.ArrayToDelimitedString(ticketIds.toTypedArray(), ",", true)
        )
        return getTickets(selection)
    }
    /**
     * Ids are turned into decimal strings before joining, and the clause also requires state to
     * equal state.getVal(), so [5, 7] with that state gives "ticket_id in (...) AND state ==
     * (value)".
     */
    fun getTickets(ticketIds: ArrayList<Long>, state:FSTicketState) : ArrayList<Ticket> {
        val formattedTicketIds = ArrayList<String>()
        for(ticketId in ticketIds) {
            formattedTicketIds.add(ticketId.toString())
        }
        val selection = String.format(
            "%s in (%s) AND %s == (%s)",
            "ticket_id",
            ArrayUtils.ArrayToDelimitedString(formattedTicketIds.toTypedArray(), ",", true),
            "state",
            state.getVal()
        )
        return getTickets(selection)
    }
    fun getTickets(selection: String): ArrayList<Ticket> {
        val tickets = ArrayList<Ticket>()
        val cursor = Settings.getInstance().context.contentResolver.query(
            AXSContentProvider.FLASHSEATS_TICKET_URI,
            FlashSeatsTicketDB.PROJECTION_ALL,
            selection,
            null,
            null
        )
        // The count check only guards against a null cursor; an empty cursor would skip the loop
        // anyway.
        if (cursor != null && cursor.count > 0) {
            while (cursor.moveToNext()) {
                tickets.add(Ticket(cursor))
            }
        }
        cursor?.close()
        return tickets
    }
    /**
     * Listings derived from the tickets are saved before the tickets, and only tickets with a
     * non-null offerListing contribute one.
     */
    fun saveTicketData(tickets: List<Ticket>) {
        val contentValues = ArrayList<ContentValues>()
        val listings = ArrayList<TicketListing>()
        for (ticket in tickets) {
            contentValues.add(ticket.toContentValues())

            // map/save listings as well
            if (ticket.offerListing != null) listings.add(
                mapToTicketListing(
                    ticket
                )
            )
        }

        // save any listings
        saveListingData(listings)
        // Ticket rows are inserted only when at least one ticket was given, while saveListingData
        // itself returns early on an empty list.
        if (contentValues.size > 0) {
            try {
                val total = Settings.getInstance().context.contentResolver.bulkInsert(
                    AXSContentProvider.FLASHSEATS_TICKET_URI,
                    contentValues.toTypedArray()
                )
                Log.i(TAG, total.toString())
            } catch (e: SQLException) {
                Log.e(TAG, e.message ?: "")
            }
        }
    }
    /**
     * This mutates the passed ticket before saving, so the caller's object and the stored row both
     * carry the new state, and its listing is saved again if it has one.
     */
    fun setTicketState(ticket: Ticket, state: FSTicketState) {
        ticket.state = state
        val tickets = ArrayList(listOf(ticket))
        saveTicketData(tickets)
    }




    /**
     * Each id is written as a decimal string, for example [3, 9] becomes "listing_id in (...)"
     * built from "3" and "9".
     */
    fun getListings(listingIds: List<Long>) : ArrayList<TicketListing> {
        val formattedListingIds: MutableList<String> = ArrayList()
        for (eventId in listingIds) {
            formattedListingIds.add(eventId.toLong().toString())
        }
        val selection = String.format(
            "%s in (%s)",
            "listing_id",
            ArrayUtils.ArrayToDelimitedString(formattedListingIds.toTypedArray(), ",", true)
        )
        return getListings(selection)
    }
    /**
     * Private, so outside callers can look listings up only by id.
     */
    private fun getListings(selection: String): ArrayList<TicketListing> {
        val listings = ArrayList<TicketListing>()
        val cursor = Settings.getInstance().context.contentResolver.query(
            AXSContentProvider.FLASHSEATS_LISTING_URI,
            FlashSeatsListingDB.PROJECTION_ALL,
            selection,
            null,
            null
        )
        while (cursor != null && cursor.moveToNext()) {
            listings.add(TicketListing(cursor))
        }
        cursor?.close()
        return listings
    }
    fun saveListingData(listings: List<TicketListing>) {
        val contentValues = ArrayList<ContentValues>()
        for (listing in listings) {
            contentValues.add(listing.toContentValues())
        }
        if (contentValues.size > 0) {
            try {
                val added = Settings.getInstance().context.contentResolver.bulkInsert(
                    AXSContentProvider.FLASHSEATS_LISTING_URI,
                    contentValues.toTypedArray()
                )
                Log.i(TAG, added.toString())
            } catch (e: SQLException) {
                Log.e(TAG, e.message ?: "")
            }
        }
    }



    /**
     * As with orders, each offer's event is bulk-inserted on its own before all offers are
     * inserted together.
     */
    fun saveOfferData(offers: List<Offer>) {
        val contentValues = ArrayList<ContentValues>()
        for (offer in offers) {
            contentValues.add(offer.toContentValues())
            saveEventData(object : ArrayList<Event>() {
                init {
                    add(offer.event)
                }
            })
        }

        // insert any added offers
        if (contentValues.size > 0) {
            try {
                val added = Settings.getInstance().context.contentResolver.bulkInsert(
                    AXSContentProvider.FLASHSEATS_OFFER_URI,
                    contentValues.toTypedArray()
                )
                Log.i(TAG, added.toString())
            } catch (e: SQLException) {
                Log.e(TAG, e.message ?: "")
            }
        }
    }
    /**
     * Unlike the ticket and event lookups, the selection here may use "?" placeholders that are
     * filled from args.
     */
    fun getOffers(selection: String?, vararg args: String?): ArrayList<Offer> {
        val offers = ArrayList<Offer>()
        val cursor = Settings.getInstance().context.contentResolver.query(
            AXSContentProvider.FLASHSEATS_OFFER_URI,
            FlashSeatsOfferDB.PROJECTION_ALL,
            selection,
            args,
            null
        )
        while (cursor != null && cursor.moveToNext()) {
            val offer = Offer(cursor)
            val eventIds = object : ArrayList<String>() {
                init {
                    add(cursor.getString(cursor.getColumnIndex("event_id")))
                }
            }
            val result = getEvents(eventIds)
            if (result.size > 0) offer.event = result[0]
            offers.add(offer)
        }
        cursor?.close()
        return offers
    }
    /**
     * Only the first offer matching the bound id is returned, or null when none matches.
     */
    fun getOffer(offerId: String): Offer? {
        val selection = String.format("%s = ?", "offer_id")
        val result = getOffers(selection, offerId)
        return if (result.size > 0) result[0] else null
    }



    /**
     * Each of the five URIs gets a delete with no selection; the order of the calls matters only
     * if the provider links those tables.
     */
    fun clearAllData() {
        val contentResolver = Settings.getInstance().context.contentResolver
        contentResolver.delete(AXSContentProvider.FLASHSEATS_ORDER_URI, null, null)
        contentResolver.delete(AXSContentProvider.FLASHSEATS_TICKET_URI, null, null)
        contentResolver.delete(AXSContentProvider.FLASHSEATS_EVENTS_URI, null, null)
        contentResolver.delete(AXSContentProvider.FLASHSEATS_LISTING_URI, null, null)
        contentResolver.delete(AXSContentProvider.FLASHSEATS_OFFER_URI, null, null)
    }
    /**
     * Only offer rows are targeted, so events that offers saved stay in place.
     */
    fun clearOffers() {
        Settings.getInstance().context.contentResolver.delete(
            AXSContentProvider.FLASHSEATS_OFFER_URI,
            null,
            null
        )
    }



    /**
     * Server timestamps are in seconds and multiplied by 1000 for Date, so 1,700,000,000 becomes
     * 1,700,000,000,000 ms.
     */
    fun mapToTicketListing(ticket: Ticket): TicketListing {
        val listing = TicketListing()
        listing.listingId = ticket.listingId
        // A zero expiry timestamp maps to a null expirationDate, but a zero created timestamp
        // still yields a Date at the epoch.
        listing.expirationDate =
            if (ticket.offerListing.expireDateTime.timestamp * 1000 != 0L) Date(ticket.offerListing.expireDateTime.timestamp * 1000) else null
        listing.createdDate = Date(ticket.offerListing.createdDateTime.timestamp * 1000)
        listing.sellerNotes = ticket.offerListing.sellerNotes
        // The quantity is converted to Float to fit the listing's field.
        listing.quantity = ticket.offerListing.quantity.toFloat()
        listing.expirationFormat = ticket.offerListing.expirationFormat
        listing.pricePerTicket = ticket.offerListing.pricePerTicket
        listing.splitFormat = ticket.offerListing.splitFormat
        return listing
    }


}
