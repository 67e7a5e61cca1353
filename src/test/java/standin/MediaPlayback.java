/*
 * Robolectric shadow of MediaPlayer that accepts any data source and reports the target of a seek
 * as the position while the seek is under way. doSetDataSource registers a three-minute item with
 * no preparation delay for a source a test has not described. seekTo records the clamped target,
 * which getCurrentPosition returns until the seek-complete listener runs or a new source is set.
 */
package standin;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Stand-in for the phone's media player (android.media.MediaPlayer), which the Robolectric host lacks (its
 * ShadowMediaPlayer knows no data source and refuses every one): unless a test adds media info of its own
 * (ShadowMediaPlayer.addMediaInfo), any source the app sets is a three-minute item that prepares at once and then
 * plays, pauses and seeks as Robolectric's player does (the position follows Robolectric's clock); while a seek is
 * under way the position is the seek's target, as a device's player reports it. Registered for every test and the
 * start in src/test/resources/robolectric.properties.
 */
@Implements(MediaPlayer.class)
public class MediaPlayback extends ShadowMediaPlayer {

    /**
     * 180000 ms.
     */
    static final int LENGTH_MILLIS = 3 * 60 * 1000;

    /**
     * -1 means no seek is under way, so the position comes from Robolectric's player.
     */
    private int seekTarget = -1;

    @Override
    public void doSetDataSource(DataSource dataSource) {
        // Only sources with no media info get the default, so a test's own addMediaInfo stays in
        // force.
        if (getMediaInfo(dataSource) == null) {
            addMediaInfo(dataSource, new MediaInfo(LENGTH_MILLIS, 0));
        }
        // A new source drops any pending seek from the old one.
        seekTarget = -1;
        super.doSetDataSource(dataSource);
    }

    @Implementation
    @Override
    protected void seekTo(long msec, int mode) {
        super.seekTo(msec, mode);
        // The target is clamped to the item: on a three-minute item, seekTo(200000) reports 180000
        // and seekTo(-5) reports 0.
        seekTarget = (int) Math.max(0, Math.min(msec, getDurationRaw()));
    }

    @Override
    public void invokeSeekCompleteListener() {
        // Cleared before the listener runs, so the listener already reads the player's own
        // position.
        seekTarget = -1;
        super.invokeSeekCompleteListener();
    }

    @Implementation
    @Override
    protected int getCurrentPosition() {
        return seekTarget >= 0 ? seekTarget : super.getCurrentPosition();
    }
}
