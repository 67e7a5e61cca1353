/*
 * Renders location rows from a list of SiteSkin items and reports taps to a listener, which the
 * presenter supplies. refreshData replaces the whole list and redraws it. The check mark and bold
 * text follow the site skin id stored in SiteSkinConfigs, not checkedPosition. checkedPosition
 * only suppresses repeated taps on the row last tapped or last set through setSelectedLocationId.
 */
package com.belrelia.sdk.ui.presentation.marketplace;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrelia.sdk.core.SiteSkinConfigs;
import com.belrelia.sdk.core.models.flashseats.SiteSkin;
import com.belrelia.sdk.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter for list of locations
 */
@Deprecated
public class LocationFilterAdapter extends RecyclerView.Adapter<LocationFilterAdapter.LocationViewHolder> {
    private List<SiteSkin> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    /**
     * Index of the row treated as already selected; -1 means none, so the first tap on any row is
     * forwarded.
     */
    private int checkedPosition = -1;

    public LocationFilterAdapter(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new LocationViewHolder(inflater.inflate(R.layout.axs_item_location, parent, false));
    }

    @Override
    public void onBindViewHolder(LocationViewHolder holder, int position) {
        SiteSkin locationData = data.get(position);
        holder.location.setText(locationData.name);
        SiteSkin locationItem = data.get(position);
        // The stored id is compared as a string, so a stored "12" matches siteSkinId 12. Both
        // branches set typeface and check visibility because holders are recycled and would
        // otherwise keep another row's state.
        if (SiteSkinConfigs.getFlashSeatsSiteSkinId().equals(String.valueOf(locationItem.siteSkinId))) {
            holder.location.setTypeface(null, Typeface.BOLD);
            holder.check.setVisibility(View.VISIBLE);
        } else {
            holder.location.setTypeface(null, Typeface.NORMAL);
            holder.check.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void refreshData(List<SiteSkin> locations) {
        // checkedPosition is not reset here, so after a refresh it still points at the old index.
        data.clear();
        data.addAll(locations);
        notifyDataSetChanged();
    }

    class LocationViewHolder extends RecyclerView.ViewHolder {
        private TextView location;
        private ImageView check;

        LocationViewHolder(View itemView) {
            super(itemView);
            location = (TextView) itemView.findViewById(R.id.location_text);
            check = (ImageView) itemView.findViewById(R.id.location_check);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // For example, after tapping row 2, a second tap on row 2 returns here without
                    // calling the listener again.
                    if (position == checkedPosition) {
                        //Item is already selected, no need of processing any selection
                        return;
                    }
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(data.get(position));
                        // The position is recorded only when a listener exists; without one every
                        // tap is ignored and nothing counts as selected.
                        checkedPosition = position;
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(SiteSkin data);
    }

    /**
     * Scans for the first item with this id; if none matches, checkedPosition and the rows stay
     * unchanged.
     */
    public void setSelectedLocationId(int siteSkinId) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).siteSkinId == siteSkinId) {
                checkedPosition = i;
                notifyDataSetChanged();
                break;
            }
        }
    }

}
