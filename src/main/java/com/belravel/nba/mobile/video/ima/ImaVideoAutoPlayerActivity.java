/*
 * Full-screen player for a media item, built on an ExoPlayer inside a PlayerView with a title
 * strip on top. onCreate either hands restored audio to the audio screen and closes, or builds the
 * views, logs the start and plays the URL. onStop saves a non-live item's position and pauses.
 * onDestroy detaches and releases the player. The saved position is read and written under
 * positionKey, in the default shared preferences.
 */
package com.belravel.nba.mobile.video.ima;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.model.MediaItem;
import com.belravel.nba.mobile.media.audio.redesignaudio.view.RedesignAudioActivity;

/**
 * Full-screen player for a video media item (audio restored from the docked player goes on to the
 * audio player screen): it starts playing at once, resuming a non-live item where it was last left (the docked player
 * stores that position), and stores the position again when it stops.
 */
public class ImaVideoAutoPlayerActivity extends AppCompatActivity {

    public static final String EXTRA_MEDIA_ITEM = "Video player activity extra media item";
    public static final String EXTRA_ANALYTICS_MAJOR = "Video player activity extra analytics major res";
    public static final String EXTRA_ANALYTICS_MINOR = "Video player activity extra analytics minor res";
    /**
     * When true and the item is audio, the item is not played here at all.
     */
    public static final String EXTRA_RESTORE_FROM_DOCKED = "AudioPlayer Restoration from docked player";

    private MediaItem mediaItem;
    private ExoPlayer player;
    private PlayerView playerView;
    private String analyticsMajor;
    private String analyticsMinor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mediaItem = (MediaItem) getIntent().getSerializableExtra(EXTRA_MEDIA_ITEM);
        // Audio restored from the docked player keeps playing in the app's audio player, which
        // shows it full screen.
        if (getIntent().getBooleanExtra(EXTRA_RESTORE_FROM_DOCKED, false)
                && mediaItem != null && mediaItem.type == MediaItem.Type.AUDIO) {
            Intent audio = new Intent(this, RedesignAudioActivity.class);
            // Only the analytics major is passed on, and the media item itself is not forwarded.
            audio.putExtra(RedesignAudioActivity.ANALYTICS_MAJOR, getIntent().getStringExtra(EXTRA_ANALYTICS_MAJOR));
            startActivity(audio);
            finish();
            return;
        }
        analyticsMajor = getIntent().getStringExtra(EXTRA_ANALYTICS_MAJOR);
        analyticsMinor = getIntent().getStringExtra(EXTRA_ANALYTICS_MINOR);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        playerView = new PlayerView(this);
        root.addView(playerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView titleView = new TextView(this);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        // The views are built before the null check below, so a missing item still shows an empty
        // title for the instant before finish.
        titleView.setText(mediaItem != null ? mediaItem.title : "");
        root.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        setContentView(root);
        setTitle(mediaItem != null ? mediaItem.title : "");

        // With no item or URL the screen closes before any player exists. onStop and onDestroy
        // both guard on player being null, so they do nothing then.
        if (mediaItem == null || mediaItem.url == null) {
            finish();
            return;
        }
        AnalyticsManager.registerEvent(analyticsMajor, analyticsMinor, "VOD_BEGIN");
        player = new ExoPlayer.Builder(this).build();
        playerView.setPlayer(player);
        player.setMediaSource(new ProgressiveMediaSource.Factory(new DefaultDataSource.Factory(this))
                .createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(Uri.parse(mediaItem.url))));
        player.prepare();
        // Live items always start at the live point, so no saved position is used for them.
        if (!mediaItem.live_event) {
            int position = PreferenceManager.getDefaultSharedPreferences(this).getInt(positionKey(), 0);
            // A stored 0 or no entry means start from the beginning, so seeking is skipped. For
            // example, a stored 90000 resumes 90 seconds in.
            if (position > 0) player.seekTo(position);
        }
        // Playback starts as soon as the player is ready, with no tap needed.
        player.setPlayWhenReady(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (player != null && mediaItem != null && !mediaItem.live_event) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            // The position is saved here, not in onDestroy, so it is stored whenever the screen
            // leaves view. It is written as milliseconds, the unit seekTo reads back.
            editor.putInt(positionKey(), (int) player.getCurrentPosition()).apply();
        }
        if (player != null) {
            // The player is paused but kept, so it is released only in onDestroy.
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            // The view is detached first, so it holds no released player.
            playerView.setPlayer(null);
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    /** The same key the docked player keeps the item's last position under. */
    private String positionKey() {
        // The title is joined straight onto the id, so title "Recap" with id 7 gives "Recap7".
        return mediaItem.title + mediaItem.id;
    }
}
