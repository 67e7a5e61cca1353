package com.belrelia.sdk.core.managers.flashseats.marketplace

import android.os.Handler
import android.os.Looper
import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.R
import com.belrelia.sdk.core.Settings
import com.belrelia.sdk.core.api.token.AXSAuthorizationApiError
import com.belrelia.sdk.core.api.user.tickets.AXSListingFailedError
import com.belrelia.sdk.core.api.user.tickets.AXSSellerFees
import com.belrelia.sdk.core.events.flashseats.OnBuyOfferListener
import com.belrelia.sdk.core.events.flashseats.OnBuyerFeesReceivedListener
import com.belrelia.sdk.core.events.flashseats.OnConfirmListingListener
import com.belrelia.sdk.core.events.flashseats.OnEventMapURLReceivedListener
import com.belrelia.sdk.core.events.flashseats.OnListingRetractListener
import com.belrelia.sdk.core.events.flashseats.OnQuantityOfferListingsListener
import com.belrelia.sdk.core.events.flashseats.OnRetrieveOfferListingsListener
import com.belrelia.sdk.core.events.flashseats.OnSiteSkinsFetchedListener
import com.belrelia.sdk.core.events.flashseats.OnTicketSellerFeesListener
import com.belrelia.sdk.core.events.flashseats.OnTicketsForListingListener
import com.belrelia.sdk.core.managers.ResourceManager
import com.belrelia.sdk.core.managers.flashseats.CacheManager
import com.belrelia.sdk.core.managers.locale.LocalesRepository
import com.belrelia.sdk.core.models.AXSOfferListing
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.core.models.flashseats.BaseResonseModel
import com.belrelia.sdk.core.models.flashseats.BuyerFeeResponse
import com.belrelia.sdk.core.models.flashseats.Country
import com.belrelia.sdk.core.models.flashseats.EventConfigs
import com.belrelia.sdk.core.models.flashseats.Offer
import com.belrelia.sdk.core.models.flashseats.OfferList
import com.belrelia.sdk.core.models.flashseats.OfferListings
import com.belrelia.sdk.core.models.flashseats.SellerFeesResponse
import com.belrelia.sdk.core.models.flashseats.SiteSkin
import com.belrelia.sdk.core.models.flashseats.State
import com.belrelia.sdk.core.models.flashseats.TicketListing
import com.belrelia.sdk.core.networking.AXSApiError
import com.belrelia.sdk.core.networking.AXSCallback
import java.util.Locale
import kotlin.jvm.JvmStatic

/**
 * Calls made through this class require AXSSDK to be initialized. Results are always delivered
 * through listeners and never returned.
 */
@Deprecated(message = "Use AXSSDK.resale instead")
class MarketPlaceManager private constructor() {

    var countries: List<Country> = ArrayList()
        private set

    var states: List<State> = ArrayList()
        private set

    /**
     * Used as the Gson target in getErrorMessage to read a message field from a raw error body.
     */
    private inner class ResponseError {
        internal var message: String? = null
    }

    /**
     * Create an empty [T] instance with error code 400 and a generic error message.
     * In cases where the user is not logged in or where a cached value is not available.
     */
    private fun <T : BaseResonseModel> genericError(provider: () -> T): T {
        // The provider has to return a new instance each time, because the error fields are
        // written onto the returned model.
        val model = provider.invoke()
        model.errorCode = 400
        model.errorMessages = arrayOf(Settings.getInstance().context.resources.getString(R.string.axs_generic_message))
        return model
    }


    val offers: List<Offer>
        get() = CacheManager.getInstance().getOffers()


