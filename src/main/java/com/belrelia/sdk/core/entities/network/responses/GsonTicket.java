/*
 * Holds one ticket read from a network response by Gson, with nested classes that mirror the
 * payload's nested objects: barcode, fulfillment, refund, forward, resale and transfer info, and
 * date wrappers keyed "scalar". Getters flatten these nested values into plain results and fall
 * back to a default when a nested object is absent. Setters create the nested object on demand
 * before writing, so callers can fill a ticket without building the nesting themselves. Barcode
 * and fulfillment reads also create an empty nested object as a side effect. Predicates such as
 * isSendable, isRevokable, canRevoke and isAvailable combine the barcode status id with other
 * flags.
 */
package com.belrelia.sdk.core.entities.network.responses;

import com.belrelia.sdk.core.enums.BarcodeStatus;
import com.belrelia.sdk.core.models.AXSTicket;
import com.belrelia.sdk.core.models.BaseModel;
import com.belrelia.sdk.core.models.TicketContainer;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * The TicketContainer overrides near the end return the same id and seat fields as the plain
 * getters do.
 */
public class GsonTicket extends BaseModel implements TicketContainer {

    private String id;

    private String name;

    /**
     * Null until the payload or a setter supplies it; getBarcode() creates it on first read, so
     * the barcode accessors that use it do not fail on a missing object.
     */
    private Barcode barcode;

    @SerializedName("number")
    private String seatNumber;
    @SerializedName("row")
    private String seatRow;
    @SerializedName("section")
    private String seatSection;
    @SerializedName("state")
    private String ticketState;
    /**
     * When this is null, the forward getters return false, 0 or empty strings without creating it;
     * only setForwardAllowed creates it.
     */
    private ForwardInformation forwardInformation;
    private OfferListing offerListing;
    @SerializedName("transferInformation")
    private TransferInformation transferInformation;
    private String flashBarcode;
    /**
     * Kept as the raw string from the payload; nothing in this class parses it.
     */
    private String lastScannedDate;
    /**
     * A Double, so null means the payload omitted it; getItemPrice then falls back to
     * unitPriceNet.
     */
    @SerializedName("itemPrice")
    private Double ticketItemPrice;

    @SerializedName("priceCodePrintDescription")
    private String priceCodeDescription;


    @SerializedName("externalSeatInfo1")
    private String externalSeatInfo1;
    @SerializedName("externalSeatInfo2")
    private String externalSeatInfo2;

    @SerializedName("seatId")
    private Integer seatId;
    @SerializedName("primarySeatId")
    private Integer primarySeatId;

    @SerializedName("resaleInformation")
    private ResaleInformation resaleInformation;
    @SerializedName("fulfillment")
    private Fulfillment fulfillment;

    /**
     * The payload nests this date inside an object under the key "scalar", which is why a wrapper
     * class is needed here and for the listing date.
     */
    @SerializedName("transferStartDateTime")
    private TransferStartDate transferStartDate;

    @SerializedName("primarySeatGroupId")
    private String primarySeatGroupId;

    private String fulfillmentId;

    private Integer itemNumber;

    @SerializedName("listingStartDateTime")
    private ListingStartDate listingStartDate;

    /**
     * Only the setter changes this value; isSendable requires it to be true.
     */
    private boolean barcodeIsValid;


    /**
     * Typed as Object so the same field can hold either a number or a boolean from the payload;
     * isGA() interprets it.
     */
    @SerializedName("isGA")
    private Object isGA;

    @SerializedName("primaryOrderId")
    private String primaryOrderId;


    public void setId(String id){
        this.id = id;
    }

    public void setName(String name){
        this.name = name;
    }


    /**
     * Replaces the whole barcode, so a customer, mobile ticket or original customer name set
     * earlier is dropped and must be set again afterwards.
     */
    public void setBarcode(String value, String status, int statusId){
        barcode = new Barcode();
        barcode.value = value;
        barcode.status = status;
        barcode.statusId = statusId;
    }

