/*
 * Hosts a SurfaceView and drives one android.hardware.Camera through resume, preview and pause.
 * onResume opens the host's camera. initPreview asks the host for sizes and parameters and starts
 * preview; it runs at once if the view already has a size, otherwise it is posted from onLayout.
 * surfaceCreated and startPreview each attach the display, whichever finds both camera and surface
 * ready. While previewing, frames go to the detector of a DetectorProvider host. takePicture stops
 * the frame feed, hands the JPEG to the host and restarts preview unless the host wants single
 * shots. onPause releases the camera.
 */
package com.selrorel.cwaccamera.commonsware.cwac.camera;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.IOException;
import java.nio.ByteBuffer;

import kotlin.Pair;

/**
 * Camera preview over android.hardware.Camera: opens the host's camera on resume, shows the
 * preview in a SurfaceView, feeds preview frames to the host's face detector and takes pictures
 * that go to the host's saveImage.
 */
public class CameraView extends ViewGroup implements SurfaceHolder.Callback {
    private static final String TAG = "CameraView";

    /**
     * A host that also gives a detector gets every preview frame run through it.
     */
    public interface DetectorProvider {
        Detector<?> getDetector();
    }

    private CameraHost host;
    private Camera camera;
    /**
     * Stays -1 until onResume reads it from the host; getCameraDisplayOrientation looks up this
     * id.
     */
    private int cameraId = -1;
    /**
     * True only between camera.startPreview and takePicture or onPause. It guards against starting
     * twice and against pictures or autofocus without a preview.
     */
    private boolean inPreview = false;
    /**
     * Tracks the surface lifecycle so startPreview attaches the display only while a surface
     * exists.
     */
    private boolean surfaceReady = false;
    private Camera.Size previewSize;
    private int displayOrientation = 0;
    /**
     * The size initPreview last used, or 0 when it bailed out. onLayout compares against it, so a
     * relayout at the same size does not repeat setup.
     */
    private int previewWidth = 0;
    private int previewHeight = 0;
    /**
     * Set on each startPreview from the host and nulled on pause; frame callbacks read it, and a
     * null drops the frame.
     */
    private Detector<?> detector;
    private final SurfaceView surfaceView;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView);
    }

    public void setHost(CameraHost host) {
        this.host = host;
    }

    public CameraHost getHost() {
        return host;
    }

    public void onResume() {
        // When the camera is already open or there is no host yet, nothing happens, so repeated
        // resumes don't reopen the camera.
        if (host == null || camera != null) {
            return;
        }
        cameraId = host.getCameraId();
        try {
            // Camera.open throws a RuntimeException when the camera is busy or missing. The view
            // then stays without a camera until the next onResume.
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            Log.e(TAG, "Can't open camera " + cameraId, e);
            camera = null;
            return;
        }
        // Before the first layout the size is 0, and onLayout starts the preview instead.
        if (getWidth() > 0 && getHeight() > 0) {
            initPreview(getWidth(), getHeight());
        }
    }

    public void onPause() {
        if (camera != null) {
            // The frame callback is detached first, so sendFrameToDetector is not handed this
            // camera after release.
            camera.setPreviewCallback(null);
            if (inPreview) {
                camera.stopPreview();
            }
            camera.release();
            camera = null;
        }
        inPreview = false;
        detector = null;
    }

    public boolean isInPreview() {
        return inPreview;
    }

    public void initPreview(int width, int height) {
        if (camera == null || host == null) {
            return;
        }
        if (width <= 0 || height <= 0) {
            // Not laid out yet: onLayout starts the preview once the size is known.
            previewWidth = 0;
            previewHeight = 0;
            return;
        }
        previewWidth = width;
        previewHeight = height;

        // Orientation is computed first because the host's preview size choice depends on it.
        displayOrientation = getCameraDisplayOrientation();
        Camera.Parameters parameters = camera.getParameters();
        previewSize = host.getPreviewSize(displayOrientation, width, height, parameters);
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.width, previewSize.height);
        }
        Camera.Size pictureSize = host.getPictureSize(new PictureTransaction(host), parameters);
        if (pictureSize != null) {
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
        }
        // The host sees the parameters after the sizes are set, so its adjustments can override
        // them.
        parameters = host.adjustPreviewParameters(parameters);
        camera.setDisplayOrientation(displayOrientation);
        camera.setParameters(parameters);
        requestLayout();
        startPreview();
    }

    private void startPreview() {
        if (camera == null || inPreview) {
            return;
        }
        try {
            if (surfaceReady) {
                // Without a surface yet, surfaceCreated attaches the display later. An IOException
                // is only logged, and preview still starts.
                camera.setPreviewDisplay(surfaceView.getHolder());
            }
        } catch (IOException e) {
            Log.e(TAG, "Can't set preview display", e);
        }
        // The detector is fetched on each start, so a restart after takePicture re-installs the
        // frame callback that takePicture cleared.
        if (host instanceof DetectorProvider) {
            detector = ((DetectorProvider) host).getDetector();
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    sendFrameToDetector(data, cam);
                }
            });
        }
        camera.startPreview();
        inPreview = true;
    }

    private void sendFrameToDetector(byte[] data, Camera cam) {
        // Read once, so the null check and the use see the same detector.
        Detector<?> currentDetector = detector;
        if (currentDetector == null || data == null || cam == null) {
            return;
        }
        Camera.Size size;
        try {
            // getParameters throws once the camera is released; the frame is then dropped.
            size = cam.getParameters().getPreviewSize();
        } catch (RuntimeException e) {
            return;
        }
        // An NV21 frame needs at least width*height bytes for its luminance plane; shorter buffers
        // are skipped.
        if (size == null || data.length < size.width * size.height) {
            return;
        }
        // Rotation is passed in quarter turns: 90 degrees becomes 1 and 270 becomes 3.
        Frame frame = new Frame.Builder()
                .setImageData(ByteBuffer.wrap(data), size.width, size.height, ImageFormat.NV21)
                .setRotation(displayOrientation / 90)
                .build();
        currentDetector.receiveFrame(frame);
    }

    public void takePicture(boolean needBitmap, boolean needByteArray) {
        if (camera == null || !inPreview) {
            return;
        }
        final PictureTransaction xact = new PictureTransaction(host)
                .needBitmap(needBitmap)
                .needByteArray(needByteArray);
        // The camera stops its preview while taking the picture, so the frame feed and inPreview
        // are cleared now. A second takePicture before the callback then returns early.
        camera.setPreviewCallback(null);
        inPreview = false;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                // Preview restarts before the image is saved; single-shot hosts leave it stopped.
                if (!host.useSingleShotMode()) {
                    startPreview();
                }
                if (data != null) {
                    host.saveImage(xact, data);
                }
            }
        });
    }

    public void autoFocus() {
        if (camera != null && inPreview) {
            // The host is the AutoFocusCallback, so its onAutoFocus receives the result.
            camera.autoFocus(host);
        }
    }

    public void cancelAutoFocus() {
        if (camera != null) {
            camera.cancelAutoFocus();
        }
    }

    /**
     * Center of this view in its own coordinates (x, y).
     */
    public Pair<Integer, Integer> getCameraCenter() {
        return new Pair<>(getWidth() / 2, getHeight() / 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes whatever size the parent allows and gives the surface exactly that size.
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        surfaceView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        surfaceView.layout(0, 0, width, height);
        // Setup starts only when not previewing and the size differs from the one last used, so
        // ordinary layout passes don't repeat it.
        if (camera != null && !inPreview && width > 0 && height > 0
                && (previewWidth != width || previewHeight != height)) {
            final int w = width;
            final int h = height;
            // Posted rather than called, because initPreview calls requestLayout, which then runs
            // after this layout pass.
            post(new Runnable() {
                @Override
                public void run() {
                    initPreview(w, h);
                }
            });
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            try {
                // Covers the order in which the camera opened before the surface existed.
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                Log.e(TAG, "Can't set preview display", e);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag changes; surfaceCreated attaches the next surface.
        surfaceReady = false;
    }

    private int getCameraDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        Activity activity = findActivity();
        // Rotation comes from the activity's window when one is found, else from the system
        // WindowManager.
        int rotation = activity != null
                ? activity.getWindowManager().getDefaultDisplay().getRotation()
                : ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // For the front camera, rotation is added and the result mirrored: with sensor
            // orientation 270 and no rotation, (270+0)%360 = 270 and 360-270 = 90.
            int result = (info.orientation + degrees) % 360;
            return (360 - result) % 360;
        }
        // For the back camera, rotation is subtracted: orientation 90 with the display at 90
        // degrees gives (90-90+360)%360 = 0.
        return (info.orientation - degrees + 360) % 360;
    }

    private Activity findActivity() {
        Context context = getContext();
        // Unwraps ContextWrapper layers until an Activity appears; a plain Context ends the search
        // with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
