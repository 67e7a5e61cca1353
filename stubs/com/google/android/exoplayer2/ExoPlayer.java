// Stands in for ExoPlayer 2's ExoPlayer (not served): a player that decodes nothing; it keeps the playback state
// (idle, ready, ended), the play/pause flag and the position (advancing with the clock while playing).
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.concurrent.CopyOnWriteArrayList;

public class ExoPlayer implements Player {
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private MediaSource mediaSource;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private long positionMs;
    private long playingSinceMs = -1;

    private ExoPlayer() {
    }

    public static final class Builder {
        public Builder(Context context) {
        }

        public ExoPlayer build() {
            return new ExoPlayer();
        }
    }

    public void setMediaSource(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        positionMs = 0;
        restartClock();
        setPlaybackState(STATE_IDLE);
    }

    public MediaSource getMediaSource() {
        return mediaSource;
    }

    @Override
    public void prepare() {
        if (mediaSource != null) {
            // Jumps straight to STATE_READY without loading anything, whereas ExoPlayer reports
            // STATE_BUFFERING first.
            setPlaybackState(STATE_READY);
        }
    }

    @Override
    public void release() {
        playWhenReady = false;
        mediaSource = null;
        listeners.clear();
        playbackState = STATE_IDLE;
    }

    @Override
    public void addListener(Listener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        positionMs = getCurrentPosition();
        this.playWhenReady = playWhenReady;
        restartClock();
    }

    @Override
    public void seekTo(long positionMs) {
        this.positionMs = Math.max(0, positionMs);
        restartClock();
    }

    @Override
    public long getCurrentPosition() {
        if (playingSinceMs < 0) {
            return positionMs;
        }
        // The position keeps growing with the clock, so this stub never reaches STATE_ENDED,
        // unlike ExoPlayer, which ends at the media's duration.
        return positionMs + (SystemClock.elapsedRealtime() - playingSinceMs);
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    private void restartClock() {
        playingSinceMs = playWhenReady && playbackState == STATE_READY ? SystemClock.elapsedRealtime() : -1;
    }

    private void setPlaybackState(int state) {
        if (playbackState == state) {
            return;
        }
        positionMs = getCurrentPosition();
        playbackState = state;
        restartClock();
        for (Listener listener : listeners) {
            listener.onPlaybackStateChanged(state);
        }
    }
}
