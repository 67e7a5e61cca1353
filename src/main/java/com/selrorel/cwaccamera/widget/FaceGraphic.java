/*
 * Draws one detected face onto a GraphicOverlay. It shows a text block with the face id and the
 * truncated roll angle, colored dots on the eye, mouth and nose-base landmarks, a small box around
 * the face center, the full face box with its diagonals, and a fixed frame rectangle. Callers push
 * each new detection through updateFace and set the frame edges through the setters. updateFace
 * clears the missing flag and setMissing sets it, which switches the frame outline from cyan to
 * red. Both request a redraw, and draw reads the shared Face reference once per pass.
 */
package com.selrorel.cwaccamera.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.Landmark;

import java.util.ArrayList;
import java.util.List;

public class FaceGraphic extends GraphicOverlay.Graphic {
    private static final float ID_TEXT_SIZE = 50.0f;
    private static final float ID_Y_OFFSET = 50.0f;
    private static final float ID_X_OFFSET = -50.0f;
    private static final float BOX_STROKE_WIDTH = 5.0f;

    private static final int COLOR_CHOICES[] = {
            Color.BLUE,
            Color.CYAN,
            Color.GREEN,
            Color.MAGENTA,
            Color.RED,
            Color.WHITE,
            Color.YELLOW
    };
    /**
     * Shared by all instances. Each constructor advances it by one and wraps at
     * COLOR_CHOICES.length, so after index 6 it returns to 0.
     */
    private static int mCurrentColorIndex = 0;

    private Paint mFacePositionPaint;
    private Paint mIdPaint;
    private Paint mBoxPaint;
    private Paint eyesPaint;
    private Paint nosePaint;
    private Paint mouthPaint;
    private Paint landmarkPaint;
    private Paint pitchPaint;

    /**
     * Volatile so that a Face stored by updateFace is visible to whichever thread later runs draw.
     */
    private volatile Face mFace;
    private int mFaceId;
    private static final float FACE_POSITION_RADIUS = 10.0f;
    private static final float FACE_BOUNDS_FRACTION = 0.3f;
    private static double lastPitch = 0.0;
    /**
     * The four frame edges default to 0, so the frame is an empty rectangle at the origin until
     * every setter has been called.
     */
    private int frameBottom;
    private int frameTop;
    private int frameLeft;
    private int frameRight;
    /**
     * True after setMissing and false after updateFace; drawFrame uses it to pick the outline
     * paint.
     */
    private boolean missing;
    public FaceGraphic(GraphicOverlay overlay) {
        super(overlay);
        // With seven choices, an index of 6 becomes (6 + 1) % 7 = 0.
        mCurrentColorIndex = (mCurrentColorIndex + 1) % COLOR_CHOICES.length;
        final int selectedColor = Color.CYAN;

        mFacePositionPaint = new Paint();
        mFacePositionPaint.setColor(selectedColor);

        mIdPaint = new Paint();
        mIdPaint.setColor(selectedColor);
        mIdPaint.setTextSize(ID_TEXT_SIZE);

        mBoxPaint = new Paint();
        mBoxPaint.setColor(selectedColor);
        mBoxPaint.setStyle(Paint.Style.STROKE);
        mBoxPaint.setStrokeWidth(BOX_STROKE_WIDTH);

        eyesPaint = new Paint();
        eyesPaint.setColor(Color.MAGENTA);
        eyesPaint.setStyle(Paint.Style.STROKE);
        eyesPaint.setStrokeWidth(BOX_STROKE_WIDTH);

        nosePaint = new Paint();
        nosePaint.setColor(Color.YELLOW);
        nosePaint.setStyle(Paint.Style.STROKE);
        nosePaint.setStrokeWidth(BOX_STROKE_WIDTH);

        mouthPaint = new Paint();
        mouthPaint.setColor(Color.RED);
        mouthPaint.setStyle(Paint.Style.STROKE);
        mouthPaint.setStrokeWidth(BOX_STROKE_WIDTH);

        landmarkPaint = new Paint();
        landmarkPaint.setColor(Color.GREEN);
        landmarkPaint.setStyle(Paint.Style.STROKE);
        landmarkPaint.setStrokeWidth(BOX_STROKE_WIDTH);

        pitchPaint = new Paint();
        pitchPaint.setColor(Color.RED);
        pitchPaint.setStyle(Paint.Style.STROKE);
        pitchPaint.setTextSize(ID_TEXT_SIZE);

    }

    public void setId(int id) {
        mFaceId = id;
    }

    /**
     * Updates the face instance from the detection of the most recent frame.  Invalidates the
     * relevant portions of the overlay to trigger a redraw.
     */
    public void updateFace(Face face) {
        // A fresh detection ends the missing state, so the frame goes back to the cyan box paint
        // on the next draw.
        missing=false;
        mFace = face;
        postInvalidate();
    }

