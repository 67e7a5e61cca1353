/*
 * Response model with an orders list next to the fields it inherits from BaseResonseModel.
 */
package com.belrelia.sdk.core.models.flashseats;

import java.util.List;

/**
 * The member's orders, or the error that kept them from being loaded.
 */
@Deprecated
public class OrderResponse extends BaseResonseModel {

    public List<Order> orders;
}
