/*
 * Shows a list of tickets in a RecyclerView as one header row followed by one row per ticket, lets
 * the user toggle rows selected and reports the selected ticket ids to a listener. setTickets
 * builds the shared rows list and refreshes everything. getItemViewType passes each row's type
 * ordinal to onCreateViewHolder, which picks the layout, and onBindViewHolder fills ticket rows
 * and stores their position in the holder. A click flips that row's flag in rows and sends
 * getSelectedTickets to the listener. The setters for selection and list mode do not refresh the
 * list, so their values apply only when rows are next bound or attached.
 */
package com.belrelia.sdk.ui.activities.flashseats.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belrelia.sdk.core.entities.network.responses.GsonTicket;
import com.belrelia.sdk.core.models.TicketContainer;
import com.belrelia.sdk.ui.R;
import com.belrelia.sdk.ui.adapters.RecyclerViewRow;
import com.belrelia.sdk.ui.enums.RecyclerViewRowType;
import com.belrelia.sdk.ui.listeners.OnTicketListCheckedListener;
import com.belrelia.sdk.ui.utilities.UnitUtils;

import java.util.ArrayList;
import java.util.List;

@Deprecated
@SuppressWarnings("unused")
public class TicketListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setTickets runs, and getItemCount reports 0 meanwhile. Index 0 is the header and
     * ticket i sits at i + 1; holders and getSelectedTickets both read this list.
     */
    private List<RecyclerViewRow> rows;
    private boolean ticketSelectionEnabled = true;
    private ListMode listMode = ListMode.DEFAULT;

    private final Context context;
    private OnTicketListCheckedListener onTicketListCheckedListener;

    public enum ListMode {
        DEFAULT,
        FOR_SELL
    }

    public TicketListAdapter(Context context) {
        this.context = context;
    }

    public void setOnTicketListCheckedListener(OnTicketListCheckedListener onTicketListCheckedListener){
        this.onTicketListCheckedListener = onTicketListCheckedListener;
    }

    public void setTicketSelectionEnabled(boolean ticketSelectionEnabled){
        this.ticketSelectionEnabled = ticketSelectionEnabled;
    }
    public void setListMode(ListMode listMode){
        this.listMode = listMode;
    }

    /**
     * Used for header and ticket rows alike, so views missing from the header layout are left null
     * by findViewById.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements ImageView.OnClickListener {

        /**
         * Adapter position written by onBindViewHolder; onClick uses it to find its row in rows.
         */
        int index = 0;
        LinearLayout ticketContainer;
        TextView rowText;
        TextView sectionText;
        TextView sectionPriceCodeDescriptionText;
        TextView seatText;
        TextView numTv;
        ImageView checkboxImage;
        TextView checkboxPadding;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            ticketContainer = itemView.findViewById(R.id.ticketContainer);
            rowText = itemView.findViewById(R.id.row);
            sectionText = itemView.findViewById(R.id.section);
            sectionPriceCodeDescriptionText = itemView.findViewById(R.id.sectionPriceCodeDescription);
            seatText = itemView.findViewById(R.id.seat);
            numTv = itemView.findViewById(R.id.num_tv);
            checkboxImage = itemView.findViewById(R.id.checkbox_image);
            checkboxPadding = itemView.findViewById(R.id.checkbox_space);
        }

        @Override
        public void onClick(View view) {
            // Holders whose layout has no checkbox view, such as the header, ignore clicks.
            if(checkboxImage == null){
                return;
            }
            // The view and the row model are both updated before the listener is called, so the id
            // list it receives already reflects this click.
            boolean isSelected = !rows.get(index).isSelected();
            setSelectedState(isSelected);
            rows.get(index).setSelected(isSelected);


            if(onTicketListCheckedListener != null) {
                onTicketListCheckedListener.onTicketRowChecked(getSelectedTickets());
            }
        }

        /**
         * Unselected shows the count circle tinted with the quaternary color; selected shows the
         * check circle tinted with the call-to-action color.
         */
        private void setSelectedState(boolean isSelected) {
            if (!isSelected) {
                setTicketSelectedDrawables(R.drawable.axs_ticket_count_circle_primary);
                checkboxImage.setColorFilter(ContextCompat.getColor(context, R.color.axsSdkQuaternaryColor));
            } else {
                setTicketSelectedDrawables(R.drawable.axs_ic_check_circle_black_24dp);
                checkboxImage.setColorFilter(ContextCompat.getColor(context, R.color.axsSdkCtaColor));
            }
        }

        private void setTicketSelectedDrawables(int ticketCountCircleSecondary) {
            checkboxImage.setImageDrawable(ContextCompat.getDrawable(context, ticketCountCircleSecondary));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        // viewType is the RecyclerViewRowType ordinal from getItemViewType. HEADER gets the header
        // layout at a fixed 26dp height converted to pixels; every other type, FOOTER included,
        // gets the ticket row layout.
        if (viewType == RecyclerViewRowType.HEADER.ordinal()) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.axs_view_tickets_header, viewGroup, false);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UnitUtils.dpToPx(26)));
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.axs_view_tickets_row, viewGroup, false);
        }
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Header and footer rows have nothing to bind.
        if(isHeaderOrFooter(rows.get(position)) && viewHolder instanceof ItemViewHolder){
            return;
        }

        if(!isHeaderOrFooter(rows.get(position)) && viewHolder instanceof ItemViewHolder){

            ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
            // The cast holds because getRowsFromTicketModels stores a TicketContainer in every ROW
            // entry.
            TicketContainer model = (TicketContainer) rows.get(position).getRowData();

            itemViewHolder.rowText.setText(model.getRow());
            itemViewHolder.sectionText.setText(model.getSection());
            if(!TextUtils.isEmpty(model.getSectionPriceCodeDescription())) {
                itemViewHolder.sectionPriceCodeDescriptionText.setText(model.getSectionPriceCodeDescription());
                itemViewHolder.sectionPriceCodeDescriptionText.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.sectionPriceCodeDescriptionText.setVisibility(View.GONE);
            }
            itemViewHolder.seatText.setText(model.getSeat());
            // Kept so a later click on this holder addresses the same row.
            itemViewHolder.index = position;

            itemViewHolder.checkboxImage.setVisibility(ticketSelectionEnabled ? View.VISIBLE : View.GONE);

            // In sell mode a ticket whose getCanSell is false is drawn at half opacity and its row
            // view is disabled.
            if(listMode == ListMode.FOR_SELL && model instanceof GsonTicket) {
                GsonTicket gsonTicket = (GsonTicket) model;
                itemViewHolder.itemView.setEnabled(gsonTicket.getCanSell());
                itemViewHolder.itemView.setAlpha(
                        gsonTicket.getCanSell()
                                ? 1
                                : 0.5f
                );
            }

            // With selection off the row shows its adapter position; because the header takes
            // position 0, the first ticket shows 1.
            if(!ticketSelectionEnabled){
                itemViewHolder.numTv.setVisibility(View.VISIBLE);
                itemViewHolder.numTv.setText(String.valueOf(position));
            } else {
                // Holders are recycled between positions, so the check state is restored from the
                // row model on every bind.
                itemViewHolder.setSelectedState(rows.get(position).isSelected());
            }
        }
    }

    @Override
    public int getItemCount() {
        // Null-safe so the list can be shown before any tickets are set.
        return (rows != null ? rows.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal becomes the viewType that onCreateViewHolder compares against HEADER.
        return rows.get(position).getType().ordinal();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Runs on every attach; in FOR_SELL mode a row with getCanSell() false stays disabled.
        boolean enabled = ticketSelectionEnabled;
        // A holder that is not bound to a position yet reports NO_POSITION, and the check below
        // skips the rows lookup in that case.
        int position = holder.getAdapterPosition();
        if (enabled && listMode == ListMode.FOR_SELL && position != RecyclerView.NO_POSITION
                && rows.get(position).getRowData() instanceof GsonTicket) {
            enabled = ((GsonTicket) rows.get(position).getRowData()).getCanSell();
        }
        holder.itemView.setEnabled(enabled);
    }

    public void setTickets(List<TicketContainer> tickets) {
        this.rows = getRowsFromTicketModels(tickets);
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    private void setRows(List<RecyclerViewRow> rows) {
        this.rows = rows;
        notifyDataSetChanged();
    }

    private boolean isHeaderOrFooter(RecyclerViewRow row) {
        return row.getType() == RecyclerViewRowType.HEADER || row.getType() == RecyclerViewRowType.FOOTER;
    }

    /**
     * Assigns rows as a side effect and also returns it, and setTickets then stores the same list
     * again. For three tickets the result holds four rows, with the header at 0. A null tickets
     * list throws in the loop.
     */
    private List<RecyclerViewRow> getRowsFromTicketModels(List<TicketContainer> tickets) {
        rows = new ArrayList<>();
        // Anonymous RecyclerViewRow subclass whose initializer block sets the type; header rows
        // carry no row data.
        rows.add(new RecyclerViewRow() {{
            setType(RecyclerViewRowType.HEADER);
        }});

        for (final TicketContainer ticket : tickets) {
            rows.add(new RecyclerViewRow() {{
                setRowData(ticket);
                setType(RecyclerViewRowType.ROW);
            }});
        }

        return rows;
    }

    /**
     * Walks rows in order and collects the id of each selected row into a new list, which is empty
     * when nothing is selected. It needs setTickets to have been called first, since rows is null
     * until then.
     */
    public List<String> getSelectedTickets() {
        List<String> selectedOrders = new ArrayList<>();

        for(RecyclerViewRow row : rows){
            if(row.isSelected()) {
                selectedOrders.add(((TicketContainer)row.getRowData()).getId());
            }
        }

        return selectedOrders;
    }
}
