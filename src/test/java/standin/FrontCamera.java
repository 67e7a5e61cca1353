/*
 * Robolectric shadow of android.hardware.Camera that always reports at least one camera and feeds
 * it images. Camera count and info defer to ShadowCamera when a test has added cameras, and
 * otherwise describe a single front camera. startPreview starts a daemon thread that posts NV21
 * frames to the main looper while the preview runs, with at most one frame waiting there at any
 * time. takePicture encodes a light grey JPEG off the main thread and posts the shutter and JPEG
 * callbacks to the main looper. Frame and picture sizes come from the camera's current parameters.
 */
package standin;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * Stand-in for the phone's front camera (android.hardware.Camera), which the Robolectric host lacks (its
 * ShadowCamera knows no camera and takes empty pictures): unless a test adds cameras of its own
 * (ShadowCamera.addCameraInfo), the device has one camera, the front one; while its preview runs it hands the preview
 * callback a plain grey frame about ten times a second, and a picture taken is a plain light grey JPEG of the
 * picture size. Registered for every test and the start in src/test/resources/robolectric.properties.
 */
@Implements(Camera.class)
public class FrontCamera extends ShadowCamera {

    /**
     * The real Camera is needed for its parameters and is handed back to the picture callback.
     */
    @RealObject
    private Camera camera;
    /**
     * Written by the preview thread and by the posted task on the main thread, hence volatile.
     */
    private volatile boolean framePending;

    @Implementation
    protected static int getNumberOfCameras() {
        // ShadowCamera reports 0 when no test has added cameras; the floor makes that 1.
        return Math.max(1, ShadowCamera.getNumberOfCameras());
    }

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
        // With no added cameras, every id gets the same front-facing info, rotated 270 degrees.
        if (ShadowCamera.getNumberOfCameras() > 0) {
            ShadowCamera.getCameraInfo(cameraId, info);
        } else {
            info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            info.orientation = 270;
        }
    }

    @Implementation
    @Override
    protected void startPreview() {
        // super.startPreview marks the preview as running, which the thread's loop condition
        // reads.
        super.startPreview();
        Handler main = new Handler(Looper.getMainLooper());
        Thread frames = new Thread(() -> {
            while (isPreviewing() && !isReleased()) {
                // A new frame is posted only once the last one has run, so a busy or paused main
                // looper never builds up a backlog.
                if (!framePending) {
                    framePending = true;
                    main.post(() -> {
                        framePending = false;
                        // The preview may have stopped or the camera been released between the
                        // post and its run, so both are checked again before the callback.
                        if (isPreviewing() && !isReleased()) {
                            invokePreviewCallback(frame());
                        }
                    });
                }
                try {
                    // A 100 ms sleep gives about ten frames a second.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // An interrupt ends the thread at once; otherwise it ends when the preview
                    // stops or the camera is released.
                    return;
                }
            }
        }, "front camera preview");
        // Daemon, so a thread left running never keeps the JVM alive after the tests.
        frames.setDaemon(true);
        frames.start();
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        Camera.Size size = camera.getParameters().getPictureSize();
        byte[] picture = jpeg(size.width, size.height);
        // The shutter callback runs before the JPEG callback; the raw callback is never called.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shutter != null) {
                shutter.onShutter();
            }
            if (jpeg != null) {
                jpeg.onPictureTaken(picture, camera);
            }
        });
    }

    /** an NV21 preview frame of the preview size, mid grey */
    private byte[] frame() {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 takes width times height luma bytes plus half as many chroma bytes; a 640 by 480
        // preview gives 460800 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // 128 gives mid-grey luma and neutral colour in every byte.
        Arrays.fill(nv21, (byte) 128);
        return nv21;
    }

    private static byte[] jpeg(int width, int height) {
        // The picture is drawn with java.awt on the test JVM, since the host has no Android bitmap
        // encoder.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new Color(200, 200, 200));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            // An encoding failure is rethrown unchecked, so it fails the test at the caller.
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