    public void setSeatNumber(String seatNumber){
        this.seatNumber = seatNumber;
    }

    public void setSeatRow(String seatRow){
        this.seatRow = seatRow;
    }

    /**
     * Writes the field declared further down under JSON key "description"; the position of a field
     * declaration does not affect Gson.
     */
    public void setSeatDescription(String description) {
        this.seatDescription = description;
    }

    public void setFulfillmentId(String fulfillmentId) {
        this.fulfillmentId = fulfillmentId;
    }


    public void setItemNumber(Integer itemNumber){
        this.itemNumber = itemNumber;
    }


    public void setForwardInformation(ForwardInformation forwardInformation){
        this.forwardInformation = forwardInformation;
    }

    public void setNeighborhood(String neighborhood) {
        this.neighborhood = neighborhood;
    }

    public void setExternalSeatInfo1(String externalSeatInfo1) {
        this.externalSeatInfo1 = externalSeatInfo1;
    }

    public void setExternalSeatInfo2(String externalSeatInfo2) {
        this.externalSeatInfo2 = externalSeatInfo2;
    }

    public void setPriceCodeDescription(String priceCodeDescription) {
        this.priceCodeDescription = priceCodeDescription;
    }


    @SerializedName("seatAttributes")
    private String seatAttributes;

    public void setSeatAttributes(String seatAttributes) {
        this.seatAttributes = seatAttributes;
    }

    public void setMinAskPrice(Double minAskPrice) {
        this.minAskPrice = minAskPrice;
    }

    public void setMaxAskPrice(Double maxAskPrice) {
        this.maxAskPrice = maxAskPrice;
    }


    public Integer getSeatId() {
        return seatId;
    }


    public void setSeatId(Integer seatId) {
        this.seatId = seatId;
    }


    public void setPrimarySeatId(Integer primarySeatId) {
        this.primarySeatId = primarySeatId;
    }

    public void setBarcodeIsValid(boolean valid) {
        this.barcodeIsValid = valid;
    }

    /**
     * A missing refund maps to Unknown; otherwise the numeric status id is handed to the
     * Refund.Status companion parser.
     */
    public AXSTicket.Refund.Status getRefundStatus() {
        if (refund == null) return AXSTicket.Refund.Status.Unknown;
        return AXSTicket.Refund.Status.Companion.parse(refund.refundStatusId);
    }


    /**
     * Returns 0 when no refund object exists, so a payload status id of 0 cannot be told apart
     * from a missing refund.
     */
    public int getRefundStatusCode() {
        if (refund == null) return 0;
        return refund.refundStatusId;
    }

    /**
     * ticketItemPrice takes precedence. For example, if itemPrice is absent and unitPriceNet is
     * 25.0, the result is 25.0. If both are absent, the result is null.
     */
    public Double getItemPrice() {
        if(ticketItemPrice != null) {
            return ticketItemPrice;
        }
        return unitPriceNet;
    }

    /**
     * Both fields are written, so getItemPrice and getUnitPriceNet return the same value
     * afterwards.
     */
    public void setItemPrice(Double price){
        ticketItemPrice = price;
        unitPriceNet = price;

    }

    /**
     * Null if either the refund or its deadline wrapper is missing.
     */
    public Date getRefundDeadlineDate() {
        return refund != null && refund.refundDeadlineDate != null
                ? refund.refundDeadlineDate.refundDeadlineDateTime : null;
    }


    /**
     * A null argument leaves any existing refund unchanged. Otherwise, existing nested objects are
     * reused and the code, flags and deadline date are copied onto the Gson-shaped Refund.
     */
    public void setRefund(AXSTicket.Refund ref) {
        if (ref == null)
            return;


        if (refund == null)
            refund = new Refund();

        if (refund.refundDeadlineDate == null)
            refund.refundDeadlineDate = new RefundDeadlineDate();

        refund.refundStatusId = ref.getCode();
        refund.allowRefund = ref.getAllowRefund();
        refund.allowDonate = ref.getAllowDonate();
        refund.refundDeadlineDate.refundDeadlineDateTime = ref.getDeadline().getDate();
    }


