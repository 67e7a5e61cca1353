/*
 * Shows a list of named filter presets as text rows, each preset being a key paired with a map
 * from strings to string lists. Tapping a row hands that preset's map, a true flag and the row's
 * label to the OnPresetSelected listener. Removal is also delegated to the listener, which changes
 * the backing data, while the adapter only looks the entry up and announces the change.
 */
package com.belravel.nba.mobile.media.video.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.nba.mobile.media.video.data.VideoKeyValuePair;
import com.belravel.nhl.sabres.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class PresetAdapter extends RecyclerView.Adapter<PresetAdapter.ViewHolder>
{
    private OnPresetSelected mListener;
    private Context mContext;
    /**
     * Stored by reference rather than copied, so the rows show whatever the caller's list holds
     * after a notify.
     */
    private ArrayList<VideoKeyValuePair<HashMap<String,LinkedList<String>>>> presets;

    public interface OnPresetSelected
    {
        void selected(HashMap<String,LinkedList<String>> data, boolean findData, String key);
        void remove(int position);
    }

    public void setOnPresetSelectedListener(OnPresetSelected listener)
    {
        this.mListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView textView;

        public ViewHolder(View view)
        {
            super(view);
            textView = (TextView)view.findViewById(R.id.filter_video_preset_list_row_text);
            view.setOnClickListener(this);
            // The label view is stored as the row's tag so that onClick can read the text shown on
            // the row.
            view.setTag(textView);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be NO_POSITION (-1) while the layout is changing, so such
            // taps are ignored.
            int position = getAdapterPosition();
            if(position == RecyclerView.NO_POSITION)
            {
                return;
            }
            VideoKeyValuePair<HashMap<String,LinkedList<String>>> data = presets.get(position);
            if(mListener != null)
            {
                if(view.getTag() != null && view.getTag() instanceof TextView)
                {
                    // The key passed is the row text, which onBindViewHolder set from the preset's
                    // key.
                    mListener.selected(data.getValue(), true, ((TextView)view.getTag()).getText().toString());
                }
            }
        }
    }

    public PresetAdapter(Context context, ArrayList<VideoKeyValuePair<HashMap<String,LinkedList<String>>>> data)
    {
        this.presets = data;
        this.mContext = context;
    }

    @Override
    public PresetAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int i)
    {
        View view = View.inflate(mContext, R.layout.filter_video_preset_row, null);
        PresetAdapter.ViewHolder holder = new PresetAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(PresetAdapter.ViewHolder viewHolder, int position)
    {
        VideoKeyValuePair<HashMap<String,LinkedList<String>>> obj = presets.get(position);
        viewHolder.textView.setText(obj.getKey());
    }

    @Override
    public int getItemCount()
    {
        return presets.size();
    }

    /**
     * Swaps the list reference without any change notification, so the caller must notify the
     * adapter for the rows to update.
     */
    public void updatePresets(ArrayList<VideoKeyValuePair<HashMap<String,LinkedList<String>>>> data)
    {
        presets = data;
    }

    /**
     * Looks up the preset at pos, asks the listener to remove it from the data, then animates that
     * row's removal; pos must lie within the current list.
     */
    public void remove(int pos)
    {
        VideoKeyValuePair<HashMap<String,LinkedList<String>>> removed = presets.get(pos);

        if(presets.contains(removed))
        {
            mListener.remove(pos);
            notifyItemRemoved(pos);
        }
    }
}
