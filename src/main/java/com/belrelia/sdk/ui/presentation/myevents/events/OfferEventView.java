/*
 * A deprecated event view that supplies its own presenter to the base view and takes an Event
 * through setOrder, which passes it straight to the presenter's init. The three constructors chain
 * down to the one that runs the base setup and then init().
 */
package com.belrelia.sdk.ui.presentation.myevents.events;

import android.content.Context;
import android.util.AttributeSet;

import com.belrelia.sdk.core.models.flashseats.Event;
import com.belrelia.sdk.ui.presentation.myevents.base.BaseEventPresenter;
import com.belrelia.sdk.ui.presentation.myevents.base.BaseEventView;
import com.belrelia.sdk.ui.presentation.myevents.events.presenters.OfferEventPresenter;

@Deprecated
public class OfferEventView extends BaseEventView {

    private OfferEventPresenter presenter = new OfferEventPresenter();

    public OfferEventView(Context context) {
        this(context, null);
    }

    public OfferEventView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The presenter field is assigned after the super constructor returns, so it is already set
     * when init() runs.
     */
    public OfferEventView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected BaseEventPresenter getPresenter() {
        return presenter;
    }

    public void setOrder(Event event) {
        presenter.init("", event, false);
    }

    /**
     * Region id and the timezone flag decide how the presenter formats the start time.
     */
    public void setOrder(String regionId, Event event, boolean arrangeTimezone) {
        presenter.init(regionId, event, arrangeTimezone);
    }
}