    /**
     * Creates the "scalar" wrapper on first use so that getListingDate can read the value back.
     */
    public void setListingStartDate(Date listingDate){
        if (listingStartDate == null)
            listingStartDate = new ListingStartDate();

        listingStartDate.listingDate = listingDate;
    }

    public void setTransferStartDate(Date transferDate){
        if (transferStartDate == null)
            transferStartDate = new TransferStartDate();

        transferStartDate.transferDate = transferDate;
    }

    public Date getListingDate(){
        return listingStartDate != null ? listingStartDate.listingDate : null;
    }

    public Date getTransferDate(){
        return transferStartDate != null ? transferStartDate.transferDate : null;
    }

    /**
     * False whenever there is no refund object, matching the payload flag's default.
     */
    public boolean getRefundAllowed() {
        return refund != null && refund.allowRefund;
    }

    public boolean getDonateAllowed() {
        return refund != null && refund.allowDonate;
    }

    public String getTicketId(){
        return id;
    }

    public void setTicketId(String ticketId) {
        this.id = ticketId;
    }

    public String getName(){
        return name;
    }

    public boolean isBarcodeValid() {
        return barcodeIsValid;
    }

    /**
     * Reading creates an empty barcode if none exists; a null status is reported as the Unknown
     * enum name.
     */
    public String getBarcodeStatus(){
        String status = getBarcode().status;
        return status == null ? BarcodeStatus.Unknown.toString() : status;
    }

    public void setBarcodeStatus(String barcodeStatus){
        getBarcode().status = barcodeStatus;
    }

    /**
     * A freshly created barcode has statusId 0, the int default, so tickets without a barcode
     * compare as status 0.
     */
    public int getBarcodeStatusId(){
        return getBarcode().statusId;
    }

    public void setBarcodeStatusId(int val){
        getBarcode().statusId = val;
    }

    /**
     * Null unless the payload or the setter provided it; isSendable treats a non-null value as
     * blocking.
     */
    public String getBarcodeOriginalCustomerName() {
        return getBarcode().originalCustomerName;
    }

    public void setBarcodeOriginalCustomerName(String originalCustomerName) {
        if (barcode == null)
            barcode = new Barcode();

        barcode.originalCustomerName = originalCustomerName;
    }

    /**
     * These forwarded-customer accessors go through Barcode.getCustomer, which creates an empty
     * Customer, so they return null rather than failing. getForwardFirstName and its siblings read
     * forwardInformation instead and return "".
     */
    public String getBarcodeForwardedFirstName(){
        return getBarcode().getCustomer().firstName;
    }

    public void setBarcodeForwardedFirstName(String firstName){
        getBarcode().getCustomer().firstName = firstName;
    }

    public String getBarcodeForwardedLastName(){
        return getBarcode().getCustomer().lastName;
    }

    public void setBarcodeForwardedLastName(String lastName){
        getBarcode().getCustomer().lastName = lastName;
    }

    public String getBarcodeForwardedEmail(){
        return getBarcode().getCustomer().email;
    }

    public void setBarcodeForwardedEmail(String email){
        getBarcode().getCustomer().email = email;
    }

    public String getBarcodeValue(){
        return getBarcode().getBarcodeValue();
    }

    /**
     * Creates the barcode and its MobileData if needed; the result is null until
     * setRenderedTicketData or the payload fills it.
     */
    public String getTicketImageData() {
        return getBarcode().getTicketImage();
    }

    public String getSeatNumber(){
        return seatNumber;
    }

    public String getSeatRow(){
        return seatRow;
    }

