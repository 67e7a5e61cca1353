/*
 * Gson-mapped result of a ticket conversion request: a success flag, an error string and a nested
 * details object whose fields are filled from capitalised JSON names such as ErrorCode and
 * TicketIds.
 */
package com.belrelia.sdk.core.convert_tickets.models.conversion;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Deprecated
public class ConvertTicketsResponse {
    /**
     * This is a primitive boolean, so a response without a success key reads as false rather than
     * null.
     */
    @SerializedName("success")
    private boolean success;

    @SerializedName("error")
    private String error;

    @SerializedName("details")
    private ConversionDetails details;

    public boolean isSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    public ConversionDetails getDetails() {
        return details;
    }

    /**
     * Details carry the error code and messages, member and mobile ids, status code and
     * description, ticket ids and a token. Only getters are exposed, so values come solely from
     * deserialization.
     */
    public class ConversionDetails {
        @SerializedName("ErrorCode")
        private int errorCode;

        @SerializedName("ErrorMessages")
        private List<String> errorMessages;

        @SerializedName("MemberId")
        private String memberId;

        @SerializedName("MobileId")
        private String mobileId;

        @SerializedName("StatusCode")
        private String statusCode;

        @SerializedName("StatusDescription")
        private String statusDescription;

        /**
         * Ticket ids arrive as one string, not a list.
         */
        @SerializedName("TicketIds")
        private String ticketIds;

        @SerializedName("Token")
        private String token;

        public String getMemberId() {
            return memberId;
        }

        public String getMobileId() {
            return mobileId;
        }

        public String getToken() {
            return token;
        }

        public String getTicketIds() {
            return ticketIds;
        }

        /**
         * Defaults to 0 when the JSON omits ErrorCode.
         */
        public int getErrorCode() {
            return errorCode;
        }

        public List<String> getErrorMessages() {
            return errorMessages;
        }

        public String getStatusCode() {
            return statusCode;
        }

        public String getStatusDescription() {
            return statusDescription;
        }
    }
}
