/*
 * Receives the outcome of PurchaseOrderSummaryFragment.setOrderDetails.
 */
package com.belrelia.sdk.ui.listeners;

public interface PurchaseOrderSummayListener {

    /**
     * @param result true when the order summary (with its fees) was loaded
     */
    void onResult(boolean result);
}
