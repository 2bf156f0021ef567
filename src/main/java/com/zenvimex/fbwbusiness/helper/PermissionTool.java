package com.zenvimex.fbwbusiness.helper;

import android.hardware.Camera;

/**
 * Before Android 6 a denied camera shows only when it is opened.
 */
public class PermissionTool {
    /** Opens and releases the camera; false when it can't be opened. */
    public static boolean isCameraCanUse() {
        try {
            Camera camera = Camera.open();
            if (camera == null) {
                return false;
            }
            camera.release();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
