/*
 * Downloads one thumbnail bitmap per media item type in background threads, caches them in a
 * shared map keyed by type, and hands them out with fallbacks. init starts one ImageDownloadThread
 * per enum value. Each thread builds a URL from the lowercased app id and its type, downloads the
 * bytes, decodes them with downsampling and stores the result under a lock on the map.
 * getGenericBitmap reads that same map under the same lock and locks on imageMap, so init must
 * have run before it is called. Until a download finishes, callers get the NEWS thumbnail or a
 * bundled drawable instead.
 */
package com.belravel.nba.mobile.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nhl.sabres.R;

import java.util.HashMap;

public class MediaIconFactory {
	
	/**
	 * Filled only by the download threads; every read and write in this class goes through
	 * synchronized(imageMap), and entries are only ever added.
	 */
	private static HashMap<MediaItem.Type, Bitmap> imageMap;
	/**
	 * Lazily decoded bundled fallback, shared by every type once loaded.
	 */
	private static Bitmap genericThumb;
	/**
	 * Makes init a one-time call, so the downloads start once per process; it is set only after
	 * all threads have been started.
	 */
	private static boolean init = false;
	private static final String IMAGE_URL_BASE = "http://media-assets.example/";
	private static final String IMAGE_FOLDER_PATH = "/images/thumbnails/thumbnail_";
	private static final String IMAGE_FILE_EXTENSION = ".jpg";
	
	public static void init(Context context) {
		if (init)
			return;
		
		// Sized to the number of enum values, since each type adds at most one entry.
		imageMap = new HashMap<>(MediaItem.Type.values().length);
		// The lowercased app id becomes the triCode path segment of every thumbnail URL.
		String appId = context.getString(R.string.app_id).toLowerCase();
		for (MediaItem.Type type : MediaItem.Type.values()) {
			// Each type gets its own thread, so the downloads run concurrently and may land in the
			// map in any order.
			if (type != null)
				new ImageDownloadThread(appId, type).start();
		}
		init = true;
	}
	