    public String getSeatDescription() {
        return seatDescription;
    }

    // isGA arrives either as a number (1 = true) or as a boolean
    public boolean isGA() {
        // A number is compared as a double, so 1 and 1.0 give true while 0 or 2 give false. A
        // string such as "true" is neither a Number nor a Boolean, so it falls through to false,
        // and so does null.
        if (isGA instanceof Number) {
            return ((Number) isGA).doubleValue() == 1;
        }

        if (isGA instanceof Boolean) {
            return Boolean.parseBoolean(isGA.toString());
        }

        return false;
    }

    /**
     * Stores a Boolean, which isGA() then reads through its second branch.
     */
    public void setIsGA(boolean isGA) {
        this.isGA = isGA;
    }

    public String getSeatSection(){
        return seatSection;
    }

    public void setSeatSection(String seatSection) {
        this.seatSection = seatSection;
    }

    public String getTicketState(){
        return ticketState;
    }

    public boolean getForwardAllowed() {
        if (forwardInformation == null) return false;
        return forwardInformation.forwardAllowed;
    }

    /**
     * ForwardInformation is a non-static inner class, so the new instance is bound to this ticket.
     */
    public void setForwardAllowed(boolean allowed) {
        if (forwardInformation == null)
            forwardInformation = new ForwardInformation();
        forwardInformation.forwardAllowed = allowed;
    }

    public String getFulfillmentId(){
        return fulfillmentId;
    }

    public Integer getItemNumber(){
        return itemNumber;
    }

    public String getPrimarySeatGroupId() {
        return primarySeatGroupId;
    }

    public Integer getPrimarySeatId() {
        return primarySeatId;
    }

    /**
     * Starts at 0 and is only overwritten when both the listing and its id exist, so a missing
     * listing and a real id of 0 look the same.
     */
    public long getListingId() {

        long listingId = 0;

        if(offerListing != null && offerListing.listingId != null) {
            listingId = offerListing.listingId;
        }

        return listingId;
    }

    /**
     * Passing null keeps the OfferListing object but clears its id, and getListingId then returns
     * 0.
     */
    public void setListingId(Long listingId) {
        if(offerListing == null) offerListing = new OfferListing();
        this.offerListing.listingId = listingId;
    }

    /**
     * Reading mutates state: once called, the barcode field is non-null, so a later Gson
     * serialization emits a barcode object even if the payload had none.
     */
    private Barcode getBarcode(){
        if (barcode == null){
            barcode = new Barcode();
        }

        return barcode;
    }

    private Fulfillment getFulfillment(){
        if (fulfillment == null){
            fulfillment = new Fulfillment();
        }

        return fulfillment;
    }

    /**
     * All five conditions must hold. For example, forwarding allowed, statusId equal to
     * Available.ordinal(), no original customer name, fulfillmentId "F1" and a valid barcode give
     * true, while any single failure gives false. This uses ordinal(), whereas isAvailable
     * compares with getVal().
     */
    public boolean isSendable() {
        return getForwardAllowed()
                    && getBarcodeStatusId() == BarcodeStatus.Available.ordinal()
                    && getBarcodeOriginalCustomerName() == null
                    && getFulfillmentId() != null
                    && isBarcodeValid();
    }

    /**
     * True only for Forwarded; canRevoke also accepts FSForwarded.
     */
    public boolean isRevokable() {
        return getBarcodeStatusId() == BarcodeStatus.Forwarded.getVal();
    }

    /**
     * False when the payload had no resaleInformation object; the same applies to getCanTransfer.
     */
    public boolean getCanSell() {
        if (resaleInformation == null) return false;
        return resaleInformation.isResaleAllowed;
    }

    public void setCanSell(boolean canSell){
        if (resaleInformation == null) resaleInformation = new ResaleInformation();
        resaleInformation.isResaleAllowed = canSell;
    }

