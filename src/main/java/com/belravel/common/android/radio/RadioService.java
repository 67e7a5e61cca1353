/*
 * Runs a Service that streams audio from a URL passed in the start intent. Each start that carries
 * a URL goes through play, which drops any current MediaPlayer before building a new one, so at
 * most one stream plays at a time. release is shared by play, its failure path and onDestroy.
 */
package com.belravel.common.android.radio;

import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.belravel.common.android.util.DLog;

/**
 * Plays a live radio stream in the background: started with the stream URL as extra
 * {@link #EXTRA_STREAM_URL}, it plays until stopped.
 */
public class RadioService extends Service {

    public static final String EXTRA_STREAM_URL = "radio service stream url";

    private MediaPlayer player;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start with a null intent or no URL leaves any current stream as it is.
        String url = intent == null ? null : intent.getStringExtra(EXTRA_STREAM_URL);
        if (url != null) {
            play(url);
        }
        // START_NOT_STICKY: if the system kills the service, it isn't recreated until something
        // starts it again.
        return START_NOT_STICKY;
    }

    private void play(String url) {
        release();
        try {
            player = new MediaPlayer();
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA).build());
            player.setDataSource(url);
            player.setOnPreparedListener(MediaPlayer::start);
            // Preparation runs off the calling thread; playback begins in the prepared listener,
            // not here.
            player.prepareAsync();
        } catch (Exception e) {
            DLog.e("RadioService", "Could not play " + url + ": " + e);
            // Releases the half-built player, so a failed setup leaves player null.
            release();
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
