/*
 * Static helpers for the color-plus feature: copying, rotating and scaling bitmaps, converting dp
 * to pixels and fitting a drawable into an area. The class also keeps process-wide state: a
 * current path, a cached bitmap and a watermark configuration. This state lives in static fields
 * with no locking, so every caller shares the same values. setCurrentPathAndConfig replaces the
 * path and configuration together, and isCurrentPath compares against the stored path.
 */
package com.belbenia.old.white.happy.module.colorplus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.belbenia.old.white.happy.module.watermark.settings.WatermarkBean;

public class ColorPlusUtils {
    private static String currentPath = null;
    private static Bitmap cachedBitmap = null;
    private static WatermarkBean watermarkConfig = null;

    /**
     * Draws the source onto a new bitmap of the same size and config, using an anti-aliased paint
     * (flag 1), so the copy does not share the source's pixels.
     */
    public static Bitmap copyBitmap(Bitmap bitmap) {
        Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        new Canvas(createBitmap).drawBitmap(bitmap, new Matrix(), new Paint(1));
        return createBitmap;
    }

    public static int dpToPx(Context context, int i) {
        // The float result is truncated, not rounded: 10 dp at density 2.625 gives 26.25, which
        // returns 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) i, context.getResources().getDisplayMetrics());
    }

    public static String getCurrentPath() {
        return currentPath;
    }

    public static Bitmap decodeBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap getCachedBitmap() {
        return cachedBitmap;
    }

    public static WatermarkBean getWatermarkConfig() {
        return watermarkConfig;
    }

    public static boolean isCurrentPath(String path) {
        // A null path never matches, even when no current path is stored.
        return path != null && path.equals(currentPath);
    }

    // Centers the drawable inside the given area, keeping its aspect ratio
    public static Drawable fitDrawableBounds(Drawable drawable, float width, float height) {
        float intrinsicWidth = (float) drawable.getIntrinsicWidth();
        float intrinsicHeight = (float) drawable.getIntrinsicHeight();
        // Positive when the area is relatively taller than the drawable, so width limits the fit;
        // zero or negative lets height limit it. Example: a 100x200 area with a 50x50 drawable
        // gives 2 - 1 = 1.
        float ratioDiff = height / width - intrinsicHeight / intrinsicWidth;
        float scaledHeight;
        float scaledWidth;
        if (ratioDiff > 0.0f) {
            scaledHeight = intrinsicHeight * width / intrinsicWidth;
            scaledWidth = width;
        } else {
            scaledWidth = intrinsicWidth * height / intrinsicHeight;
            scaledHeight = height;
        }
        int left = 0;
        int top;
        int right;
        int bottom;
        // Continuing the example: the scaled size is 100x100, top = round((200 - 100) / 2) = 50
        // and bottom = 200 - 50 = 150, so the bounds are (0, 50, 100, 150). For a 200x100 area the
        // else branch gives left 50, right 150 and the full height.
        if (ratioDiff > 0.0f) {
            top = Math.round((height - scaledHeight) / 2.0f);
            right = Math.round(width);
            bottom = Math.round(height) - top;
        } else {
            left = Math.round((width - scaledWidth) / 2.0f);
            right = Math.round(width) - left;
            bottom = Math.round(height);
            top = 0;
        }
        drawable.setBounds(left, top, right, bottom);
        return drawable;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float f, boolean z) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(f, ((float) bitmap.getWidth()) / 2.0f, ((float) bitmap.getHeight()) / 2.0f);
        // An identity matrix returns the same instance without recycling it, even when z is false,
        // so callers cannot assume they get a new bitmap.
        if (matrix.isIdentity()) {
            return bitmap;
        }
        // filter=true smooths the rotated pixels, and the output is sized to the rotated bounds.
        Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // z true keeps the source alive; false recycles it once the rotated copy exists.
        if (!z) {
            bitmap.recycle();
        }
        return createBitmap;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float scaleX, float scaleY, boolean recycleOriginal) {
        if (bitmap == null) {
            return null;
        }
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        float centerX = (float) width / 2.0f;
        float centerY = (float) height / 2.0f;
        Matrix matrix = new Matrix();
        // scaleX and scaleY are divided by the current size, so they act as target pixel
        // dimensions. A 200-wide bitmap with scaleX 100 gets the factor 0.5 and a 100-wide result.
        // Passing the current width and height yields identity, so the original is returned and
        // not recycled.
        matrix.postScale(scaleX / ((float) width), scaleY / ((float) height), centerX, centerY);
        if (matrix.isIdentity()) {
            return bitmap;
        }
        Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        if (recycleOriginal && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return createBitmap;
    }

    public static Bitmap scaleBitmapUniform(Bitmap bitmap, float scale, boolean recycleOriginal) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float centerX = (float) width / 2.0f;
        float centerY = (float) height / 2.0f;
        Matrix matrix = new Matrix();
        // Here scale is a plain factor; a scale of 1 gives identity and returns the input
        // unchanged.
        matrix.preScale(scale, scale, centerX, centerY);
        if (matrix.isIdentity()) {
            return bitmap;
        }
        // Filtering is off, so upscaled pixels stay hard-edged.
        Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        if (recycleOriginal && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return createBitmap;
    }

    public static void setCurrentPathAndConfig(String path, WatermarkBean config) {
        // Path and configuration are replaced together; a null path makes isCurrentPath false for
        // every input.
        currentPath = path;
        watermarkConfig = config;
    }

    public static void setCachedBitmap(Bitmap bitmap) {
        // Only the reference is stored; this class never recycles the cached bitmap.
        cachedBitmap = bitmap;
    }

    public static void setWatermarkConfig(WatermarkBean config) {
        watermarkConfig = config;
    }
}
