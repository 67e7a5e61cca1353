package com.belravel.nba.mobile.media.photos.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.nba.mobile.media.photos.data.Photo;

import java.util.ArrayList;
import java.util.List;

/**
 * The tiles of the photo gallery grid: photo thumbnails (square in grid mode, full width in list
 * mode) and the ad tiles placed among them. Every tile takes the click listener the screen gives.
 */
public class PhotoGridThumbsAdapter extends RecyclerView.Adapter<PhotoGridThumbsAdapter.ViewHolder> {

    private final Context context;
    private final View.OnClickListener onClickListener;
    private final String analyticsMajor;
    private final String analyticsMinor;
    private List<Photo> photos = new ArrayList<>();
    private boolean isViewGrid = true;
    private int numAds;

    public PhotoGridThumbsAdapter(Context context, View.OnClickListener onClickListener, String analyticsMajor, String analyticsMinor) {
        this.context = context;
        this.onClickListener = onClickListener;
        this.analyticsMajor = analyticsMajor;
        this.analyticsMinor = analyticsMinor;
    }

    public void setIsViewGrid(boolean isViewGrid) {
        this.isViewGrid = isViewGrid;
    }

    /** The number of inline ads placed among the photos. */
    public void setNumAds(int numAds) {
        this.numAds = numAds;
    }

    public void updateData(List<Photo> photos) {
        this.photos = photos;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setAdjustViewBounds(true);
        imageView.setOnClickListener(onClickListener);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Photo photo = photos.get(position);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        boolean fullWidth = photo.isAd || !isViewGrid;
        int tileWidth = fullWidth ? width : width / 2;
        // Photo tiles are square in grid mode; list tiles and ads keep a 3:2 shape.
        int tileHeight = fullWidth ? tileWidth * 2 / 3 : tileWidth;
        holder.imageView.setLayoutParams(new RecyclerView.LayoutParams(tileWidth, tileHeight));
        holder.imageView.setContentDescription(photo.caption);
        String url = fullWidth ? photo.imageUrl : photo.thumbUrl;
        if (!TextUtils.isEmpty(url)) {
            Picasso.get().load(url).into(holder.imageView);
        } else {
            holder.imageView.setImageDrawable(null);
        }
        if (photo.isAd) {
            AnalyticsManager.registerInlineAdOnScreenEvent(analyticsMajor, analyticsMinor, photo.id, null, String.valueOf(photo.adIndex), !TextUtils.isEmpty(photo.adUnitId));
        }
    }

    @Override
    public int getItemCount() {
        return photos == null ? 0 : photos.size();
    }
}
