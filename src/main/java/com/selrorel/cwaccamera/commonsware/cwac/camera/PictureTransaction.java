/*
 * Carries the options of one picture from CameraView.takePicture to the host's saveImage. The
 * setters return the same object, so they chain.
 */
package com.selrorel.cwaccamera.commonsware.cwac.camera;

/**
 * One picture request: the host that receives it and whether a bitmap and/or the JPEG bytes are
 * wanted.
 */
public class PictureTransaction {
    private final CameraHost host;
    private boolean needBitmap = false;
    /**
     * By default the JPEG bytes are wanted and no bitmap.
     */
    private boolean needByteArray = true;

    public PictureTransaction(CameraHost host) {
        this.host = host;
    }

    public PictureTransaction needBitmap(boolean needBitmap) {
        this.needBitmap = needBitmap;
        return this;
    }

    public PictureTransaction needByteArray(boolean needByteArray) {
        this.needByteArray = needByteArray;
        return this;
    }

    public boolean needBitmap() {
        return needBitmap;
    }

    public boolean needByteArray() {
        return needByteArray;
    }

    public CameraHost getHost() {
        return host;
    }
}
