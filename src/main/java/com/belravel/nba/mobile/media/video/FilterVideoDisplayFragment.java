/*
 * Displays the media items of the current video filter in a pull-to-refresh list, with an optional
 * description line and an overlay that stays until the user dismisses it. getInstance hands out
 * one shared fragment. onAttach stores the context and, if the host implements
 * VideoRefreshListener, forwards pulls to it. onCreate builds the layout manager, adapter and
 * preferences, and onCreateView wires them to the views. The host then pushes results through
 * setData, which fills the adapter and ends the refresh spinner.
 */
package com.belravel.nba.mobile.media.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.share.widget.ShareDialog;
import com.belravel.common.android.fragment.YinzSupportFragment;
import com.belravel.common.android.model.MediaItem;
import com.belravel.nba.mobile.home.recycler.MediaRecyclerViewAdapter;
import com.belravel.nhl.sabres.R;

import java.util.ArrayList;
import java.util.List;

public class FilterVideoDisplayFragment extends YinzSupportFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener
{
    /**
     * Implemented by the host to reload the filtered videos when the user pulls the list down.
     */
    public interface VideoRefreshListener
    {
        void onRefresh();
    }

    /**
     * A single shared instance is returned by getInstance until it is destroyed, so every caller
     * gets the same fragment object and the same adapter.
     */
    private static FilterVideoDisplayFragment fragment;

    private MediaRecyclerViewAdapter adapter;
    private Context mContext;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private VideoRefreshListener mListener;
    private SharedPreferences preferences;
    private ImageView overlay;
    private TextView filterDescription;

    /**
     * Preference key that is set once the user taps the overlay away; while it is unset, each
     * setData call shows the overlay again.
     */
    private String LIST_OVERLAY_ACKED = "list overlay acked";

    public static FilterVideoDisplayFragment getInstance()
    {
        if (fragment == null)
        {
            fragment = new FilterVideoDisplayFragment();
        }

        return fragment;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        mContext = context;
        if(context instanceof VideoRefreshListener)
            mListener = (VideoRefreshListener)context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        layoutManager = new LinearLayoutManager(getActivity());

        adapter = new MediaRecyclerViewAdapter();

        shareDialog = new ShareDialog(this);

        // mContext is set in onAttach, which runs before onCreate, so the default preferences can
        // be opened here.
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        mContext = null;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Clears the shared reference only if it still points at this fragment, so destroying an
        // older instance does not drop a newer one handed out by getInstance.
        if (fragment == this)
            fragment = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if(rootView != null)
        {
            RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.filter_video_recycler_view);
            if (recyclerView != null)
            {
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
            }

            swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.filter_video_swipe_refresh_layout);
            if(swipeRefreshLayout != null)
                swipeRefreshLayout.setOnRefreshListener(this);

            overlay = (ImageView) rootView.findViewById(R.id.filter_video_display_overlay);
            if(overlay != null)
                overlay.setOnClickListener(this);

            filterDescription = (TextView) rootView.findViewById(R.id.filter_description);
        }

        return rootView;
    }

    public void setData(MediaItem[] data, String filterDescription)
    {
        List<MediaItem> list = new ArrayList<>();
        for (int i=0;i<data.length;i++)
        {
            MediaItem item = data[i];
            // Items are tagged in place with this screen's analytics major string and their index
            // as the minor string, so three items get "0", "1" and "2". data must be non-null, and
            // onCreateView must already have run, because the swipe layout and overlay are used
            // below.
            item.setResourceMajor(getAnalyticsMajorString());
            item.setResourceMinor(String.valueOf(i));
            list.add(item);
        }
        adapter.setItems(list);
        adapter.notifyDataSetChanged();

        if (swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);

        boolean overlayAcked = preferences.getBoolean(LIST_OVERLAY_ACKED,false);
        if(!overlayAcked)
            overlay.setVisibility(View.VISIBLE);

        // Null or empty text keeps the previous description; the parameter shadows the field,
        // hence this.filterDescription for the view.
        if (!TextUtils.isEmpty(filterDescription) && this.filterDescription != null)
        {
            this.filterDescription.setText(filterDescription);
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.filter_video_display_fragment;
    }

    @Override
    public void onRefresh()
    {
        if(mListener != null)
            mListener.onRefresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A tap on the overlay hides it and records the acknowledgement in preferences, so later
        // setData calls leave it hidden.
        if(v.getId() == overlay.getId()) {
            v.setVisibility(View.GONE);
            preferences.edit().putBoolean(LIST_OVERLAY_ACKED,true).apply();
        }
    }
}
