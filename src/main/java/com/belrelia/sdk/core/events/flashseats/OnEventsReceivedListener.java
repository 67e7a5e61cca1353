/*
 * Success gets only the list of orders, while failure gets the whole OrderResponse instead.
 */
package com.belrelia.sdk.core.events.flashseats;

import com.belrelia.sdk.core.models.flashseats.Order;
import com.belrelia.sdk.core.models.flashseats.OrderResponse;

import java.util.List;

public interface OnEventsReceivedListener {

    void onEventsReceived(List<Order> orders);

    void onEventsReceivedFailure(OrderResponse response);
}