    /**
     * Draws the face annotations for position on the supplied canvas.
     */
    @Override
    public void draw(Canvas canvas) {
        // Copies the volatile field once, so all drawing in this pass uses the same Face even if
        // updateFace swaps it meanwhile.
        Face face = mFace;
        if (face == null) {
            return;
        }

        // The text lines start at y = 400 at x = 70 and step down 70 pixels each, so the id sits
        // at y = 400 and the roll at y = 470.
        int offset = 400;
        int spacing = 70;

        List<String> data=new ArrayList<>();
        float eulerY=face.getEulerY();
        float eulerZ=face.getEulerZ();
        float smile=face.getIsSmilingProbability();
        float height=face.getHeight();
        data.add(String.format("face id: %s",mFaceId));
        // The cast truncates toward zero, so a roll of -12.7 prints as -12.
        data.add("roll: " + (int) eulerZ);

        for(String datum : data){
            canvas.drawText(datum,70,offset,mIdPaint);
            offset+=spacing;
        }


        // Draw facial landmarks
        for (Landmark landmark : face.getLandmarks()) {
            // Landmarks go through translateX/translateY, the same conversion used for the face
            // center below. Only eyes, mouth corners, nose base and bottom mouth match a branch;
            // any other landmark type is skipped.
            int cx = (int) (translateX(landmark.getPosition().x));
            int cy = (int) (translateY(landmark.getPosition().y));
            if(landmark.getType()==Landmark.LEFT_EYE || landmark.getType()==Landmark.RIGHT_EYE){
                canvas.drawCircle(cx, cy, FACE_POSITION_RADIUS, eyesPaint);
            }else if(landmark.getType()==Landmark.LEFT_MOUTH || landmark.getType()==Landmark.RIGHT_MOUTH){
                canvas.drawCircle(cx, cy, FACE_POSITION_RADIUS, mouthPaint);
            }else if(landmark.getType()==Landmark.NOSE_BASE){
                canvas.drawCircle(cx, cy, FACE_POSITION_RADIUS, nosePaint);
            }else if(landmark.getType()==Landmark.BOTTOM_MOUTH){
                canvas.drawCircle(cx, cy, FACE_POSITION_RADIUS, landmarkPaint);
            }

        }


        // Draws a bounding box around the center of face.
        float px = translateX(face.getPosition().x + face.getWidth() / 2.0f);
        float py = translateY(face.getPosition().y + face.getHeight() / 2.0f);
        // The inner box half-size is 30% of the scaled half width. For a face 200 wide at scale 1,
        // that is 100 * 0.3 = 30, giving a box 60 wide around the center.
        float centerXOffset = scaleX(face.getWidth() / 2.0f) * FACE_BOUNDS_FRACTION;
        float centerYOffset = scaleY(face.getHeight() / 2.0f) * FACE_BOUNDS_FRACTION;
        float leftCenter = px - centerXOffset;
        float topCenter = py - centerYOffset;
        float rightCenter = px + centerXOffset;
        float bottomCenter = py + centerYOffset;
        canvas.drawRect(leftCenter, topCenter, rightCenter, bottomCenter, mBoxPaint);

        // Draws the full face box with its diagonals.
        float boxWidth = scaleX(face.getWidth() / 2.0f);
        float boxHeight = scaleY(face.getHeight() / 2.0f);
        float left = px - boxWidth;
        float top = py - boxHeight;
        float right = px + boxWidth;
        float bottom = py + boxHeight;
        canvas.drawRect(left, top, right, bottom, nosePaint);
        // The two diagonals from opposite corners draw an X across the face box.
        canvas.drawLine(left,top,right,bottom,nosePaint);
        canvas.drawLine(right,top,left,bottom,nosePaint);

        // The frame is drawn last so it appears on top of the face annotations.
        drawFrame(canvas);


    }

    private void drawFrame(Canvas canvas) {
        Paint paint = mBoxPaint;
        // When the face is flagged missing, the frame uses the red mouth paint instead of the cyan
        // box paint.
        if(missing){
            paint = mouthPaint;
        }
        // The frame edges are used as given, without translateX/translateY or scaling.
        canvas.drawRect(frameLeft, frameTop, frameRight, frameBottom, paint);
    }

    public void setFrameLeft(int frameLeft) {
        this.frameLeft = frameLeft;
    }

    public void setFrameTop(int frameTop) {
        this.frameTop = frameTop;
    }

    public void setFrameBottom(int frameBottom) {
        this.frameBottom = frameBottom;
    }

    public void setFrameRight(int frameRight) {
        this.frameRight = frameRight;
    }

    /**
     * Marks the face as missing and requests a redraw so the frame turns red. The last Face is
     * kept and still drawn.
     */
    public void setMissing() {
        missing=true;
        postInvalidate();
    }
}
