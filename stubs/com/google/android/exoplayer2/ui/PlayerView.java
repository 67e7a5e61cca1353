// Stands in for ExoPlayer 2's PlayerView (not served): a frame holding a video surface that stays blank, and the
// player it is attached to.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {
    private final TextureView surfaceView;
    private Player player;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        surfaceView = new BlankTextureView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * Only stores it; PlayerView also routes the player's video here.
     */
    public void setPlayer(Player player) {
        this.player = player;
    }

    public View getVideoSurfaceView() {
        return surfaceView;
    }

    /** Its frame is a blank bitmap of the view's size when there is no rendered one. */
    private static class BlankTextureView extends TextureView {
        BlankTextureView(Context context) {
            super(context);
        }

        @Override
        public Bitmap getBitmap() {
            Bitmap bitmap = isAvailable() ? super.getBitmap() : null;
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            }
            return bitmap;
        }
    }
}
