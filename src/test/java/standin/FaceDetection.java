/*
 * Robolectric shadow of play-services-vision's FaceDetector. detect builds one face per frame from
 * the frame's own metadata, and isOperational and release let callers check and free the detector
 * without touching Play services.
 */
package standin;

import android.graphics.PointF;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Contour;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.google.android.gms.vision.face.Landmark;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for Google Play services' face detector (play-services-vision's FaceDetector, whose detection runs in
 * Play services' native module, which the Robolectric host lacks): it is operational and finds one face in every
 * frame, looking straight at the camera in the middle of the upright picture and three quarters of its width wide,
 * as a selfie taken at arm's length shows. Registered for every test and the start in
 * src/test/resources/robolectric.properties.
 */
@Implements(value = FaceDetector.class, isInAndroidSdk = false)
public class FaceDetection {

    @Implementation
    protected SparseArray<Face> detect(Frame frame) {
        Frame.Metadata picture = frame.getMetadata();
        // Frame rotation codes 1 and 3 are the quarter turns, so the upright picture swaps width
        // and height; a 640 by 480 frame with rotation 1 gives width 480 and height 640.
        boolean sideways = picture.getRotation() % 2 == 1;
        int width = sideways ? picture.getHeight() : picture.getWidth();
        int height = sideways ? picture.getWidth() : picture.getHeight();
        // The face is square, three quarters of the upright width; for width 480 it is 360 across,
        // centred at (240, 320).
        float size = width * 0.75f;
        SparseArray<Face> faces = new SparseArray<>();
        // Key 0 and face id 0 name the single face, with no landmarks and no contours.
        faces.put(0, new Face(0, new PointF(width / 2f, height / 2f), size, size, 0f, 0f, 0f, new Landmark[0], new Contour[0], 0.9f, 0.9f, 0.5f, 1f));
        return faces;
    }

    @Implementation
    protected boolean isOperational() {
        // Always true, so code that checks the detector before using it goes on to detect.
        return true;
    }

    /**
     * Nothing is held, so release has nothing to free.
     */
    @Implementation
    protected void release() {
    }
}
