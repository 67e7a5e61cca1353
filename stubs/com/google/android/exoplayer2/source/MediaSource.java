// Stands in for ExoPlayer 2's MediaSource (not served): a media item ready to be given to the player.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;

public interface MediaSource {
    MediaItem getMediaItem();
}
