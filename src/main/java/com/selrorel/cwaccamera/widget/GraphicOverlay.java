/*
 * Draws graphics over the camera preview. Producers add, remove or clear Graphic objects and set
 * the preview frame size and camera facing, and each change posts a redraw. On draw, the overlay
 * derives scale factors from canvas size over preview size and lets every graphic draw itself,
 * mapping preview coordinates through the Graphic helpers.
 */
package com.selrorel.cwaccamera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * A view drawn over the camera preview holding graphics placed in preview coordinates; each
 * graphic maps its coordinates to the view with scaleX/Y and translateX/Y (mirrored for the front
 * camera).
 */
public class GraphicOverlay extends View {
    /**
     * Guards the graphic set and the camera info. onDraw holds it while drawing, so graphics
     * cannot change mid-iteration.
     */
    private final Object lock = new Object();
    private int previewWidth;
    /**
     * Stays 1 until setCameraInfo gives a non-zero preview size and a draw runs.
     */
    private float widthScaleFactor = 1.0f;
    private int previewHeight;
    private float heightScaleFactor = 1.0f;
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * A set: adding the same graphic twice keeps one copy, and the drawing order is not defined.
     */
    private final Set<Graphic> graphics = new HashSet<>();

    /**
     * Something drawn on the overlay; subclasses implement draw and call postInvalidate when their
     * data changes.
     */
    public abstract static class Graphic {
        private final GraphicOverlay overlay;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        public float scaleX(float horizontal) {
            return horizontal * overlay.widthScaleFactor;
        }

        public float scaleY(float vertical) {
            return vertical * overlay.heightScaleFactor;
        }

        public float translateX(float x) {
            if (overlay.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // Front-camera frames are mirrored: with width 1080 and factor 1.6875, x = 100
                // maps to 1080 - 168.75 = 911.25.
                return overlay.getWidth() - scaleX(x);
            } else {
                return scaleX(x);
            }
        }

        public float translateY(float y) {
            return scaleY(y);
        }

        public void postInvalidate() {
            overlay.postInvalidate();
        }
    }

    public GraphicOverlay(Context context) {
        super(context);
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clear() {
        synchronized (lock) {
            graphics.clear();
        }
        postInvalidate();
    }

    public void add(Graphic graphic) {
        synchronized (lock) {
            graphics.add(graphic);
        }
        postInvalidate();
    }

    public void remove(Graphic graphic) {
        synchronized (lock) {
            graphics.remove(graphic);
        }
        postInvalidate();
    }

    /**
     * Size of the preview frames and which camera they come from (a CameraInfo facing value).
     */
    public void setCameraInfo(int previewWidth, int previewHeight, int facing) {
        synchronized (lock) {
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
            this.facing = facing;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (lock) {
            if (previewWidth != 0 && previewHeight != 0) {
                // A 640x480 preview on a 1080x810 canvas gives 1080/640 = 1.6875 on both axes.
                widthScaleFactor = (float) canvas.getWidth() / (float) previewWidth;
                heightScaleFactor = (float) canvas.getHeight() / (float) previewHeight;
            }
            for (Graphic graphic : graphics) {
                graphic.draw(canvas);
            }
        }
    }
}
