// Stand-in for com.ss.android.vesdk.VECameraSettings (ByteDance VE SDK, not available) with its obfuscated
// builder VECameraSettings.b: c(byte) = camera type, b(facing) = camera facing, d(w, h) = preview size,
// a() = build.
package com.ss.android.vesdk;

public class VECameraSettings {

    public enum CAMERA_FACING_ID {
        FACING_BACK,
        FACING_FRONT
    }

    public enum CAMERA_FLASH_MODE {
        CAMERA_FLASH_OFF,
        CAMERA_FLASH_ON,
        CAMERA_FLASH_TORCH,
        CAMERA_FLASH_AUTO
    }

    private byte cameraType = 1;
    private CAMERA_FACING_ID facing = CAMERA_FACING_ID.FACING_FRONT;
    private int previewWidth = 720;
    private int previewHeight = 1280;

    public byte getCameraType() {
        return cameraType;
    }

    public CAMERA_FACING_ID getCameraFacing() {
        return facing;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public static class b {
        private final VECameraSettings settings = new VECameraSettings();

        public b c(byte cameraType) {
            settings.cameraType = cameraType;
            return this;
        }

        public b b(CAMERA_FACING_ID facing) {
            settings.facing = facing;
            return this;
        }

        public b d(int width, int height) {
            settings.previewWidth = width;
            settings.previewHeight = height;
            return this;
        }

        public VECameraSettings a() {
            return settings;
        }
    }
}