    public boolean getCanTransfer() {
        if (transferInformation == null) return false;
        return transferInformation.isTransferAllowed;
    }

    public void setCanTransfer(boolean canTransfer){
        if (transferInformation == null) transferInformation = new TransferInformation();
        transferInformation.isTransferAllowed = canTransfer;
    }

    /**
     * Returns 0 when either the forward info or its Long id is missing; otherwise the Long is
     * unboxed.
     */
    public long getTransferActionId() {
        return forwardInformation == null || forwardInformation.transferActionId == null
                ? 0 : forwardInformation.transferActionId;
    }

    /**
     * Returns "" only when the forward info or its customer is missing; a customer whose own field
     * is null still yields null.
     */
    public String getForwardFirstName() {
        return forwardInformation != null && forwardInformation.forwardedToCustomer != null
                ? forwardInformation.forwardedToCustomer.firstName : "";
    }

    public String getForwardLastName() {
        return forwardInformation != null && forwardInformation.forwardedToCustomer != null
                ? forwardInformation.forwardedToCustomer.lastName : "";
    }

    public String getForwardEmail() {
        return forwardInformation != null && forwardInformation.forwardedToCustomer != null
                ? forwardInformation.forwardedToCustomer.email : "";
    }

    public String getForwardMessage() {
        return forwardInformation != null && forwardInformation.forwardedToCustomer != null
                ? forwardInformation.forwardedToCustomer.message : "";
    }

    public String getFlashBarcode() {
        return flashBarcode;
    }

    public void setFlashBarcode(String flashBarcode) {
        this.flashBarcode = flashBarcode;
    }

    public String getLastScannedDate() {
        return lastScannedDate;
    }

    public void setLastScannedDate(String date) {
        lastScannedDate = date;
    }

    /**
     * getFulfillment creates an empty object if needed, so a missing fulfillment reads as false
     * for all three flags.
     */
    public boolean isFlashTicket() {
        return getFulfillment().isFlashSeat;
    }

    public boolean isETicket() {
        return getFulfillment().isETicket;
    }

    /**
     * These setters create the fulfillment inline, with the same effect as calling
     * getFulfillment().
     */
    public void setIsFlashSeat(boolean isFlashSeat) {
        if (fulfillment == null) fulfillment = new Fulfillment();
        fulfillment.isFlashSeat = isFlashSeat;
    }

    public void setIsETicket(boolean isETicket) {
        if (fulfillment == null) fulfillment = new Fulfillment();
        fulfillment.isETicket = isETicket;
    }

    public void setIsDeliveryDelayed(boolean val) {
        if (fulfillment == null) fulfillment = new Fulfillment();
        fulfillment.deliveryDelayed = val;
    }


    public boolean isDeliveryDelayed() {
        return getFulfillment().deliveryDelayed;
    }

    public OfferListing getOfferListing() {
        return offerListing;
    }

    public void setOfferListing(OfferListing listing) {
        this.offerListing = listing;
    }

    /**
     * Returns only the first external seat field; the second has its own getter.
     */
    public String getExternalSeatInfo() {
        return externalSeatInfo1;
    }

    /**
     * Revocable when the barcode status id equals either the Forwarded or the FSForwarded value.
     */
    public boolean canRevoke() {
        return getBarcodeStatusId() == BarcodeStatus.Forwarded.getVal() ||
                getBarcodeStatusId() == BarcodeStatus.FSForwarded.getVal();
    }

    /**
     * Mapped from the JSON key "description"; it backs both setSeatDescription and
     * getSeatDescription.
     */
    @SerializedName("description")
    private String seatDescription;

    /**
     * Returns the same id as getTicketId, satisfying TicketContainer.
     */
    @Override
    public String getId() {
        return id;
    }


    @Override
    public String getRow() {
        return seatRow;
    }


    @Override
    public String getSeat() {
        return seatNumber;
    }


    @Override
    public String getSection() {
        return seatSection;
    }


