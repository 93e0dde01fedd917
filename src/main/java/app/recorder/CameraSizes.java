/*
 * Chooses camera sizes from a size type: 1 for 9:16 portrait, 2 for 3:4 and 3 for square. Picture
 * and video sizes pick a high or low preset depending on whether the first entry SupportedSizes
 * reports is strictly larger than a threshold. Preview sizes come from searching the supported
 * preview list for a frame that fits the screen width and the chosen aspect ratio. Sizes are
 * returned as {width, height} arrays in portrait order, and getVideoDurationMs turns any failure
 * into -1.
 */
package app.recorder;

import android.util.Size;

import app.recorder.util.SupportedSizes;

import com.butterflies.shopping.util.ScreenUtils;
import com.ss.ttvesdk.tools.TTVEUtils;

/**
 * 拍照、录像与预览尺寸
 *
 */
public class CameraSizes {
    /**
     * Each array is {width, height}. The get methods return these shared arrays themselves, so a
     * caller writing into one changes it for every later call.
     */
    public static final int[] HD_PORTRAIT = new int[]{720, 1280};
    public static final int[] PORTRAIT_3_4_720 = new int[]{720, 960};
    public static final int[] SQUARE_960 = new int[]{960, 960};
    public static final int[] SD_PORTRAIT_360 = new int[]{360, 640};
    public static final int[] SD_PORTRAIT_480 = new int[]{480, 640};
    public static final int[] SQUARE_640 = new int[]{640, 640};
    public static final int[] QHD_PORTRAIT = new int[]{1440, 2560};
    public static final int[] QHD_3_4 = new int[]{1440, 1920};
    public static final int[] SQUARE_1440 = new int[]{1440, 1440};
    public static final int[] PICTURE_HD = new int[]{720, 1280};
    public static final int[] PICTURE_3_4 = new int[]{720, 960};
    public static final int[] PICTURE_SQUARE = new int[]{720, 720};

    public static int getVideoDurationMs(String path) {
        try {
            return TTVEUtils.getVideoDurationMs(path);
        } catch (Exception e) {
            return -1;
        }
    }

    public static int[] getPictureSize(int screenType) {
        boolean support1440;
        int[] pictureSize = null;
        Size[] sizes = SupportedSizes.getPictureSizes();
        if (sizes != null && sizes.length > 0) {
            Size size = sizes[0];
            // Only sizes[0] is checked, and both sides must be strictly larger, so a first entry
            // of exactly 2560x1440 falls back to the 720-wide presets.
            support1440 = size.getWidth() > QHD_PORTRAIT[1] && size.getHeight() > QHD_PORTRAIT[0];
        } else {
            support1440 = false;
        }
        switch (screenType) {
            case 1:
                pictureSize = support1440 ? QHD_PORTRAIT : PICTURE_HD;
                break;
            case 2:
                pictureSize = support1440 ? QHD_3_4 : PICTURE_3_4;
                break;
            case 3:
                pictureSize = support1440 ? SQUARE_1440 : PICTURE_SQUARE;
                break;
            default:
                // Any other screenType gets PICTURE_HD regardless of device support.
                pictureSize = PICTURE_HD;
        }
        return pictureSize;
    }

    /**
     * Returns width divided by height for a size type; unknown types fall back to 9/16.
     */
    private static float getAspectRatio(int screen) {
        float ratio = 9f / 16;

        switch (screen) {
            case 1:
                ratio = 9f / 16;
                break;
            case 2:
                ratio = 3f / 4;
                break;
            case 3:
                ratio = 1f;
                break;
        }

        return ratio;
    }

    public static int[] getVideoSize(int videoType) {
        boolean support720;
        int[] videoSize = null;
        Size[] sizes = SupportedSizes.getVideoSizes();
        if (sizes != null && sizes.length > 0) {
            Size size = sizes[0];
            // Same check as for pictures, with a 1280x720 threshold, again applied only to the
            // first supported video size.
            support720 = size.getWidth() > HD_PORTRAIT[1] && size.getHeight() > HD_PORTRAIT[0];
        } else {
            support720 = false;
        }
        switch (videoType) {
            case 1:
                videoSize = support720 ? HD_PORTRAIT : SD_PORTRAIT_360;
                break;
            case 2:
                videoSize = support720 ? PORTRAIT_3_4_720 : SD_PORTRAIT_480;
                break;
            case 3:
                videoSize = support720 ? SQUARE_960 : SQUARE_640;
                break;
            default:
                videoSize = SD_PORTRAIT_360;
        }
        return videoSize;
    }

