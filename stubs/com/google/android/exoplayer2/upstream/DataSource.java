// Stands in for ExoPlayer 2's DataSource (not served): where media bytes would be read from.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