    /**
     * Finds the first cached order containing any of the given tickets, together with those tickets.
     */
    private fun getOrderByTicketsId(
        ticketIds: List<String>,
    ): Pair<AXSOrder?, List<AXSTicket>?> {
        val allTicketOrders = AXSSDK.user.tickets.cachedOrderHistory.data
        // Only the first matching order is taken. If the ids are spread across several orders, the
        // tickets in the later orders are not returned.
        val ticketOrder = allTicketOrders?.orders?.firstOrNull {
            // Orders with no tickets never match, even when ticketIds is empty.
            if(it.tickets.isNotEmpty()) {
                ticketIds.any { ticketId ->
                    it.tickets.any { ticketMatch -> ticketMatch.id == ticketId}
                }
            } else {
                false
            }

        }
        // This keeps only the requested tickets, so the list can be shorter than ticketIds when
        // some ids belong to other orders or to no order.
        val tickets = ticketOrder?.tickets?.filter { ticketIds.contains(it.id) }
        return Pair(ticketOrder, tickets)
    }

    /**
     * Getting ticket fees details before listing a ticket.
     *
     * @param ticketIds   Id of seats to be listed.
     * @param pricePerTicket Price of the tickets listed
     * @param regionId    Id of the region.
     * @param listener    Callback upon response of this request.
     */
    fun getSellerFee(
        ticketIds: List<String>,
        memberId: Long,
        mobileId: Long,
        pricePerTicket: Float,
        regionId: String,
        listener: OnTicketSellerFeesListener,
    ) {
        // The fallback error is built before the checks so that both the unauthorized path and the
        // no-order path report the same 400 response with the generic message.
        val response = genericError(::SellerFeesResponse)
        if(!AXSSDK.user.isAuthorized) {
            return listener.onTicketSellerFeesDetailsFailed(response)
        }
        // Fees are only requested when a cached order holds at least one of the ticket ids; with
        // an empty id list or an empty order history the call fails without a network request.
        val (order, _) = getOrderByTicketsId(ticketIds, )
        if(order != null) {
            AXSSDK.user.tickets.getSellerFees(
                pricePerTicket,
                ticketIds,
                LocalesRepository.RegionData.fromRegionId(regionId),
            ).executeAsync(object : AXSCallback<AXSSellerFees, AXSAuthorizationApiError> {
                override fun onSuccess(t: AXSSellerFees, code: Int) {
                    val response = SellerFeesResponse().apply {
                        admissionTax = t.admissionTax
                        // In the older response model connectionFee is a String, so the numeric
                        // fee is stored as text here.
                        connectionFee = t.connectionFee.toString()
                        purchasePrice = t.purchasePrice
                        salesTaxOnFee = t.salesTaxOnFee
                        totalPrice = t.totalPrice
                    }
                    listener.onTicketSellerFeesDetailsReceived(response)
                }

                override fun onError(t: AXSAuthorizationApiError?, code: Int) {
                    val response = SellerFeesResponse().apply {
                        errorCode = code
                        // The error message may be null, and the array then holds a single null
                        // entry instead of being empty.
                        errorMessages = arrayOf(t?.message)
                    }
                    listener.onTicketSellerFeesDetailsFailed(response)
                }
            })
        } else{
            listener.onTicketSellerFeesDetailsFailed(response)
        }
    }

    /**
     * Listing tickets for sell on resale marketplace.
     *
     * @param ticketIds       Id of seats to be listed.
     * @param listing         Details of the listing to create.
     * @param regionId        Region Id of current region.
     * @param listingListener Callback upon response of this request.
     */
    fun createOfferListing(
        ticketIds: List<String>,
        memberId: Long,
        mobileId: Long,
        listing: TicketListing,
        regionId: String,
        listingListener: OnConfirmListingListener,
    ) {
        val listings = genericError(::OfferListings)
        if(!AXSSDK.user.isAuthorized) {
            return listingListener.onConfirmListingFailed(listings)
        }
        val (order, _) = getOrderByTicketsId(ticketIds)
        if(order != null) {
            AXSSDK.user.tickets.listTicketsForSale(
                listing.pricePerTicket,
                order,
                ticketIds,
                AXSOfferListing.SplitFormat.parse(listing.splitFormat),
                AXSOfferListing.ExpirationFormat.parse(listing.expirationFormat),
                listing.sellerNotes
            ).executeAsync(object: AXSCallback<AXSOfferListing, AXSListingFailedError> {
                override fun onSuccess(t: AXSOfferListing, code: Int) {
                    val listings = OfferListings()
                    val list = OfferList().apply {
                        // This assumes the listing id parses as a number; if it does not, toLong
                        // throws inside the success callback.
                        offerListingId = t.id.toLong()
                        askPrice = t.pricePerTicket
                    }
                    listings.offerListings = listOf(list)
                    listingListener.onConfirmListingSuccess(listings)
                }

                override fun onError(t: AXSListingFailedError?, code: Int) {
                    val listings = OfferListings().apply {
                        errorCode = code
                        errorMessages = arrayOf(t?.message)
                    }
                    listingListener.onConfirmListingFailed(listings)
                }
            })
        } else {
            listingListener.onConfirmListingFailed(listings)
        }
    }