    public static int[] getPreviewSize(int screenType) {
        int previewWidth = -1;
        int previewHeight = -1;

        int defaultPreviewWidth = 0;
        int defaultPreviewHeight = 0;

        int renderWidthSurface = ScreenUtils.getScreenWidth();
        // Portrait surface height derived from the screen width, e.g. a 1080-wide screen gives
        // 1080 / 0.5625 = 1920 for type 1 and 1080 / 0.75 = 1440 for type 2.
        int renderHeightSurface = (int) (renderWidthSurface / getAspectRatio(screenType));
        int bestPreviewWidth = -1;
        int bestPreviewHeight = -1;
        Size[] supportedPreviewSizes = SupportedSizes.getPreviewSizes();
        if (supportedPreviewSizes != null && supportedPreviewSizes.length > 0) {
            // 优先完全匹配，否则取比例相符且不超过1.2倍的最大尺寸
            for (Size size : supportedPreviewSizes) {
                int frameWidth = size.getWidth();
                int frameHeight = size.getHeight();
                // Supported sizes are compared landscape-wise, with frame width checked against
                // surface height; for type 1 on that 1080 screen, a 1920x1080 frame matches
                // exactly and ends the search.
                if (frameWidth == renderHeightSurface && frameHeight == renderWidthSurface) {
                    previewWidth = frameWidth;
                    previewHeight = frameHeight;
                    break;
                }

                // Accepts frames within 32 of exact 4:3 in cross-multiplied sides and with each
                // side between 1.0 and 1.2 times the matching surface side; e.g. for type 2 at
                // 1080x1440, a 1600x1200 frame passes (4800 vs 4800, 1600 ≤ 1728, 1200 ≤ 1296).
                if ((screenType == 2 || screenType == 3) && Math.abs(frameWidth * 3 - frameHeight * 4) < 32) {
                    if (frameWidth > renderHeightSurface * 1.2f || frameHeight > renderWidthSurface * 1.2f
                            || frameWidth < renderHeightSurface * 1.0f || frameHeight < renderWidthSurface * 1.0f) {
                        continue;
                    }

                    if (bestPreviewHeight < frameHeight) {
                        // For the square type, the kept size is made square from the frame height.
                        if (screenType == 3) {
                            bestPreviewWidth = frameHeight;
                            bestPreviewHeight = frameHeight;
                        } else {
                            bestPreviewWidth = frameWidth;
                            bestPreviewHeight = frameHeight;
                        }
                    }
                }

                if (screenType == 1 && Math.abs(frameWidth * 9 - frameHeight * 16) < 32) {
                    if (frameWidth > renderHeightSurface * 1.2f || frameHeight > renderWidthSurface * 1.2f
                            || frameWidth < renderHeightSurface * 1.0f || frameHeight < renderWidthSurface * 1.0f) {
                        continue;
                    }

                    // Among passing frames the tallest wins, and ties keep the earlier one.
                    if (bestPreviewHeight < frameHeight) {
                        bestPreviewWidth = frameWidth;
                        bestPreviewHeight = frameHeight;
                    }
                }
            }

            // An exact match takes priority over any best candidate, and either is swapped back to
            // portrait order. With no candidate, the computed surface size is used; a null or
            // empty supported list leaves {0, 0}.
            if (previewWidth != -1) {
                defaultPreviewWidth = previewHeight;
                defaultPreviewHeight = previewWidth;
            } else if (bestPreviewHeight != -1) {
                defaultPreviewWidth = bestPreviewHeight;
                defaultPreviewHeight = bestPreviewWidth;
            } else {
                defaultPreviewWidth = renderWidthSurface;
                defaultPreviewHeight = renderHeightSurface;
            }
        }
        int[] previewSize = new int[]{defaultPreviewWidth, defaultPreviewHeight};
        return previewSize;
    }

}
