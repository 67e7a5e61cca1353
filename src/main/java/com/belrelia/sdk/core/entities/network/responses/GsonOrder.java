/*
 * Gson model of one ticket order: order-level fields, a list of GsonProduct entries and small
 * private wrapper classes matching the nested JSON for creation date, refund and FlashSeats ids.
 * Getters flatten those wrappers and return zero, false, null or Unknown when a wrapper is absent,
 * while setters create wrappers lazily so the values read back the same way. The ticketing system
 * string drives both the provider code and the context id, and the user id is taken from
 * UserPreference on first read instead of from JSON.
 */
package com.belrelia.sdk.core.entities.network.responses;

import com.belrelia.sdk.core.models.AXSOrder;
import com.belrelia.sdk.core.models.BaseModel;
import com.belrelia.sdk.core.models.UserPreference;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GsonOrder extends BaseModel {

    @SerializedName("eventConfigId")
    private String eventConfigId;

    private String orderNumber;

    @SerializedName("orderStateCode")
    private String orderStatus;

    @SerializedName("system")
    private String ticketingSystem;

    private Number totalPrice;

    /**
     * Starts empty when the object is created, but setProducts may store null, which
     * getFirstProduct allows for.
     */
    private List<GsonProduct> products = new ArrayList<>();

    @SerializedName("refund")
    private Refund refund;

    private boolean isMultiDay;

    private String currencyCode;

    private FlashSeatInfo flashSeats;

    @SerializedName("region")
    private String regionId;

    private String uniqueOrderId;

    private DateCreated dateCreated;

    /**
     * Transient, so Gson neither reads nor writes it; getUserId fills it on demand.
     */
    private transient String userId;

    @SerializedName("veritixContextId")
    private String veritixContextId;

    public Number getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(Number totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getUniqueOrderId() {
        return uniqueOrderId;
    }

    public boolean isMultiDay() {
        return isMultiDay;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getTicketingSystem() {
        return ticketingSystem;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getRegionId() {
        // A missing or empty region defaults to "1" and the default is written back into the
        // field.
        if (regionId == null || regionId.length() == 0) {
            regionId = "1";
        }
        return regionId;
    }

    public int getProvider() {
        // Provider codes: an exact "FlashSeats" match in any letter case gives 2, a case-sensitive
        // "VT-" prefix gives 1, anything else 0; e.g. "flashseats" gives 2 but "vt-9" gives 0.
        // ticketingSystem must be non-null.
        if (ticketingSystem.equalsIgnoreCase("FlashSeats")) {
            return 2;
        }
        if (ticketingSystem.startsWith("VT-")) {
            return 1;
        }
        return 0;
    }

    public List<GsonProduct> getProducts() {
        return products;
    }

    public void setProducts(List<GsonProduct> products) {
        this.products = products;
    }

    public long getMemberId() {
        // Both ids read 0 when the order carried no FlashSeats block.
        return flashSeats != null ? flashSeats.memberId : 0;
    }

    public long getMobileId() {
        return flashSeats != null ? flashSeats.mobileId : 0;
    }

    public GsonProduct getFirstProduct() {
        if (products != null && products.size() > 0) {
            return products.get(0);
        } else {
            return null;
        }
    }

    public String getUserId() {
        if (userId == null) {
            // Cached after the first read, so a later change in UserPreference is not seen by this
            // order.
            userId = UserPreference.getInstance().getUserId();
        }
        return userId;
    }

    public boolean hasEvents() {
        if (getFirstProduct() == null) return false;
        return getFirstProduct().getFirstEvent() != null;
    }

    public String getTicketingSystemContextId() {
        // Strips the prefix to get the context id, e.g. "VT-12" gives "12"; replace removes every
        // "VT-" occurrence, not just the leading one. Non-VT systems give null.
        if (ticketingSystem.startsWith("VT-")) {
            return ticketingSystem.replace("VT-", "");
        } else {
            return null;
        }
    }

    public String getEventConfigId() {
        return eventConfigId;
    }

    public void setEventConfigId(String eventConfigId) {
        this.eventConfigId = eventConfigId;
    }

    public Date getOrderDateTime() {
        return dateCreated != null ? dateCreated.orderDateTime : null;
    }

    public Date getRefundDeadlineDate() {
        // The deadline sits two wrappers deep under refund; null if either wrapper or the date is
        // missing.
        return refund != null && refund.refundDeadlineDate != null
                ? refund.refundDeadlineDate.refundDeadlineDateTime : null;
    }

    public void setRefundDeadlineDate(Date deadlineDateTime) {
        if (refund == null) {
            refund = new Refund();
        }
        if (refund.refundDeadlineDate == null) {
            refund.refundDeadlineDate = new RefundDeadlineDate();
        }
        refund.refundDeadlineDate.refundDeadlineDateTime = deadlineDateTime;
    }

    public void setUniqueOrderId(String uniqueOrderId) {
        this.uniqueOrderId = uniqueOrderId;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setTicketingSystem(String ticketingSystem) {
        this.ticketingSystem = ticketingSystem;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setFlashSeats(Long memberId, Long mobileId) {
        flashSeats = new FlashSeatInfo();
        flashSeats.memberId = memberId;
        flashSeats.mobileId = mobileId;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = new DateCreated();
        this.dateCreated.orderDateTime = dateCreated;
    }

    /**
     * Without a refund block the status is Unknown; otherwise the numeric status id is mapped
     * through the model's parser.
     */
    public AXSOrder.Refund.Status getRefundStatus() {
        if (refund == null) {
            return AXSOrder.Refund.Status.Unknown;
        } else {
            return AXSOrder.Refund.Status.Companion.parse(refund.refundStatusId);
        }
    }

    public int getRefundStatusCode() {
        return refund == null ? 0 : refund.refundStatusId;
    }

    public void setRefund(AXSOrder.Refund refund) {
        // A null refund leaves any existing refund data untouched instead of clearing it.
        if (refund == null) {
            return;
        }

        if (this.refund == null) {
            this.refund = new Refund();
        }
        if (this.refund.refundDeadlineDate == null) {
            this.refund.refundDeadlineDate = new RefundDeadlineDate();
        }
        // Copies the code, both permission flags and the deadline from the domain model into the
        // JSON-shaped wrappers, which were created above if missing.
        this.refund.refundStatusId = refund.getCode();
        this.refund.allowRefund = refund.getAllowRefund();
        this.refund.allowDonate = refund.getAllowDonate();
        this.refund.refundDeadlineDate.refundDeadlineDateTime = refund.getDeadline().getDate();
    }

    public boolean getRefundAllowed() {
        return (refund == null) ? false : refund.allowRefund;
    }

    public boolean getDonateAllowed() {
        return (refund == null) ? false : refund.allowDonate;
    }

    public String getVeritixContextId() {
        return veritixContextId;
    }

    public void setVeritixContextId(String veritixContextId) {
        this.veritixContextId = veritixContextId;
    }

    /**
     * Creation date and refund deadline arrive wrapped in an object whose value sits under the
     * "scalar" key.
     */
    private class DateCreated {
        @SerializedName("scalar")
        private Date orderDateTime;
    }

    private class Refund {
        /**
         * Refund keys use capitalised JSON names, mapped here onto lower-case fields.
         */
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

    private class FlashSeatInfo {
        private long memberId;
        private long mobileId;
        private long siteSkinId;
    }
}
