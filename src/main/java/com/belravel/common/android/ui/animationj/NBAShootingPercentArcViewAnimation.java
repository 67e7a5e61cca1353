/*
 * An Animation that moves both angles of an NBAShootingStatsArcView from their start values to
 * their end values as it runs.
 */
package com.belravel.common.android.ui.animationj;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.belravel.common.android.ui.NBAShootingStatsArcView;

/**
 * Sweeps the inner and outer rings of an {@link NBAShootingStatsArcView} from their start angles
 * to their end angles.
 */
public class NBAShootingPercentArcViewAnimation extends Animation {

    private final NBAShootingStatsArcView arcView;
    private final float innerFrom;
    private final float innerTo;
    private final float outerFrom;
    private final float outerTo;

    public NBAShootingPercentArcViewAnimation(NBAShootingStatsArcView arcView, float innerFrom, float innerTo,
                                              float outerFrom, float outerTo) {
        this.arcView = arcView;
        this.innerFrom = innerFrom;
        this.innerTo = innerTo;
        this.outerFrom = outerFrom;
        this.outerTo = outerTo;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Interpolates linearly between the bounds at the interpolated time: an inner angle going
        // from 0 to 90 is 45 at 0.5.
        arcView.setInnerAngle(innerFrom + (innerTo - innerFrom) * interpolatedTime);
        // Each setter invalidates the view, so it redraws on every frame; frames run only while
        // the animation is started on a view.
        arcView.setOuterAngle(outerFrom + (outerTo - outerFrom) * interpolatedTime);
    }
}