	public static Bitmap getGenericBitmap(Context context, MediaItem.Type type) {
		// Same lock as the writer in ImageDownloadThread.run, so the containsKey/get pair sees one
		// consistent state.
		synchronized (imageMap) {
			// Fallback order is the exact type, then the NEWS thumbnail, then the bundled
			// drawable; a type whose download failed while NEWS succeeded gets the NEWS bitmap.
			if (imageMap.containsKey(type))
				return imageMap.get(type);
			else if (imageMap.containsKey(MediaItem.Type.NEWS))
				return imageMap.get(MediaItem.Type.NEWS);
		}
		// Reached only when neither the type nor NEWS is cached; decoded once and then reused.
		if (genericThumb == null) {
			genericThumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.item_news_overlay_large_mob);
		}
		return genericThumb;
	}

	/**
	 * The checks run top to bottom and the first true one picks the host and folder, so reordering
	 * them changes URLs for apps that match more than one check. The first branch and the default
	 * encode the type with MediaItem.Type.toChar; the others use the first character of the enum's
	 * toString.
	 */
	private static String getBitmapUrl(String triCode, MediaItem.Type mediaType) {
		if (Config.APP_ID.startsWith("WNBA")) {
			return IMAGE_URL_BASE + "wnba/shared/" + triCode + IMAGE_FOLDER_PATH + MediaItem.Type.toChar(mediaType) + IMAGE_FILE_EXTENSION;
		} else if (Config.isBigEastApp()) {
			// substring(0,1) takes only the first character of the enum's string form as the file
			// suffix.
			return IMAGE_URL_BASE + "ncaa/shared/" + triCode + IMAGE_FOLDER_PATH + mediaType.toString().substring(0,1) + IMAGE_FILE_EXTENSION;
		} else if(Config.isNCAAApp()) {
			return IMAGE_URL_BASE + "ncaa/shared/" + triCode + IMAGE_FOLDER_PATH + mediaType.toString().substring(0,1) + IMAGE_FILE_EXTENSION;
		} else if(Config.isAHLApp()) {
			return IMAGE_URL_BASE + "ahl/shared/" + triCode + IMAGE_FOLDER_PATH + mediaType.toString().substring(0,1) + IMAGE_FILE_EXTENSION;
		} else if(Config.isNHLApp()) {
			return IMAGE_URL_BASE + "nhl/shared/" + triCode + IMAGE_FOLDER_PATH + mediaType.toString().substring(0,1) + IMAGE_FILE_EXTENSION;
		} else if(Config.isMLSApp()) {
			return IMAGE_URL_BASE + "mls/shared/" + triCode + IMAGE_FOLDER_PATH + mediaType.toString().substring(0,1) + IMAGE_FILE_EXTENSION;
		} else if (Config.isVenueApp()) {
			return IMAGE_URL_BASE + "venues/shared/" + triCode + IMAGE_FOLDER_PATH + mediaType.toString().substring(0,1) + IMAGE_FILE_EXTENSION;
		} else if(Config.isNFLApp()) {
			return IMAGE_URL_BASE + "nfl/shared/" + triCode + IMAGE_FOLDER_PATH + mediaType.toString().substring(0,1) + IMAGE_FILE_EXTENSION;
		} else if(Config.isAFLApp()) {
            return "http://assets-afl.example/shared/" + triCode + IMAGE_FOLDER_PATH + mediaType.toString().substring(0,1) + IMAGE_FILE_EXTENSION;
        } else if(Config.isNRLApp()) {
            return "http://assets-nrl.example/shared/" + triCode + IMAGE_FOLDER_PATH + mediaType.toString().substring(0,1) + IMAGE_FILE_EXTENSION;
        } else if(Config.isAllBlacksApp()) {
            return "http://assets-au.example/ru/shared/" + triCode + IMAGE_FOLDER_PATH + mediaType.toString().substring(0,1) + IMAGE_FILE_EXTENSION;
        }

        return IMAGE_URL_BASE + "nba/shared/" + triCode + IMAGE_FOLDER_PATH + MediaItem.Type.toChar(mediaType) + IMAGE_FILE_EXTENSION;
	}
	
	private static class ImageDownloadThread extends Thread {
		
		String triCode;
		MediaItem.Type type;
		
		public ImageDownloadThread(String triCode, MediaItem.Type type) {
			this.triCode = triCode;
			this.type = type;
		}
		
		@Override
		public void run() {
			BitmapFactory.Options opts;
	
			final String url = getBitmapUrl(triCode,type);
			Connection con = ConnectionFactory.getConnection(url,
					com.belravel.common.android.network.ConnectionFactory.RequestMethod.GET, null,
					null, null, false, false, true, 30000, 30000);

			// Null data means nothing usable came back; the type then stays absent from the map
			// and getGenericBitmap falls back.
			final byte[] data = con.data;
			if (data != null) {
				// Two-pass decode: getOpts reads only the dimensions, and this call decodes with
				// the resulting sample size.
				opts = getOpts(data);
				try {
					Bitmap temp = BitmapFactory
							.decodeByteArray(data, 0, data.length, opts);
				
					if (temp != null) {
						// Runs on a worker thread and writes a plain HashMap while the UI may be
						// reading it, so the map is locked.
						synchronized (imageMap) {
							imageMap.put(type, temp);
						}
					}
				} catch (OutOfMemoryError e) {
					DLog.e("Out of memory decoding (" + url + ")", e);
				}
			} else {
					DLog.v("MediaIconFactory: Connection data is null for url: " + url);
					DLog.v("MediaIconFactory: Connection response code for url: " + con.code);
			}
		}
		
		/**
		 * The longest side is divided by ImageCache.getMaxImageSize(0) and rounded up; for
		 * example, a 1000x600 image with a limit of 400 gives ceil(2.5) = 3, so every third pixel
		 * is sampled.
		 */
		private static BitmapFactory.Options getOpts(byte[] data) {
			int inSampleSize;
	
			// Decode image size without loading the whole thing into memory
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			int maxDim;
			if (opts.outWidth > opts.outHeight) {
				maxDim = opts.outWidth;
			} else {
				maxDim = opts.outHeight;
			}
	
			inSampleSize = (int) Math.ceil((double) maxDim
					/ (double) ImageCache.getMaxImageSize(0));
	
			// When the bounds could not be read, the ratio rounds to 0, and this clamps it to 1,
			// meaning no downsampling.
			if (inSampleSize == 0)
				inSampleSize = 1;
	
			// A fresh Options object leaves inJustDecodeBounds false, so the second decode
			// produces real pixels.
			opts = new BitmapFactory.Options();
	
			opts.inSampleSize = inSampleSize;
			opts.inPurgeable = true;
			opts.inInputShareable = true;

			return opts;
		}
	}

}
