/*
 * Deprecated Gson envelope for a paged order history response: the orders under "orders", an error
 * object under "error" and paging counts under "meta", exposed through getters, with setters for
 * orders and error only.
 */
package com.belrelia.sdk.core.entities.network.responses;

import com.belrelia.sdk.core.models.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Deprecated
public class GsonOrders extends BaseModel {
    @SerializedName("orders")
    private List<GsonOrder> orders;

    @SerializedName("error")
    private OrderHistoryError orderHistoryError;

    @SerializedName("meta")
    private Meta meta;

    public OrderHistoryError getOrderHistoryError() {
        return orderHistoryError;
    }

    public List<GsonOrder> getOrders() {
        return orders;
    }

    public Meta getMeta() {
        return meta;
    }

    public void setOrderHistoryError(OrderHistoryError orderHistoryError) {
        this.orderHistoryError = orderHistoryError;
    }

    public void setOrders(List<GsonOrder> orders) {
        this.orders = orders;
    }

    /**
     * Paging counts filled only by Gson; each getter returns 0 when the JSON omits that field.
     */
    public class Meta {
        @SerializedName("total")
        int total;

        @SerializedName("rows")
        int rows;

        @SerializedName("page")
        int page;

        public int getPage() {
            return page;
        }

        public int getRows() {
            return rows;
        }

        public int getTotal() {
            return total;
        }
    }
}
