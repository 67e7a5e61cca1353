/*
 * Gson-mapped response listing per-barcode conversion results together with an overall success
 * flag.
 */
package com.belrelia.sdk.core.convert_tickets.models.checking;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Deprecated
public class CheckConversionStatusResponse {
    @SerializedName("barcodes")
    private List<BarcodeStatus> statuses;

    @SerializedName("success")
    private Boolean success;

    public List<BarcodeStatus> getStatuses() {
        return statuses;
    }

    /**
     * Returns the boxed flag, which stays null when the response has no success key.
     */
    public Boolean isSuccess() {
        return success;
    }

    /**
     * Each entry maps the JSON Key field to the barcode and the Value field to whether that
     * barcode has been converted, plus the ticket id.
     */
    public class BarcodeStatus {
        @SerializedName("Key")
        private String barcode;

        @SerializedName("Value")
        private boolean isConverted;

        @SerializedName("TicketId")
        private String ticketId;

        public String getBarcode() {
            return barcode;
        }

        public boolean isConverted() {
            return isConverted;
        }

        public String getTicketId() {
            return ticketId;
        }
    }
}
