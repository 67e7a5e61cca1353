/*
 * A static helper, not an Activity itself, that sends a media item to the screen for its type and
 * tracks which items were opened. It builds one Intent per type with that screen's extras, marks
 * the item read, and then starts the screen. The read list is a string set of item ids in a
 * private SharedPreferences file, shared by markItemAsRead and isItemRead.
 */
package com.belravel.nba.mobile.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.belravel.common.android.model.MediaItem;
import com.belravel.nba.mobile.media.audio.redesignaudio.view.RedesignAudioActivity;
import com.belravel.nba.mobile.media.photos.RedesignPhotoGridThumbsActivity;
import com.belravel.nba.mobile.video.ima.ImaVideoAutoPlayerActivity;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nhl.sabres.R;

import java.util.HashSet;
import java.util.Set;

/**
 * Opens a media item in the screen for its type (audio player, video player, photo gallery, or the
 * in-app web page for articles and other items) and keeps the set of items the user has opened.
 */
public class MediaActivity {

    private static final String READ_ITEMS_PREFS = "media activity read items";
    private static final String READ_ITEMS_KEY = "read item ids";

    public static void playMediaItem(Context context, MediaItem item, String analyticsMajor) {
        // A null minor makes the full overload use the item's id.
        playMediaItem(context, item, analyticsMajor, null);
    }

    /**
     * @param analyticsMajor the analytics section the item is opened from (e.g. "VOD"), or null for
     *                       the player's default
     * @param analyticsMinor the analytics minor string, or null for the item's id
     */
    public static void playMediaItem(Context context, MediaItem item, String analyticsMajor, String analyticsMinor) {
        // Without a context or an item, nothing opens and nothing is marked.
        if (context == null || item == null) return;
        String minor = analyticsMinor != null ? analyticsMinor : item.id;
        Intent intent;
        if (item.type == MediaItem.Type.AUDIO) {
            intent = new Intent(context, RedesignAudioActivity.class);
            intent.putExtra(RedesignAudioActivity.MEDIA_ID, item.id);
            // Audio defaults the major to "POD" and sends no minor.
            intent.putExtra(RedesignAudioActivity.ANALYTICS_MAJOR, analyticsMajor != null ? analyticsMajor : "POD");
        } else if (item.type == MediaItem.Type.VIDEO) {
            intent = new Intent(context, ImaVideoAutoPlayerActivity.class);
            // Video gets the whole item rather than only its id.
            intent.putExtra(ImaVideoAutoPlayerActivity.EXTRA_MEDIA_ITEM, item);
            intent.putExtra(ImaVideoAutoPlayerActivity.EXTRA_ANALYTICS_MAJOR, analyticsMajor != null ? analyticsMajor : "VOD");
            intent.putExtra(ImaVideoAutoPlayerActivity.EXTRA_ANALYTICS_MINOR, minor);
        } else if (item.type == MediaItem.Type.PHOTOS) {
            intent = new Intent(context, RedesignPhotoGridThumbsActivity.class);
            // Photos open the gallery by id under the photos loading path resource, using literal
            // extra keys.
            intent.putExtra("Photo thumbs activity extra path", context.getString(R.string.LOADING_PATH_PHOTOS));
            intent.putExtra("Photo thumbs activity extra gallery id", item.id);
            intent.putExtra("Photo thumbs activity extra gallery type", "MEDIA");
        } else {
            intent = new Intent(context, WebActivity.class);
            intent.putExtra(WebActivity.EXTRA_URL, item.url);
            intent.putExtra(WebActivity.EXTRA_TITLE, item.title);
            // When no major is given the extra is left out, so the web screen keeps its own
            // default.
            if (analyticsMajor != null) intent.putExtra(WebActivity.EXTRA_ANALYTICS_MAJOR, analyticsMajor);
            intent.putExtra(WebActivity.EXTRA_ANALYTICS_MINOR, minor);
        }
        // Starting an activity from a non-Activity context, such as the application, needs a new
        // task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Marking happens first, so the item counts as read even if starting the screen fails.
        markItemAsRead(item, context);
        context.startActivity(intent);
    }

    /** Records that the user opened the item; live events are never marked. */
    public static void markItemAsRead(MediaItem item, Context context) {
        if (item == null || context == null || item.id == null || item.live_event) return;
        SharedPreferences prefs = context.getSharedPreferences(READ_ITEMS_PREFS, Context.MODE_PRIVATE);
        // Copied into a new set because the set from getStringSet must not be changed in place.
        // Writing back a new instance also makes the change persist.
        Set<String> ids = new HashSet<>(prefs.getStringSet(READ_ITEMS_KEY, new HashSet<>()));
        // add returns false for an id already stored, which skips a needless write.
        if (ids.add(item.id)) {
            prefs.edit().putStringSet(READ_ITEMS_KEY, ids).apply();
        }
    }

    /** Whether the user has opened the item before. */
    public static boolean isItemRead(MediaItem item, Context context) {
        if (item == null || context == null || item.id == null) return false;
        SharedPreferences prefs = context.getSharedPreferences(READ_ITEMS_PREFS, Context.MODE_PRIVATE);
        // Live events are not excluded here, but markItemAsRead never stores them, so they always
        // read as unread.
        return prefs.getStringSet(READ_ITEMS_KEY, new HashSet<>()).contains(item.id);
    }
}
