/*
 * Default CameraHost for CameraView. It picks the first back-facing camera and lets CameraUtils
 * choose the largest picture size and the best-matching preview size. It leaves parameters
 * unchanged, writes each picture's bytes to a new JPEG file and then asks the media scanner to
 * index it. Subclasses change the target file or the scan through getPhotoPath and scanSavedImage.
 */
package com.selrorel.cwaccamera.commonsware.cwac.camera;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A CameraHost with plain defaults: the first back camera, the largest picture size, the preview
 * size closest to the view's aspect, and the JPEG written to getPhotoPath().
 */
public class SimpleCameraHost implements CameraHost {
    private static final String TAG = "SimpleCameraHost";

    private final Context context;

    public SimpleCameraHost(Context context) {
        // Keeps the application context, so the host does not hold an activity.
        this.context = context.getApplicationContext();
    }

    protected Context getContext() {
        return context;
    }

    @Override
    public Camera.Parameters adjustPreviewParameters(Camera.Parameters parameters) {
        return parameters;
    }

    @Override
    public int getCameraId() {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        // With no back camera, camera 0 is used, whatever it faces.
        return 0;
    }

    @Override
    public Camera.Size getPictureSize(PictureTransaction xact, Camera.Parameters parameters) {
        return CameraUtils.getLargestPictureSize(this, parameters);
    }

    @Override
    public Camera.Size getPreviewSize(int displayOrientation, int width, int height, Camera.Parameters parameters) {
        return CameraUtils.getBestAspectPreviewSize(displayOrientation, width, height, parameters);
    }

    @Override
    public RecordingHint getRecordingHint() {
        return RecordingHint.ANY;
    }

    @Override
    public void saveImage(PictureTransaction xact, byte[] image) {
        File photo = getPhotoPath();
        File directory = photo.getParentFile();
        // Parent directories are created first; if the file still cannot be opened, the
        // IOException below catches it.
        if (directory != null && !directory.exists()) {
            directory.mkdirs();
        }
        if (photo.exists()) {
            // An existing file of the same name is removed, so two pictures taken in the same
            // millisecond leave only the second.
            photo.delete();
        }
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(image);
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "Exception in saveImage()", e);
            // On a write failure the media scan is skipped.
            return;
        }
        if (scanSavedImage()) {
            MediaScannerConnection.scanFile(context, new String[]{photo.getPath()}, new String[]{"image/jpeg"}, null);
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }

    @Override
    public boolean useSingleShotMode() {
        return false;
    }

    @Override
    public boolean useFullBleedPreview() {
        return false;
    }

    @Override
    public float maxPictureCleanupHeapUsage() {
        return 1.0f;
    }

    protected boolean scanSavedImage() {
        return true;
    }

    protected File getPhotoPath() {
        File directory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when external storage is unavailable; the internal
        // files directory is then used.
        if (directory == null) {
            directory = context.getFilesDir();
        }
        return new File(directory, "Photo_" + System.currentTimeMillis() + ".jpg");
    }
}
