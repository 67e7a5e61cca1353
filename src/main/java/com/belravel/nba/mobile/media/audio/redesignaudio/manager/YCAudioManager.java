/*
 * Contract of the shared audio player. State is exposed as read-only LiveData for screens to
 * observe, and playback is driven through two actions. YCAudioPlayer implements it.
 */
package com.belravel.nba.mobile.media.audio.redesignaudio.manager;

import android.media.MediaPlayer;

import androidx.lifecycle.LiveData;

import com.belravel.common.android.model.MediaItem;

/**
 * The app's single audio (podcast / radio) player, shared by the full-screen audio player and the
 * docked player.
 */
public interface YCAudioManager {

    /** The item being played (or last played). */
    LiveData<MediaItem> getAudioMediaItem();

    /** The player of the current item, or null when nothing is loaded. */
    LiveData<MediaPlayer> getAudioMediaPlayer();

    /** True while playback is paused or stopped (the play icon shows), false while playing. */
    LiveData<Boolean> getPlayPauseState();

    /**
     * Read on demand rather than observed. True only while the loaded player is actually playing.
     */
    boolean isAudioPlaying();

    /** Pauses when playing, starts (preparing first if needed) otherwise. */
    void playPauseDefaultAction();

    /**
     * Stops playback and releases the player.
     *
     * @param finished whether playback reached the end of the item
     */
    void stopAudioPlayBackAndReleaseResources(boolean finished);
}
