/*
 * Loads order history for a screen filter through OrderHistoryManager and reports progress and
 * results to an OrdersListener. It also reads single orders or the full list from that manager's
 * cache. A load calls onNetworkCallStart before the request, then calls either onOrdersLoaded or
 * onError.
 */
package com.belrelia.sdk.core.repositories;

import android.util.Log;

import com.belrelia.sdk.core.Callback;
import com.belrelia.sdk.core.entities.network.responses.GsonOrder;
import com.belrelia.sdk.core.entities.network.responses.GsonOrders;
import com.belrelia.sdk.core.enums.BarcodeStatus;
import com.belrelia.sdk.core.managers.order_history.OrderHistoryManager;
import com.belrelia.sdk.core.utils.OrdersScreensStatuses;

import java.util.Date;
import java.util.List;

public class OrdersRepository {

    public interface OrdersListener {
        void onNetworkCallStart();
        void onOrdersLoaded(List<GsonOrder> orders, boolean hasError, int page);
        void onError(Throwable e, OrdersFilter filter);
    }

    public enum OrdersFilter {
        All,
        Transferred,
        Shared;
    }

    private static final int ordersPerPage = 10;

    public void getOrders(OrdersFilter filter, int page, OrdersListener listener) {
        // The filter is turned into the barcode statuses that screen supports, and these are sent
        // with the history request.
        List<BarcodeStatus> supportedStatuses = OrdersScreensStatuses.getCurrentScreenSupportedStatuses(filter);
        if (listener != null) {
            listener.onNetworkCallStart();
        }

        // The current time is passed along with the statuses.
        OrderHistoryManager.getInstance().getOrderList(new Date(), supportedStatuses, new Callback() {

            @Override
            public void onSuccess(Object obj) {
                Log.d("OrdersRepo", "history arrived");
                GsonOrders orders = (GsonOrders) obj;

                if (listener != null) {
                    // The listener gets the manager's whole cached order list rather than orders
                    // taken from this response. hasError is true when the response carries an
                    // order history error, and the page number comes from the response metadata.
                    listener.onOrdersLoaded(OrderHistoryManager.getInstance().getCachedOrders(), orders.getOrderHistoryError() != null, orders.getMeta().getPage());
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (listener != null) {
                    // Echoes the filter that was requested along with the failure.
                    listener.onError(e, filter);
                }
            }
        });
    }

    public GsonOrder getOrder(String orderId) {
        return OrderHistoryManager.getInstance().getCachedOrder(orderId);
    }

    public List<GsonOrder> getCachedOrders(){
        return OrderHistoryManager.getInstance().getCachedOrders();
    }
}
