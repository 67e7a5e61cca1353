/*
 * Converts between the SDK's public models (orders, tickets, events, venues, offer listings,
 * identity) and the Gson response objects, in both directions, and maps proximity regions, actions
 * and types onto their AXS forms. Going out, toGsonOrder builds the order and calls toGsonProduct,
 * which converts every ticket with toGsonTicket and the single event with toGsonEvent. Coming
 * back, toOrder reads only the first product and its first event, and passes that product's flash
 * categories into toEvent. The functions share no state: each call that formats dates builds its
 * own SimpleDateFormat.
 */
package com.belrelia.sdk.core

import com.belrelia.sdk.core.base.models.proximity.AXSRegion
import com.belrelia.sdk.core.base.models.proximity.AXSRegionAction
import com.belrelia.sdk.core.entities.network.responses.GsonEvent
import com.belrelia.sdk.core.entities.network.responses.GsonOrder
import com.belrelia.sdk.core.entities.network.responses.GsonProduct
import com.belrelia.sdk.core.entities.network.responses.GsonTicket
import com.belrelia.sdk.core.entities.network.responses.GsonVenue
import com.belrelia.sdk.core.enums.BarcodeStatus
import com.belrelia.sdk.core.enums.proximity.RegionAction
import com.belrelia.sdk.core.enums.proximity.RegionType
import com.belrelia.sdk.core.managers.locale.LocalesRepository
import com.belrelia.sdk.core.models.AXSEvent
import com.belrelia.sdk.core.models.AXSIdentity
import com.belrelia.sdk.core.models.AXSOfferListing
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.core.models.AXSTime
import com.belrelia.sdk.core.models.AXSTransferRecipient
import com.belrelia.sdk.core.models.AXSVenue
import com.belrelia.sdk.core.models.Identity
import com.belrelia.sdk.core.models.proximity.Geofence
import com.belrelia.sdk.core.models.proximity.Region

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

internal fun AXSOrder.toGsonOrder(): GsonOrder {
    return GsonOrder().also { gson ->

        gson.uniqueOrderId = id
        gson.ticketingSystem = rawSystem
        gson.orderNumber = orderNumber
        gson.regionId = region.regionId
        gson.veritixContextId = veritixContextId
        // The flash-seat pair is written only when both ids are present; if either is null the
        // setter is skipped and GsonOrder keeps its own default.
        if (memberId != null && mobileId != null) {
            gson.setFlashSeats(memberId, mobileId)
        }

        gson.currencyCode = currencyCode
        gson.setDateCreated(orderDate.date)
        gson.orderStatus = orderStateCode
        // The order always carries exactly one product, and toOrder reads back only firstProduct,
        // so a round trip keeps that one product.
        gson.products = listOf(toGsonProduct())
        gson.eventConfigId = eventConfigId

        gson.setRefund(refund)
        gson.totalPrice = totalPrice
    }
}


internal fun AXSOrder.toGsonProduct(): GsonProduct {
    return GsonProduct().also { gson ->

        gson.tickets = tickets.map { it.toGsonTicket() }
        gson.events = listOf(event.toGsonEvent())
        gson.eventCode = eventCode
        // Flash categories live on the product here, not on the event; toOrder reads them from the
        // product and hands them to toEvent.
        gson.flashEventCategories = event.flashEventCategory
    }
}


