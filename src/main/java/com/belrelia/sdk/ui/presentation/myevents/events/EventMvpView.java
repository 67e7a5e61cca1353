/*
 * Holds setters for each part of an event row, plus two getString lookups so the caller can turn
 * string resources into text through the view.
 */
package com.belrelia.sdk.ui.presentation.myevents.events;

import androidx.annotation.StringRes;

import com.belrelia.sdk.ui.presentation.MvpView;

/**
 * An event row: title, date, time, place and the tickets state.
 */
public interface EventMvpView extends MvpView {

    void setTitle(String title);

    void setDate(String month, String date, String day);

    void setTime(String time);

    void setTimeVisibility(boolean visible);

    void setPlace(String place);

    void setTicketsCount(String ticketsCount);

    void setTicketsBackground(boolean filled);

    void setStatusText(String statusText);

    void setPendingVisible(boolean visible);

    void setPendingEmail(String email);

    void setSentEmail(String email);

    void setDeliveryDelayed(boolean delayed);

    /**
     * Formats the string resource with the one integer argument.
     */
    String getString(@StringRes int id, int format);

    String getString(@StringRes int id);
}