    @Override
    public String getSectionPriceCodeDescription() {
        return priceCodeDescription;
    }


    /**
     * Compares against Available.getVal(); a ticket without a barcode gets an empty one and is
     * checked with statusId 0.
     */
    @Override
    public boolean isAvailable() {
        return getBarcodeStatusId() == BarcodeStatus.Available.getVal();
    }

    /**
     * Used directly by getUnitPriceNet, and as the fallback price when itemPrice is absent.
     */
    @SerializedName("unitPriceNet")
    private Double unitPriceNet;


    @SerializedName("minAskPrice")
    private Double minAskPrice;

    @SerializedName("maxAskPrice")
    private Double maxAskPrice;


    public Double getUnitPriceNet() {
        return unitPriceNet;
    }


    public Double getMinAskPrice() {
        return minAskPrice;
    }


    public Double getMaxAskPrice() {
        return maxAskPrice;
    }

    @SerializedName("seatNeighborhood")
    private String neighborhood;


    public String getNeighborhood() {
        return neighborhood;
    }


    public String getExternalSeatInfo2() {
        return externalSeatInfo2;
    }


    public String getPriceCodeDescription() {
        return priceCodeDescription;
    }

    @SerializedName("rowPrintDescription")
    private String rowPrintDescription;

    @SerializedName("sectionPrintDescription")
    private String sectionPrintDescription;


    public String getSeatAttributes() {
        return seatAttributes;
    }

    public String getRowPrintDescription() {
        return rowPrintDescription;
    }

    public void setRowPrintDescription(String rowPrintDescription) {
        this.rowPrintDescription = rowPrintDescription;
    }


    public String getSectionPrintDescription() {
        return sectionPrintDescription;
    }


    public void setSectionPrintDescription(String sectionPrintDescription) {
        this.sectionPrintDescription = sectionPrintDescription;
    }


    public String getPrimaryOrderId() {
        return primaryOrderId;
    }


    public void setPrimaryOrderId(String primaryOrderId) {
        this.primaryOrderId = primaryOrderId;
    }

    /**
     * Builds the barcode and its MobileData as needed so that getTicketImageData returns this
     * string.
     */
    public void setRenderedTicketData(String renderedTicketData) {
        if (barcode == null) barcode = new Barcode();
        if (barcode.mobileTicket == null) barcode.mobileTicket = new Barcode.MobileData();
        barcode.mobileTicket.renderedTicketData = renderedTicketData;
    }

    private class TransferStartDate {
        @SerializedName("scalar")
        private Date transferDate;
    }

    private class ListingStartDate {
        @SerializedName("scalar")
        private Date listingDate;
    }

    @SerializedName("refund")
    private Refund refund;

    /**
     * The payload uses capitalised keys for refund fields, unlike the rest of the ticket, so the
     * annotations must keep that case.
     */
    private class Refund {
        @SerializedName("RefundStatusId")
        private int refundStatusId;

        @SerializedName("RefundDeadlineDateUTC")
        private RefundDeadlineDate refundDeadlineDate;

        @SerializedName("AllowRefund")
        public boolean allowRefund;

        @SerializedName("AllowDonate")
        public boolean allowDonate;
    }

    private class RefundDeadlineDate {
        @SerializedName("scalar")
        private Date refundDeadlineDateTime;
    }

    class TransferInformation {
        @SerializedName("transferAllowed")
        boolean isTransferAllowed;
    }

    class ResaleInformation {
        @SerializedName("resaleAllowed")
        boolean isResaleAllowed;
    }

    private class Fulfillment {
        @SerializedName("isFlashSeat")
        boolean isFlashSeat;

        @SerializedName("isETicket")
        boolean isETicket;

        @SerializedName("deliveryDelayed")
        boolean deliveryDelayed;
    }


    /**
     * Static nested class; the outer class reads and writes its private fields directly.
     */
    public static class Barcode{

