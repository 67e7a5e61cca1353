/*
 * Gson reads the failed_services array into a list of integer codes, one per system that failed.
 */
package com.belrelia.sdk.core.entities.network.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The ticketing systems (by code) whose orders could not be loaded with the order history.
 */
public class OrderHistoryError {

    /**
     * Null when the response has no failed_services key, as Gson leaves absent fields unset.
     */
    @SerializedName("failed_services")
    private List<Integer> failedServices;

    public List<Integer> getFailedServices() {
        return failedServices;
    }

    public void setFailedServices(List<Integer> failedServices) {
        this.failedServices = failedServices;
    }
}
