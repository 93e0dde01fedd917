/*
 * setUp configures shared shadow state for the current Robolectric application and must run before
 * screens that check storage, cameras or permissions. It registers space figures for three folders
 * and two cameras under ids "0" and "1" in both the camera2 and the legacy camera shadows. It also
 * grants every permission the manifest requests. The nested shadows give SurfaceView a holder with
 * a real Surface, which VideoView and GLSurfaceView inherit, and make MediaMetadataRetriever read
 * metadata through TEVideoUtils.
 */
package com.belbenia.old.white.happy;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.util.Size;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.VideoView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import static org.robolectric.Shadows.shadowOf;

/** The Robolectric device set up as a phone, as the start command and the screen tests need it: external storage
 * mounted with free space, a back and a front camera with the usual stream sizes, and the app's permissions granted
 * (as the user would answer the prompts). */
public final class Phone {

    /**
     * The sizes run largest first, and each camera offers every one of them.
     */
    private static final Size[] SIZES = {new Size(1920, 1080), new Size(1280, 720), new Size(960, 720), new Size(640, 480)};

    private Phone() {
    }

    public static void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 4 GiB free of 8 GiB, 4 KiB blocks
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2 << 20, 1 << 20, 1 << 20);
        // The internal files folder and the app's external files folder get the same figures, so
        // any of them reports 4 GiB free.
        ShadowStatFs.registerStats(app.getFilesDir(), 2 << 20, 1 << 20, 1 << 20);
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 2 << 20, 1 << 20, 1 << 20);
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // The ids are parsed back into legacy camera indexes, so they must be numeric strings.
        addCamera(cameras, "0", CameraMetadata.LENS_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(cameras, "1", CameraMetadata.LENS_FACING_FRONT, Camera.CameraInfo.CAMERA_FACING_FRONT);
        // GET_PERMISSIONS fills requestedPermissions from the manifest, and all of them are
        // granted at once.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
    }

    private static void addCamera(CameraManager manager, String id, int lensFacing, int legacyFacing) {
        StreamConfigurationMapBuilder builder = StreamConfigurationMapBuilder.newBuilder();
        for (Size size : SIZES) {
            // Each size is added once through the builder's single-argument output method and once
            // as a JPEG output.
            builder.addOutputSize(size).addOutputSize(0x21 /* HAL_PIXEL_FORMAT_BLOB: JPEG */, size);
        }
        StreamConfigurationMap map = builder.build();
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, lensFacing);
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, map);
        // Both APIs report the same 90-degree orientation, so camera2 code and legacy code see the
        // same sensor.
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadowOf(manager).addCamera(id, characteristics);
        Camera.CameraInfo legacy = new Camera.CameraInfo();
        legacy.facing = legacyFacing;
        legacy.orientation = 90;
        ShadowCamera.addCameraInfo(Integer.parseInt(id), legacy);
    }

    /** A phone's SurfaceView (and VideoView, one) holds a Surface (Robolectric's holder has none); registered in
     * robolectric.properties. */
    @Implements(SurfaceView.class)
    public static class SurfaceViewWithSurface extends ShadowSurfaceView {
        /**
         * Each shadow instance creates its Surface once, and getHolder hands out that same holder
         * on every call.
         */
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            private final Surface surface = new Surface(new SurfaceTexture(0));

            @Override
            public Surface getSurface() {
                return surface;
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    @Implements(VideoView.class)
    public static class VideoViewWithSurface extends SurfaceViewWithSurface {
    }

    /** The editor's GLSurfaceView: as Robolectric's own shadow, no GL thread is paused or resumed. */
    @Implements(GLSurfaceView.class)
    public static class GLSurfaceViewWithSurface extends SurfaceViewWithSurface {
        @Implementation
        protected void onPause() {
        }

        @Implementation
        protected void onResume() {
        }
    }

    /** A phone's MediaMetadataRetriever reads a video file's size, rotation and length (Robolectric's reads no file):
     * through the VE SDK stand-in's ffprobe probe. */
    @Implements(MediaMetadataRetriever.class)
    public static class MediaMetadataRetrieverReadingFiles extends ShadowMediaMetadataRetriever {
        @Implementation
        @Override
        protected void setDataSource(String path) {
            // getVideoFileInfo fills the int array, and a return of 0 is treated as success.
            // Indexes 0 to 3 are read as width, height, rotation and duration, and on any other
            // return no metadata is added.
            int[] info = new int[10];
            if (com.ss.android.ttve.nativePort.TEVideoUtils.getVideoFileInfo(path, info) == 0) {
                addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(info[0]));
                addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(info[1]));
                addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, String.valueOf(info[2]));
                addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(info[3]));
            }
            // The metadata is registered under the path before the super call, which records the
            // data source, so later reads for that path find it.
            super.setDataSource(path);
        }
    }
}