internal fun AXSTicket.toGsonTicket(): GsonTicket {
    // Each call builds its own formatter, so no SimpleDateFormat instance is shared between
    // callers on different threads.
    val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
    // Fixed to UTC, so the Date at epoch 0 always formats as 1970-01-01T00:00:00 whatever the
    // device zone is.
    sdf.timeZone = TimeZone.getTimeZone("UTC")

    return GsonTicket().also { gson ->

        gson.id = id
        // Both the status's string form and its numeric code are passed; toTicket reads the status
        // back from the numeric barcodeStatusId.
        gson.setBarcode(barcode, status.toString(), status.code)
        gson.setRenderedTicketData(renderedBarcode)
        gson.barcodeOriginalCustomerName = barcodeCustomerName

        gson.seatSection = section
        gson.seatRow = row
        gson.seatNumber = seat
        gson.name = name
        gson.canSell = canSell
        gson.canTransfer = canTransfer
        gson.forwardAllowed = canForward
        gson.setIsGA(isGA)
        gson.setExternalSeatInfo1(seatInfo)
        gson.externalSeatInfo2 = seatInfo2
        gson.flashBarcode = flashBarcode
        gson.seatDescription = description
        gson.setBarcodeIsValid(isBarcodeValid)
        // A missing scan date stays null instead of being formatted.
        gson.lastScannedDate = lastScannedDate.date?.let { sdf.format(it) }
        gson.seatAttributes = seatAttributes
        gson.priceCodeDescription = priceCode
        gson.rowPrintDescription = rowPrintDescription
        gson.sectionPrintDescription = sectionPrintDescription
        gson.neighborhood = neighborhood
        gson.fulfillmentId = fulfillmentId
        gson.minAskPrice = minPrice
        gson.maxAskPrice = maxPrice
        // Long to Int keeps only the low 32 bits, so 4294967297 becomes 1.
        gson.itemNumber = number?.toInt()
        gson.setIsETicket(isETicket)
        gson.setIsFlashSeat(isFlashSeat)
        gson.setIsDeliveryDelayed(isDeliveryDelayed)
        gson.offerListing = listing?.toOfferListing()
        // These ids are strings on the ticket; toInt throws NumberFormatException on any
        // non-numeric text, and toTicket turns them back with toString.
        gson.seatId = seatId?.toInt()
        gson.primarySeatId = primarySeatId?.toInt()
        gson.primaryOrderId = primaryOrderId
        gson.setTransferStartDate(transferStartDate.date)
        gson.setListingStartDate(listingStartDate.date)
        gson.setRefund(refund)

        // ForwardInformation is created and attached for every ticket; when forwardedTo is null it
        // is left with none of its setters called.
        gson.ForwardInformation().also { gsonForward ->

            forwardedTo?.let { to ->

                gsonForward.setTransferActionId(to.transferActionId?.toLong())
                gsonForward.setCustomer(to.firstName, to.lastName, to.email, to.message)
            }
        }.let { gsonForward ->
            gson.setForwardInformation(gsonForward)
        }

        gson.itemPrice = itemPrice
    }
}


/**
 * The listing id is a string on the model and is parsed with toLong, which throws on non-numeric
 * text.
 */
internal fun AXSOfferListing.toOfferListing(): GsonTicket.OfferListing {
    return GsonTicket.OfferListing().also { listing ->

        listing.listingId = id.toLong()
        listing.pricePerTicket = pricePerTicket
        listing.createdDateTime = GsonTicket.DateWrapper().also { date ->
            date.timestamp = created.date?.time ?: 0
        }
        listing.expireDateTime = GsonTicket.DateWrapper().also { date ->
            date.timestamp = expires.date?.time ?: 0
        }
        listing.sellerNotes = notes
        // A null format is sent as code 0.
        listing.expirationFormat = expirationFormat?.code ?: 0
        listing.splitFormat = splitFormat?.code ?: 0
    }
}


internal fun AXSVenue.toGsonVenue(): GsonVenue {
    return GsonVenue().also { gson ->

        gson.id = id
        gson.city = city
        gson.state = state
        gson.title = title
        gson.latitude = latitude
        gson.longitude = longitude
    }
}


/**
 * Parses the enum's raw `val` through the ticket status parser, so the two status types share
 * codes.
 */
internal fun BarcodeStatus.toTicketStatus() = AXSTicket.Status.parse(`val`)