    /**
     * Falls back to the generic message when the JSON cannot be parsed. Valid JSON without a
     * message field yields null.
     */
    private fun getErrorMessage(rawErrorData: String): String? {
        val errorMessage: String?
        errorMessage = try {
            val gson = ResourceManager.getInstance().gsonInstance
            val responseError = gson.fromJson(rawErrorData, ResponseError::class.java)
            responseError.message
        } catch (e: Exception) {
            Settings.getInstance().context.resources.getString(R.string.axs_generic_message)
        }
        return errorMessage
    }

    /**
     * Retracting a previously listed ticket from marketplace.
     *
     * @param listingId        Id of the listed tickets.
     * @param regionId         Region Id of current region.
     * @param listener         Callback upon response of this request.
     */
    fun retractOfferListing(
        listingId: String,
        memberId: Long,
        mobileId: Long,
        regionId: String,
        listener: OnListingRetractListener,
    ) {
        val baseResponseModel = genericError(::OfferListings)
        if(!AXSSDK.user.isAuthorized) {
            return listener.onListingRetractFailed(baseResponseModel)
        }
        val orderHistory = AXSSDK.user.tickets.cachedOrderHistory.data
        // The order and the listing are looked up in the cached order history only, so a listing
        // that is not in the cache fails with the generic error and sends no request.
        val ticketOrder = orderHistory?.orders?.firstOrNull {order ->
            order.tickets.any {
                it.listing?.id == listingId
            }
        }
        val listing = ticketOrder?.tickets?.mapNotNull {
            it.listing
        }?.firstOrNull {
            it.id == listingId
        }
        // Both values have to be found; retractListing needs the listing together with the order
        // that owns it.
        if(ticketOrder != null && listing != null) {

            AXSSDK.user.tickets.retractListing(listing, ticketOrder).executeAsync(object: AXSCallback<Unit, AXSAuthorizationApiError> {
                override fun onSuccess(t: Unit, code: Int) {
                    listener.onListingRetractSuccess(listing)
                }

                override fun onError(t: AXSAuthorizationApiError?, code: Int) {
                    val responseModel = OfferListings().apply {
                        errorCode = code
                        errorMessages = arrayOf(t?.message)
                    }
                    listener.onListingRetractFailed(responseModel)
                }
            })
        } else {
            listener.onListingRetractFailed(baseResponseModel)
        }
    }

    /**
     * Fetches the offer listings and saves the offers in the cache.
     *
     * @param listener Callback upon response of this request.
     */
    fun getOfferListings(listener: OnRetrieveOfferListingsListener){
        AXSSDK.resale.getOfferListings().executeAsync(
            object: AXSCallback<EventConfigs, AXSApiError> {
                override fun onSuccess(t: EventConfigs, code: Int) {
                    // The cache write runs on a new background thread, then the listener is posted
                    // to the main looper, so onRetrieveOfferListingSuccess always runs on the main
                    // thread and reads offers only after saveOffers has finished.
                    Thread(
                fun() {
                        saveOffers(t.offers)
                        val handler = Handler(Looper.getMainLooper())
                        handler.post {
                            // This passes the offers property, which reads the cache again, not
                            // t.offers, so the listener sees whatever the cache holds after the
                            // save.
                            listener.onRetrieveOfferListingSuccess(offers)
                        }
                    }
                    ).start()
                }

                override fun onError(t: AXSApiError?, code: Int) {
                    listener.onRetrieveOfferListingFailed(genericError(::EventConfigs))
                }
            }
        )
    }