        private String status;
        private int statusId;
        private String value;
        private Customer customer;
        private MobileData mobileTicket;
        private String originalCustomerName;

        String getBarcodeValue(){
            return value;
        }

        /**
         * Lazily creates the customer so that the outer forwarded-name accessors never see null.
         */
        Customer getCustomer(){
            if (customer == null){
                customer = new Customer();
            }
            return customer;
        }

        MobileData getMobileData(){
            if (mobileTicket == null){
                mobileTicket = new MobileData();
            }
            return mobileTicket;
        }

        /**
         * Goes through getMobileData, so asking for the image also creates an empty MobileData.
         */
        String getTicketImage(){
            return getMobileData().renderedTicketData;
        }

        public static class MobileData{
            private String dataMimeType;
            private String renderedTicketData;
        }
    }

    /**
     * The same type serves as the barcode's customer and as
     * ForwardInformation.forwardedToCustomer.
     */
    public static class Customer{
        private long userId;
        private long externalCustomerID;
        private String lastName;
        private String firstName;
        private String email;
        private String message;
    }

    /**
     * Mutable listing details; getListingId on the ticket reads listingId from here.
     */
    public static class OfferListing {
        private Long listingId;

        private String sellerNotes;
        private int quantity;
        private int expirationFormat;
        private float pricePerTicket;
        private int splitFormat;

        private DateWrapper createdDateTime;
        private DateWrapper expireDateTime;


        public void setListingId(Long value){
            listingId = value;
        }

        public Long getListingId() {
           return listingId;
        }

        public String getSellerNotes() {
            return sellerNotes;
        }

        public void setSellerNotes(String sellerNotes) {
            this.sellerNotes = sellerNotes;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public int getExpirationFormat() {
            return expirationFormat;
        }

        public void setExpirationFormat(int expirationFormat) {
            this.expirationFormat = expirationFormat;
        }

        public float getPricePerTicket() {
            return pricePerTicket;
        }

        public void setPricePerTicket(float pricePerTicket) {
            this.pricePerTicket = pricePerTicket;
        }

        /**
         * The int is widened to float. Values above 2^24 lose precision: for example, 16777217 is
         * stored as 16777216.0.
         */
        public void setPricePerTicket(int pricePerTicket) {
            this.pricePerTicket = pricePerTicket;
        }

        public int getSplitFormat() {
            return splitFormat;
        }

        public void setSplitFormat(int splitFormat) {
            this.splitFormat = splitFormat;
        }

        public DateWrapper getCreatedDateTime() {
            return createdDateTime;
        }

        public void setCreatedDateTime(DateWrapper createdDateTime) {
            this.createdDateTime = createdDateTime;
        }

        public DateWrapper getExpireDateTime() {
            return expireDateTime;
        }

        public void setExpireDateTime(DateWrapper expireDateTime) {
            this.expireDateTime = expireDateTime;
        }
    }

    /**
     * The timestamp is a Long and stays null when the payload omits it.
     */
    public static class DateWrapper {
        private Long timestamp;

        public Long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(Long timestamp) {
            this.timestamp = timestamp;
        }
    }

    /**
     * Non-static inner class, so creating an instance requires an enclosing GsonTicket.
     */
    public class ForwardInformation {
        private boolean forwardAllowed;
        private Customer forwardedToCustomer;
        private Long transferActionId;
        private boolean wasForwarded;

        public void setTransferActionId(Long value){
            transferActionId = value;
        }

        /**
         * Always builds a fresh Customer, so userId and externalCustomerID from a previous
         * customer are reset to 0.
         */
        public void setCustomer(String firstName, String lastName, String email, String message){
            forwardedToCustomer = new Customer();
            forwardedToCustomer.firstName = firstName;
            forwardedToCustomer.lastName = lastName;
            forwardedToCustomer.email = email;
            forwardedToCustomer.message = message;
        }
    }
}