internal fun GsonEvent.toEvent(flashEventCategories: List<AXSEvent.FlashEventCategory>): AXSEvent {
    return AXSEvent(
        id = eventId,
        title = title,
        presentedBy = presentedBy,
        supporting = supporting,
        startDate = AXSTime(eventDate),
        startDateUTC = AXSTime(eventDateUTC),
        doorsOpenedTime = AXSTime(doorDateTime),
        doorsOpenedTimeUTC = AXSTime(doorDateTimeUTC),
        venue = venue.toVenue(),
        imageUrl = imageUrl,
        description = description,
        isDateOnly = isDateOnly,
        livestreamEnabled = livestreamEnabled,
        livestreamUrl = livestreamUrl,
        eventTicketingStatus = ticketingStatus,
        isStub = isStub,
        flashEventCategory = flashEventCategories,
    )
}


internal fun AXSEvent.toGsonEvent(): GsonEvent {
    // sdf keeps the device's default zone for the local door and start times, while sdfUtc is
    // pinned to UTC for the two UTC fields.
    val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
    val sdfUtc = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
    sdfUtc.timeZone = TimeZone.getTimeZone("UTC")

    return GsonEvent().also { gson ->

        gson.eventId = id
        gson.title = title
        gson.presentedBy = presentedBy
        gson.supporting = supporting
        gson.description = description
        gson.setDoorDateTime(doorsOpenedTime.format(sdf))
        gson.setEventDateTime(startDate.format(sdf))
        gson.setEventDateTimeUTC(startDateUTC.format(sdfUtc))
        gson.setDoorDateTimeUTC(doorsOpenedTimeUTC.format(sdfUtc))
        gson.setImage(imageUrl)
        gson.isDateOnly = isDateOnly
        gson.venue = venue.toGsonVenue()
        gson.isStub = isStub
        gson.ticketingStatus = ticketingStatus
        gson.livestreamEnabled = livestreamEnabled
        gson.livestreamUrl = livestreamUrl
    }
}


internal fun GsonVenue.toVenue(): AXSVenue {
    return AXSVenue(
        id = venueId,
        title = title,
        city = city,
        state = state,
        latitude = latitude,
        longitude = longitude,
    )
}


/**
 * Builds a ticket from its Gson form; forwardedTo and refund are always new objects, even when
 * every forward or refund field is null.
 */
internal fun GsonTicket.toTicket(): AXSTicket {
    return AXSTicket(
        id = id,
        barcode = barcodeValue,
        renderedBarcode = ticketImageData,
        barcodeCustomerName = barcodeOriginalCustomerName,
        status = AXSTicket.Status.parse(barcodeStatusId),

        section = seatSection,
        row = seatRow,
        seat = seatNumber,

        isDeliveryDelayed = isDeliveryDelayed,
        isFlashSeat = isFlashTicket,
        isETicket = isETicket,
        name = name,
        isGA = isGA,
        description = seatDescription,
        canSell = canSell,
        canTransfer = canTransfer,
        canForward = forwardAllowed,
        seatInfo = externalSeatInfo,
        seatInfo2 = externalSeatInfo2,
        flashBarcode = flashBarcode,
        lastScannedDate = AXSTime(lastScannedDate),
        isBarcodeValid = isBarcodeValid,
        seatAttributes = seatAttributes,
        priceCode = priceCodeDescription,
        rowPrintDescription = rowPrintDescription,
        sectionPrintDescription = sectionPrintDescription,
        neighborhood = neighborhood,
        fulfillmentId = fulfillmentId,
        minPrice = minAskPrice,
        maxPrice = maxAskPrice,
        number = itemNumber?.toLong(),
        seatId = seatId?.toString(),
        primarySeatId = primarySeatId?.toString(),
        forwardedTo = AXSTransferRecipient(
            transferActionId = transferActionId?.toString(),
            email = forwardEmail,
            firstName = forwardFirstName,
            lastName = forwardLastName,
            message = forwardMessage
        ),
        listing = offerListing?.toListing(),
        primaryOrderId = primaryOrderId,
        transferStartDate = AXSTime(transferDate),
        listingStartDate = AXSTime(listingDate),
        refund = AXSTicket.Refund(
            status = refundStatus,
            code = refundStatusCode,
            deadline = AXSTime(refundDeadlineDate),
            allowRefund = refundAllowed,
            allowDonate = donateAllowed,
        ),
        itemPrice = itemPrice,
    )
}