    /**
     * Saves the offer list in the cache.
     *
     * @param offers offer data.
     */
    internal fun saveOffers(offers: List<Offer>) {
        val cacheManager = CacheManager.getInstance()
        cacheManager.saveOfferData(offers)
    }

    /**
     * This function is used to fetch all the [Offer] from
     * the cache and filter them with the provided [searchString]
     *
     * @param searchString Keyword to be searched for.
     * @return The list of offers.
     */
    fun getOffers(searchString: String?): List<Offer>? {
        // When the cache returns null and the search is blank, the result is null, not an empty
        // list.
        var offers: ArrayList<Offer>? = ArrayList()
        val offersFromDB: ArrayList<Offer>? = CacheManager.getInstance().getOffers()
        // A null or empty search returns the cached list unchanged. With text, an offer matches
        // when its event name or venue name contains the text, ignoring case in the default
        // locale.
        if (searchString == null || searchString.isEmpty()) {
            offers = offersFromDB
        } else {
            if (offersFromDB != null) {
                val len = offersFromDB.size
                for (i in 0 until len) {
                    val offer = offersFromDB[i]
                    // Offers without an event can never match a non-empty search.
                    if (offer.event != null) {
                        val name = offer.event!!.name
                        val venueName = offer.event!!.venueName

                        // compare event name
                        var value = false
                        if (name != null) {
                            val lowerName = name.lowercase(Locale.getDefault())
                            val lowerSearch = searchString.lowercase(Locale.getDefault())
                            if (lowerName.contains(lowerSearch)) {
                                value = true
                            }
                        }

                        // compare venue name
                        if (!value) {
                            if (venueName != null) {
                                val lowerVenueName = venueName.lowercase(Locale.getDefault())
                                val lowerSearch = searchString.lowercase(Locale.getDefault())
                                value = lowerVenueName.contains(lowerSearch)
                            }
                        }
                        if (value) {
                            offers?.add(offer)
                        }
                    }
                }
            }
        }
        return offers
    }

    /**
     * This function is used to fetch the [Offer] from
     * the cache with the provided [offerId]
     *
     * @param offerId The Id of offer.
     * @return The offer object if found.
     */
    fun getOffer(offerId: String): Offer? {
        return CacheManager.getInstance().getOffer(offerId)
    }

    /**
     * This method fetches the offer listings for the specified event.
     *
     * @param eventId Id of the event.
     * @param listener callback upon response of this request.
     */
    fun getOfferListingsForEvent(
        eventId: String,
        listener: OnQuantityOfferListingsListener,
    ) {
        AXSSDK.resale.getOfferListingsForEvent(eventId).executeAsync(
            object: AXSCallback<OfferListings, AXSApiError> {
                override fun onSuccess(t: OfferListings, code: Int) {
                    listener.onQuantityOfferListingSuccess(t.offerListings)
                }

                override fun onError(t: AXSApiError?, code: Int) {
                    listener.onQuantityOfferListingFailed(genericError(::OfferListings))
                }
            }
        )
    }



    /**
     * This method is used to retrieve the Seat Map Url.
     */
    fun getEventSeatMapsUrlByEventId(
        eventId: String,
        listener: OnEventMapURLReceivedListener,
    ) {
        AXSSDK.resale.getEventSeatMapsUrlByEventId(eventId).executeAsync(object: AXSCallback<String, AXSApiError> {
            override fun onSuccess(t: String, code: Int) {
                listener.onEventMapURLReceived(t)
            }

            override fun onError(t: AXSApiError?, code: Int) {
                listener.onEventMapURLReceivedFailure()
            }
        })
    }

