/*
 * Callbacks through which CameraView lets its owner choose the camera id, the preview and picture
 * sizes and the final parameters, decide whether preview restarts after a shot, and receive the
 * JPEG bytes. As an AutoFocusCallback, the host also gets autoFocus results.
 */
package com.selrorel.cwaccamera.commonsware.cwac.camera;

import android.hardware.Camera;

/**
 * What a CameraView asks of its owner: which camera, which sizes and parameters, and what to do
 * with a taken picture.
 */
public interface CameraHost extends Camera.AutoFocusCallback {

    enum RecordingHint {
        STILL_ONLY,
        VIDEO_ONLY,
        ANY,
        NONE
    }

    Camera.Parameters adjustPreviewParameters(Camera.Parameters parameters);

    int getCameraId();

    Camera.Size getPictureSize(PictureTransaction xact, Camera.Parameters parameters);

    Camera.Size getPreviewSize(int displayOrientation, int width, int height, Camera.Parameters parameters);

    RecordingHint getRecordingHint();

    void saveImage(PictureTransaction xact, byte[] image);

    boolean useSingleShotMode();

    boolean useFullBleedPreview();

    float maxPictureCleanupHeapUsage();
}
