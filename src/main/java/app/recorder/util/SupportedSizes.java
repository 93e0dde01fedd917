/*
 * Queries the output sizes of the first camera that CameraManager lists, for JPEG stills,
 * MediaRecorder video and SurfaceTexture preview, and caches each result. Each getter is
 * synchronized, so the first caller runs the query and later callers get the same array. A failed
 * query yields an empty array, which is cached too, so it is never retried.
 */
package app.recorder.util;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaRecorder;
import android.util.Size;

import com.butterflies.shopping.util.AppContext;

import java.util.Arrays;
import java.util.Comparator;

/**
 * 相机支持的拍照 / 录像 / 预览尺寸（取第一个相机，按面积从大到小排列；取不到时为空数组）
 */
public class SupportedSizes {
    private static Size[] pictureSizes;
    private static Size[] videoSizes;
    private static Size[] previewSizes;

    public static synchronized Size[] getPictureSizes() {
        if (pictureSizes == null) {
            pictureSizes = query(ImageFormat.JPEG, null);
        }
        return pictureSizes;
    }

    public static synchronized Size[] getVideoSizes() {
        if (videoSizes == null) {
            // The format value 0 is ignored here, because query uses getOutputSizes(Class)
            // whenever a class is given.
            videoSizes = query(0, MediaRecorder.class);
        }
        return videoSizes;
    }

    public static synchronized Size[] getPreviewSizes() {
        if (previewSizes == null) {
            previewSizes = query(0, SurfaceTexture.class);
        }
        return previewSizes;
    }

    private static Size[] query(int format, Class<?> klass) {
        Size[] sizes = null;
        try {
            Context context = AppContext.getContext();
            // A missing app context or camera service leaves sizes null and leads to the empty
            // array.
            CameraManager manager = context == null ? null
                    : (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            if (manager != null) {
                String[] ids = manager.getCameraIdList();
                if (ids.length > 0) {
                    StreamConfigurationMap map = manager.getCameraCharacteristics(ids[0])
                            .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    if (map != null) {
                        sizes = klass != null ? map.getOutputSizes(klass) : map.getOutputSizes(format);
                    }
                }
            }
        } catch (Exception e) {
            // Camera access errors are caught and treated the same as no result.
            sizes = null;
        }
        if (sizes == null) {
            return new Size[0];
        }
        // Sorts a copy, which leaves the array from the characteristics map unchanged.
        Size[] sorted = sizes.clone();
        Arrays.sort(sorted, new Comparator<Size>() {
            @Override
            public int compare(Size a, Size b) {
                // Areas are compared as long to avoid int overflow, with b before a for descending
                // order. For example, 1920x1080 (2,073,600) sorts ahead of 1280x720 (921,600).
                return Long.compare((long) b.getWidth() * b.getHeight(), (long) a.getWidth() * a.getHeight());
            }
        });
        return sorted;
    }
}