    /**
     * This method fetches the available tickets for the specified offer listing.
     *
     * @param listingId Id of the listing.
     * @param listener  Callback upon response of this request.
     */
    fun getTicketsForOfferListing(
        listingId: String,
        listener: OnTicketsForListingListener,
    ) {
        AXSSDK.resale.getTicketsForOfferListing(listingId).executeAsync(object: AXSCallback<OfferList, AXSApiError> {
            override fun onSuccess(t: OfferList, code: Int) {
                listener.onTicketsForListingReceived(t)
            }

            override fun onError(t: AXSApiError?, code: Int) {
                // The failure is reported with an OfferListings model even though success delivers
                // an OfferList.
                listener.onTicketsForListingFailure(genericError(::OfferListings))
            }
        })
    }

    /**
     * Fetches the buyer fees for a listing.
     *
     * @param listingId Id of the listing.
     * @param quantity  Ticket quantity.
     * @param listener  Callback upon response of this request
     */
    fun getBuyerFeeForListing(
        listingId: String,
        quantity: Int,
        listener: OnBuyerFeesReceivedListener,
    ) {
        AXSSDK.resale.getBuyerFeeForListing(listingId, quantity).executeAsync(
            object: AXSCallback<BuyerFeeResponse, AXSApiError> {
                override fun onSuccess(t: BuyerFeeResponse, code: Int) {
                    listener.onBuyerFeesReceivedSuccess(t)
                }

                override fun onError(t: AXSApiError?, code: Int) {
                    listener.onBuyerFeesReceivedFailed(genericError(::BuyerFeeResponse))
                }
            }
        )
    }

    /**
     * API request for fetching list of Countries.
     */
    fun fetchCountries() {
        // On failure the error is ignored and countries keeps its previous value, which starts as
        // an empty list.
        AXSSDK.resale.getCountries().executeAsync(object:AXSCallback<List<Country>, AXSApiError> {
            override fun onSuccess(t: List<Country>, code: Int) {
                countries = t
            }

            override fun onError(t: AXSApiError?, code: Int) = Unit
        })
    }

    /**
     * API request for fetching list of states.
     */
    fun fetchStates() {
        // On failure the error is ignored and states keeps its previous value, which starts as an
        // empty list.
        AXSSDK.resale.getStates().executeAsync(object: AXSCallback<List<State>, AXSApiError> {
            override fun onSuccess(t: List<State>, code: Int) {
                states = t
            }

            override fun onError(t: AXSApiError?, code: Int) = Unit
        })
    }

    /**
     * Used to purchase tickets of a listing.
     *
     * @param listingId           Id of the listing.
     * @param quantity            Ticket quantity.
     * @param settlementMethodId Settlement method Id
     * @param listener            Callback upon response of this request
     */
    fun buyOfferListing(
        listingId: String,
        quantity: Long,
        settlementMethodId: Long,
        listener: OnBuyOfferListener,
    ) {
        AXSSDK.resale.buyOfferListing(listingId, quantity, settlementMethodId).executeAsync(object: AXSCallback<BaseResonseModel, AXSApiError> {
            override fun onSuccess(t: BaseResonseModel, code: Int) {
                listener.onBuyOfferSuccess(t)
            }

            override fun onError(t: AXSApiError?, code: Int) {
                // The server error is dropped and the caller gets the generic 400 response.
                listener.onBuyOfferFailed(genericError(::BaseResonseModel))
            }
        })
    }

    fun fetchSiteSkinList(listener: OnSiteSkinsFetchedListener) {
        AXSSDK.resale.getSiteSkins().executeAsync(object: AXSCallback<List<SiteSkin>, AXSApiError> {
            override fun onSuccess(t: List<SiteSkin>, code: Int) {
                listener.onSiteSkinsSuccess(t)
            }

            override fun onError(t: AXSApiError?, code: Int) {
                // Unlike the other fetches, this passes the raw API error, which may be null,
                // straight to the listener.
                listener.onError(t)
            }
        })
    }

    companion object {
        private var sharedInstance: MarketPlaceManager? = null
        @JvmStatic
        fun getInstance(): MarketPlaceManager {
            if (sharedInstance == null) {
                sharedInstance = MarketPlaceManager()
            }
            return sharedInstance!!
        }
}
}
