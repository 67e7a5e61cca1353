/*
 * Static size pickers over Camera.Parameters, used by SimpleCameraHost. Each scans the supported
 * list and falls back to the camera's current size when that list is null or empty.
 */
package com.selrorel.cwaccamera.commonsware.cwac.camera;

import android.hardware.Camera;

import java.util.List;

public class CameraUtils {

    private CameraUtils() {
    }

    /**
     * The supported picture size with the largest area.
     */
    public static Camera.Size getLargestPictureSize(CameraHost host, Camera.Parameters parameters) {
        Camera.Size result = null;
        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // Area decides: 1920x1080 (2,073,600 pixels) beats 1600x1200 (1,920,000 pixels)
                // even though the latter is taller.
                if (result == null || size.width * size.height > result.width * result.height) {
                    result = size;
                }
            }
        }
        return result != null ? result : parameters.getPictureSize();
    }

    /**
     * The supported preview size whose aspect ratio is closest to width/height (as seen after the
     * display rotation); among equal ratios the larger one.
     */
    public static Camera.Size getBestAspectPreviewSize(int displayOrientation, int width, int height,
                                                       Camera.Parameters parameters) {
        double targetRatio = (double) width / height;
        // At 90 or 270 degrees the preview is turned, so the view's sides are swapped before
        // comparing. A 1080x1920 view gives 1920/1080 ≈ 1.778, so 1920x1080 (diff 0) beats 640x480
        // (diff about 0.444).
        if (displayOrientation == 90 || displayOrientation == 270) {
            targetRatio = (double) height / width;
        }
        Camera.Size result = null;
        double minDiff = Double.MAX_VALUE;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                double diff = Math.abs((double) size.width / size.height - targetRatio);
                // A tie needs exactly equal doubles; the larger area then wins.
                if (result == null || diff < minDiff
                        || (diff == minDiff && size.width * size.height > result.width * result.height)) {
                    result = size;
                    minDiff = diff;
                }
            }
        }
        return result != null ? result : parameters.getPreviewSize();
    }
}
