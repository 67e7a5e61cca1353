/*
 * Binds social rows to list item views for the social hub list. Both Twitter row types share one
 * layout that shows the date, name and text. The thumbnail comes from the thumbnail cache when it
 * is already there and is fetched through the handler otherwise. setCacheListener can replace the
 * handler given at construction, and later fetches then use the new one.
 */
package com.belravel.nba.mobile.social.hub;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.nba.mobile.util.ImageCacheSetter;
import com.belravel.nhl.sabres.R;

public class SocialAdapter extends ArrayListAdapter<SocialRow> {
		
	private ImageCache.ImageCacheListener imageListener;
	private Handler handler;
	
	public SocialAdapter(Context context, Handler handler) {
		super(context);
		this.handler = handler;
	}
	
	public void setCacheListener(ImageCache.ImageCacheListener cacheListener, Handler handler)
	{
		imageListener = cacheListener;
		this.handler = handler;
	}
	
	@Override
	protected View getView(View v, SocialRow row, int position)
	{
		switch (row.type) {
		case HOME_TWITTER:
			return getTwitterView(v, row);
		case TWITTER:
			return getTwitterView(v, row);
		default:
			return null;
		}
	}
	
	private View getTwitterView(View v, SocialRow row) {
		// A recycled row view is reused as it is and only a null one is inflated, so every field
		// below must be rewritten for each row.
		if (v == null)
			v = inflate.inflate(R.layout.home_twitter_item_view, null);
		
		format.formatTextView(v, R.id.twitter_item_date, row.item.date_formatted);
		format.formatTextView(v, R.id.twitter_item_name, row.item.name);
		format.formatTextView(v, R.id.twitter_item_text, row.item.text);
		
		if (ThumbnailCache.containsImageForUrl(row.item.imageUrl)) {
			Bitmap thumb = ThumbnailCache.cachedImageForUrl(row.item.imageUrl);
			
			format.formatImageView(v, R.id.social_item_thumb, thumb);
		} else {
			// The thumbnail is cleared before the asynchronous fetch so that a recycled view does
			// not keep showing the previous row's image until the download arrives.
			ImageView im = (ImageView) v.findViewById(R.id.social_item_thumb);
			im.setImageBitmap(null);
			ThumbnailCache.retreiveImage(handler, row.item.imageUrl, new ImageCacheSetter(), v.findViewById(R.id.social_item_thumb));
		}
		
		v.setTag(row.item.text);
		
		return v;
	}
	
	@Override
	public int getViewTypeCount() {
		// Android needs item view types to lie between 0 and the count minus one, and returning
		// the enum size here with each type's ordinal below keeps to that range.
		return SocialRow.Type.values().length;
	}
	
	@Override
    public int getItemViewType(SocialRow item) {
		
        return item.type.ordinal();
    }
	
	@Override
	public boolean isEnabled(SocialRow row) {
		return true;
	}

}
