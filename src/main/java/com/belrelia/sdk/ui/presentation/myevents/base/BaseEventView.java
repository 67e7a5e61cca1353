/*
 * A reusable event row view that implements the EventMvpView setters over inflated child views.
 * The constructor reads the wrapInCard and ticketsVisible attributes, both defaulting to true.
 * init, which subclasses must call, inflates one of two layouts, binds the children, hides the
 * tickets area when asked and attaches this view to the subclass's presenter. The setters need
 * init first, since the child fields are null until then. setPendingVisible, setPendingEmail and
 * setDeliveryDelayed all drive pendingText, so whichever runs last decides its text and
 * visibility.
 */
package com.belrelia.sdk.ui.presentation.myevents.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belrelia.sdk.ui.R;
import com.belrelia.sdk.ui.presentation.myevents.events.EventMvpView;
import com.squareup.picasso.Picasso;

public abstract class BaseEventView extends LinearLayout implements EventMvpView {

    private ImageView image;
    private TextView month;
    private TextView date;
    private View dateLayout;
    private TextView day;
    private TextView title;
    private TextView time;
    private TextView placeText;
    private TextView pendingText;
    private TextView sentText;
    private TextView ticketsCountText;
    private TextView ticketsStatusText;
    private LinearLayout ticketsLayout;

    /**
     * Chooses between the card layout and the plain layout when init inflates.
     */
    private boolean wrapInCard;
    /**
     * When false, init hides the tickets layout; nothing in this view shows it again.
     */
    private boolean isTicketsVisible;


    public BaseEventView(Context context) {
        this(context, null);
    }

    public BaseEventView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseEventView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads only attributes set on the XML tag, with no default style; the finally block
        // recycles the TypedArray even if reading throws.
        TypedArray eventView = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EventView, 0, 0);
        try {
            this.wrapInCard = eventView.getBoolean(R.styleable.EventView_wrapInCard, true);
            this.isTicketsVisible = eventView.getBoolean(R.styleable.EventView_ticketsVisible, true);
        } finally {
            eventView.recycle();
        }
    }

    /**
     * Not called from the constructors, so getPresenter must already return a presenter when a
     * subclass calls this.
     */
    protected void init() {
        if (wrapInCard) {
            // Both layouts must contain every id looked up below, since the setters use these
            // fields without null checks.
            inflate(getContext(), R.layout.axs_item_event, this);
        } else {
            inflate(getContext(), R.layout.axs_layout_event_view, this);
        }
        this.image = (ImageView) findViewById(R.id.event_image);
        this.month = (TextView) findViewById(R.id.month_text);
        this.date = (TextView) findViewById(R.id.date_text);
        this.dateLayout = findViewById(R.id.date_layout);
        this.day = (TextView) findViewById(R.id.day_text);
        this.title = (TextView) findViewById(R.id.title_text);
        this.time = (TextView) findViewById(R.id.time_text);
        this.placeText = (TextView) findViewById(R.id.place_text);
        this.ticketsCountText = (TextView) findViewById(R.id.count_text);
        this.ticketsStatusText = (TextView) findViewById(R.id.status_text);
        this.pendingText = (TextView) findViewById(R.id.pending_text);
        this.sentText = (TextView) findViewById(R.id.sent_text);
        this.ticketsLayout = (LinearLayout) findViewById(R.id.tickets_layout);
        if (!isTicketsVisible) {
            ticketsLayout.setVisibility(GONE);
        }

        // Attaching last means anything the presenter pushes from here on lands on bound views.
        getPresenter().onAttachView(this);
    }

    protected abstract BaseEventPresenter getPresenter();

    /**
     * Reads the URL from the presenter, so its init must have run. An empty URL leaves the image's
     * visibility unchanged. Picasso loads the image asynchronously into the view.
     */
    public void displayImageIfPossible() {
        String imageUrl = getPresenter().getImageUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            Picasso.get().load(imageUrl).into(image);
            image.setVisibility(VISIBLE);
        }
    }

    public void hideImage() {
        image.setVisibility(GONE);
    }

    @Override
    public void setTitle(String title) {
        this.title.setText(title);
    }

    @Override
    public void setDate(String month, String date, String day) {
        this.month.setText(month);
        this.date.setText(date);
        this.day.setText(day);
    }

    @Override
    public void setTime(String time) {
        this.time.setText(time);
    }

    @Override
    public void setPlace(String place) {
        this.placeText.setText(place);
    }

    @Override
    public void setTicketsCount(String ticketsCount) {
        this.ticketsCountText.setText(ticketsCount);
    }

    @Override
    public void setTicketsBackground(boolean filled) {
        // Unfilled uses the stroked background with CTA-coloured text; filled uses the filled
        // background with CTA text colour.
        if (!filled) {
            ticketsCountText.setBackgroundResource(R.drawable.axs_bg_ticket_stroked);
            ticketsCountText.setTextColor(getResources().getColor(R.color.axsSdkCtaColor));
        } else {
            ticketsCountText.setBackgroundResource(R.drawable.axs_bg_ticket_filled);
            ticketsCountText.setTextColor(getResources().getColor(R.color.axsSdkCtaTextColor));
        }
    }

    @Override
    public void setStatusText(String statusText) {
        this.ticketsStatusText.setText(statusText);
    }

    @Override
    public void setPendingVisible(boolean visible) {
        // Pending and sent texts are shown exclusively. For example, true shows pending, hides
        // sent, fills the date box with the CTA colour and draws month, date and day in the CTA
        // text colour; false reverses all of these.
        pendingText.setVisibility(visible ? VISIBLE : GONE);
        sentText.setVisibility(visible ? GONE : VISIBLE);
        dateLayout.setBackgroundResource(visible ? R.color.axsSdkCtaColor : R.drawable.axs_sent_date_bg);

        int colorResourceId = visible ? R.color.axsSdkCtaTextColor : R.color.axsSdkCtaColor;
        // ContextCompat resolves the colour against the context's theme.
        final int dateColor = ContextCompat.getColor(getContext(), colorResourceId);

        date.setTextColor(dateColor);
        month.setTextColor(dateColor);
        day.setTextColor(dateColor);
    }

    @Override
    public void setPendingEmail(String email) {
        pendingText.setText(getContext().getString(R.string.axs_pending_email, email));
    }

    @Override
    public void setSentEmail(String email) {
        sentText.setText(getContext().getString(R.string.axs_sent_email, email));
    }

    /**
     * The int is passed as the only format argument; for example, a "%d tickets" string with 3
     * gives "3 tickets".
     */
    @Override
    public String getString(int id, int format) {
        return getResources().getString(id, format);
    }

    @Override
    public String getString(int id) {
        return getResources().getString(id);
    }

    @Override
    public void setDeliveryDelayed(boolean delayed) {
        // Overwrites any pending email text set earlier, and false hides the pending text even if
        // setPendingVisible showed it.
        if (delayed) {
            pendingText.setVisibility(VISIBLE);
            pendingText.setText(getContext().getString(R.string.axs_delivery_delayed_text));
        } else {
            pendingText.setVisibility(GONE);
        }
    }

    @Override
    public void setTimeVisibility(boolean visible) {
        if (visible) {
            time.setVisibility(VISIBLE);
        } else {
            // GONE also removes the time view's space from the layout.
            time.setVisibility(GONE);
        }
    }


}
