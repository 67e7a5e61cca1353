/*
 * Lets an object hand out the CameraHost it holds.
 */
package com.selrorel.cwaccamera.commonsware.cwac.camera;

public interface CameraHostProvider {
    CameraHost getCameraHost();
}
