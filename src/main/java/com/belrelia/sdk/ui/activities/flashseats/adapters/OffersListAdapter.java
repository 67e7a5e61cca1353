/*
 * Turns marketplace offers into RecyclerViewRow items and shows each one as an OfferEventView row
 * built in code. getAdapterItemList wraps the offers in order, and setAdapterItems swaps in the
 * whole list and refreshes. Each view holder remembers the offer it was last bound to, so its
 * click can start FindTicketsWizardActivity with that offer's id. The context passed to the
 * constructor, not the parent's context, is the one that starts the wizard.
 */
package com.belrelia.sdk.ui.activities.flashseats.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belrelia.sdk.core.models.flashseats.Offer;
import com.belrelia.sdk.ui.adapters.RecyclerViewRow;
import com.belrelia.sdk.ui.activities.flashseats.marketplace.findticketswizard.FindTicketsWizardActivity;
import com.belrelia.sdk.ui.enums.RecyclerViewRowType;
import com.belrelia.sdk.ui.listeners.OnIntendedClickListener;
import com.belrelia.sdk.ui.presentation.myevents.events.OfferEventView;

import java.util.ArrayList;
import java.util.List;

/**
 * The marketplace offers, one event row each; a tap opens the find tickets wizard for the offer.
 */
@Deprecated
public class OffersListAdapter extends RecyclerView.Adapter<OffersListAdapter.OfferViewHolder> {

    /**
     * May be null, in which case getItemCount reports zero. The data of every row must be an
     * Offer, because binding casts it.
     */
    private List<RecyclerViewRow> items;
    private final Context context;

    public OffersListAdapter(List<RecyclerViewRow> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * One row per offer, in the given order.
     */
    public static List<RecyclerViewRow> getAdapterItemList(List<Offer> offers) {
        List<RecyclerViewRow> rows = new ArrayList<>();
        // Null offers give an empty list, never null.
        if (offers != null) {
            for (Offer offer : offers) {
                rows.add(new RecyclerViewRow(RecyclerViewRowType.ROW, offer));
            }
        }
        return rows;
    }

    public void setAdapterItems(List<RecyclerViewRow> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public OfferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        OfferEventView view = new OfferEventView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new OfferViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OfferViewHolder holder, int position) {
        Offer offer = (Offer) items.get(position).getRowData();
        // Set before the event check, so a click always acts on the offer currently bound, even
        // when that offer has no event.
        holder.offer = offer;
        if (offer.getEvent() != null) {
            holder.eventView.setOrder(offer.getEvent());
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    class OfferViewHolder extends RecyclerView.ViewHolder {
        final OfferEventView eventView;
        Offer offer;

        OfferViewHolder(OfferEventView itemView) {
            super(itemView);
            eventView = itemView;
            itemView.setOnClickListener(new OnIntendedClickListener() {
                @Override
                public void onIntendedClick() {
                    // Ignores a click on a holder that has not been bound yet.
                    if (offer == null) {
                        return;
                    }
                    // The wizard looks the offer up in the cache by this id.
                    Intent intent = new Intent(context, FindTicketsWizardActivity.class);
                    intent.putExtra("selectedOffer", offer.getOfferId());
                    context.startActivity(intent);
                }
            });
        }
    }
}