/**
 * Timestamps come back divided by 1000 with the remainder dropped, so 1500 becomes 1; a 0 written
 * for a missing date becomes AXSTime(0), not an empty time.
 */
internal fun GsonTicket.OfferListing.toListing(): AXSOfferListing {
    return AXSOfferListing(
        id = listingId.toString(),
        pricePerTicket = pricePerTicket,
        created = createdDateTime.timestamp.let { AXSTime(it / 1000) },
        notes = sellerNotes,
        expires = expireDateTime.timestamp.let { AXSTime(it / 1000) },
        expirationFormat = AXSOfferListing.ExpirationFormat.parse(expirationFormat),
        splitFormat = AXSOfferListing.SplitFormat.parse(splitFormat),
    )
}


/**
 * Throws NullPointerException when the order has no product, or when its first product has no
 * event, because of the !! operators. Arguments run in order, so a missing product fails at the
 * tickets line first, and orEmpty only covers a null event code.
 */
internal fun GsonOrder.toOrder(): AXSOrder {
    return AXSOrder(
        id = uniqueOrderId,
        veritixContextId = veritixContextId,
        system = AXSOrder.System.parse(ticketingSystem),
        rawSystem = ticketingSystem,
        orderNumber = orderNumber,
        orderStateCode = orderStatus,
        region = LocalesRepository.RegionData.fromRegionId(regionId),
        memberId = memberId,
        mobileId = mobileId,
        currencyCode = currencyCode,
        tickets = firstProduct!!.tickets.map { it.toTicket() },
        orderDate = AXSTime(orderDateTime),
        eventCode = firstProduct?.eventCode.orEmpty(),
        event = firstProduct!!.let { it.firstEvent!!.toEvent(it.flashEventCategories) },
        eventConfigId = eventConfigId,
        orderRefund = AXSOrder.Refund(
            status = refundStatus,
            code = refundStatusCode,
            deadline = AXSTime(refundDeadlineDate),
            allowRefund = refundAllowed,
            allowDonate = donateAllowed,
        ),
        totalPrice = totalPrice,
    )
}


/**
 * Identifier, name and type map one to one; the geofence is rebuilt through toAxsGeofence.
 */
internal fun Region.toAxsRegion(): AXSRegion {
    return AXSRegion(
        id = this.identifier,
        type = this.type.toAxsRegionType(),
        name = this.name,
        geofence = this.geofence.toAxsGeofence()
    )
}


internal fun RegionAction.toAxsRegionAction(): AXSRegionAction {
    // The when is used as an expression, so any new RegionAction constant must get a branch before
    // this compiles.
    return when (this) {
        RegionAction.Enter -> AXSRegionAction.Enter
        RegionAction.Exit -> AXSRegionAction.Exit
        RegionAction.DWELL -> AXSRegionAction.Dwell
    }
}


internal fun RegionType.toAxsRegionType(): AXSRegion.Type {
    // Same exhaustive rule as the action mapping: every RegionType constant needs a branch here.
    return when (this) {
        RegionType.Beacon -> AXSRegion.Type.Beacon
        RegionType.Geofence -> AXSRegion.Type.Geofence
    }
}


internal fun Geofence.toAxsGeofence(): AXSRegion.Geofence {
    // Each coordinate is copied into a new LatLng, keeping the input's order.
    return AXSRegion.Geofence(
        latitude = this.latitude,
        longitude = this.longitude,
        radius = this.radius,
        coordinates = this.coordinates.map { AXSRegion.LatLng(it.latitude, it.longitude) }
    )
}


/**
 * Copies each identity field one to one into a fresh Identity.
 */
internal fun AXSIdentity.toIdentity(): Identity {
    return Identity().also { i ->
        i.axsAppId = axsAppId
        i.userId = userId
        i.deviceToken = deviceToken
        i.appVersion = appVersion
        i.carrier = carrier
        i.clientId = clientId
        i.deviceName = deviceName
        i.type = type
        i.externalIdentity = externalIdentity
        i.operatingSystem = operatingSystem

    }
}
