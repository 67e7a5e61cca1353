/*
 * Reports the full list of checked ticket ids whenever a ticket row's check changes.
 */
package com.belrelia.sdk.ui.listeners;

import java.util.List;

public interface OnTicketListCheckedListener {

    /**
     * @param selectedTicketIds the ids of the tickets now checked, in list order
     */
    void onTicketRowChecked(List<String> selectedTicketIds);
}
