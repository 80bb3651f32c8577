package com.sytador.jxn.util;

import android.hardware.Camera;

public class CameraCanUseUtils {

    /**
     * 相机能否打开(部分系统拒绝权限时不报错, 只能打开试试)
     */
    public static boolean isCameraCanUse() {
        Camera camera = null;
        try {
            // Camera.open returns null when the device has no back-facing camera and throws
            // RuntimeException when opening fails. The finally block releases a camera that did
            // open, after the return value is already fixed.
            camera = Camera.open();
            return camera != null;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }
}
