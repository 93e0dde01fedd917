/*
 * Composes watermark images onto photos and prepares the views and styles that describe them. The
 * drawing helpers scale a mark by the photo's shorter side against TimeSettings.referenceWidth.
 * They place it by a corner code, a pixel point or a fractional point, then paint it into the
 * source bitmap itself and return that same bitmap. Other helpers snapshot views into bitmaps,
 * draw lists of rotated marks placed by fractional rectangles, and turn pixel boxes into those
 * fractions. The rest map small integer codes to styles, layouts, template images, gravities and
 * identifier strings.
 */
package com.belbenia.old.white.happy.module.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belbenia.old.white.happy.common.bean.gif.PhotoTextWaterBean;
import com.belbenia.old.white.happy.module.colorplus.ColorPlusUtils;
import com.belbenia.old.white.happy.module.watermark.settings.TimeSettings;
import com.sweet.foryou.camera.R;

import java.util.ArrayList;
import java.util.List;

public class WatermarkUtils {

    /**
     * Draws into sourceBitmap, which must be mutable for new Canvas to accept it, and returns that
     * same object. It returns null when either bitmap is null or recycled. Scaling by the shorter
     * side gives both orientations one scale: a 1080×1920 and a 1920×1080 source both divide 1080
     * by referenceWidth. The style value is a corner code for computePosition.
     */
    public static Bitmap drawWatermark(Bitmap sourceBitmap, Bitmap markBitmap, int style) {
        if (sourceBitmap == null || markBitmap == null
                || sourceBitmap.isRecycled() || markBitmap.isRecycled()) {
            return null;
        }

        // Scale the mark relative to the shorter side of the source bitmap
        float scale;
        if (sourceBitmap.getHeight() >= sourceBitmap.getWidth()) {
            scale = (float) sourceBitmap.getWidth() / TimeSettings.referenceWidth;
        } else {
            scale = (float) sourceBitmap.getHeight() / TimeSettings.referenceWidth;
        }

        float finalWidth = markBitmap.getWidth() * scale;
        float finalHeight = markBitmap.getHeight() * scale;

        Bitmap scaledMark = ColorPlusUtils.scaleBitmap(markBitmap, finalWidth, finalHeight, true);
        Canvas canvas = new Canvas(sourceBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);

        // The source rectangle spans the rounded target size, the region of scaledMark that is
        // copied into dstRect.
        Rect srcRect = new Rect(0, 0, Math.round(finalWidth), Math.round(finalHeight));
        // Example: a 1000×800 source with a 200×100 mark and style 3 gives position (800, 700), so
        // the mark's bottom-right corner meets the photo's.
        float[] position = computePosition(sourceBitmap.getWidth(), sourceBitmap.getHeight(), finalWidth, finalHeight, style);
        RectF dstRect = new RectF(position[0], position[1], position[0] + finalWidth, position[1] + finalHeight);

        canvas.drawBitmap(scaledMark, srcRect, dstRect, paint);
        return sourceBitmap;
    }

    /**
     * Scales the mark the same way as drawWatermark, but position is the mark's top-left corner in
     * source pixels. It is used as given, with no clamping to the photo.
     */
    public static Bitmap drawWatermarkAt(Bitmap sourceBitmap, Bitmap markBitmap, float[] position) {
        if (sourceBitmap == null || markBitmap == null
                || sourceBitmap.isRecycled() || markBitmap.isRecycled()) {
            return null;
        }

        float scale;
        if (sourceBitmap.getHeight() >= sourceBitmap.getWidth()) {
            scale = (float) sourceBitmap.getWidth() / TimeSettings.referenceWidth;
        } else {
            scale = (float) sourceBitmap.getHeight() / TimeSettings.referenceWidth;
        }

        float finalWidth = markBitmap.getWidth() * scale;
        float finalHeight = markBitmap.getHeight() * scale;

        Bitmap scaledMark = ColorPlusUtils.scaleBitmap(markBitmap, finalWidth, finalHeight, true);
        Canvas canvas = new Canvas(sourceBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);

        Rect srcRect = new Rect(0, 0, Math.round(finalWidth), Math.round(finalHeight));
        RectF dstRect = new RectF(position[0], position[1], position[0] + finalWidth, position[1] + finalHeight);

        canvas.drawBitmap(scaledMark, srcRect, dstRect, paint);
        return sourceBitmap;
    }

    /**
     * Works like drawWatermarkAt, but position holds fractions of the source width and height.
     * Padding is in reference units, scaled like the mark and subtracted from both coordinates.
     */
    public static Bitmap drawWatermarkScaled(Bitmap sourceBitmap, Bitmap markBitmap, float[] position, float padding) {
        if (sourceBitmap == null || markBitmap == null
                || sourceBitmap.isRecycled() || markBitmap.isRecycled()) {
            return null;
        }

        float scale;
        if (sourceBitmap.getHeight() >= sourceBitmap.getWidth()) {
            scale = (float) sourceBitmap.getWidth() / TimeSettings.referenceWidth;
        } else {
            scale = (float) sourceBitmap.getHeight() / TimeSettings.referenceWidth;
        }

        float finalWidth = markBitmap.getWidth() * scale;
        float finalHeight = markBitmap.getHeight() * scale;
        float padPx = padding * scale;

        Bitmap scaledMark = ColorPlusUtils.scaleBitmap(markBitmap, finalWidth, finalHeight, true);
        Canvas canvas = new Canvas(sourceBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);

        Rect srcRect = new Rect(0, 0, Math.round(finalWidth), Math.round(finalHeight));
        // Position is given as a fraction of the source size; it is converted to pixels in place
        position[0] = (position[0] * sourceBitmap.getWidth()) - padPx;
        // Example: fractions (0.9, 0.95) on a 1000×2000 source with padPx 10 give (890, 1890). The
        // caller's array holds these pixel values after the call returns.
        position[1] = (position[1] * sourceBitmap.getHeight()) - padPx;
        RectF dstRect = new RectF(position[0], position[1], position[0] + finalWidth, position[1] + finalHeight);

        canvas.drawBitmap(scaledMark, srcRect, dstRect, paint);
        return sourceBitmap;
    }

    /**
     * Snapshots the view through its drawing cache and returns null when no cache bitmap could be
     * built. The cache is enabled only for this call, so the result is taken from it before
     * destroyDrawingCache releases it. When includeTransform is false, the view's scaleX, scaleY
     * and rotation are applied about the bitmap centre. That produces a new filtered bitmap, whose
     * size grows to hold a rotated image.
     */
    public static Bitmap captureView(View view, boolean includeTransform) {
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        Bitmap cached = view.getDrawingCache();
        Bitmap result = null;
        if (cached != null && !cached.isRecycled()) {
            result = Bitmap.createBitmap(cached);
        }
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);

        if (!includeTransform && result != null) {
            Matrix matrix = new Matrix();
            float cx = result.getWidth() / 2.0f;
            float cy = result.getHeight() / 2.0f;
            matrix.setScale(view.getScaleX(), view.getScaleY(), cx, cy);
            matrix.postRotate(view.getRotation(), cx, cy);
            result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
        }
        return result;
    }

    /**
     * Renders the view, rotated, into a new targetWidth×targetHeight bitmap, stretching it so its
     * rotated bounding box fills the target. Example: a 200×100 view at 90° has a 100×200 box. For
     * a 400×400 target that gives scaleX 4 and scaleY 2, and a drawn size of 800×200. The offset
     * (−200, 100) centres it on the pivot the canvas rotates about.
     */
    public static Bitmap captureFittedView(View view, int targetWidth, int targetHeight) {
        view.clearFocus();
        float rotation = view.getRotation();
        float viewWidth = view.getMeasuredWidth();
        float viewHeight = view.getMeasuredHeight();
        // Bounding box of the rotated view
        float distX = (float) (Math.abs(Math.cos(rotation * 0.017453292f)) * viewWidth
                + Math.abs(Math.sin(rotation * 0.017453292f)) * viewHeight);
        // 0.017453292 converts the degrees from getRotation into radians. Math.abs keeps both
        // extents positive in every quadrant.
        float distY = (float) (Math.abs(Math.sin(rotation * 0.017453292f)) * viewWidth
                + Math.abs(Math.cos(rotation * 0.017453292f)) * viewHeight);
        float scaleX = targetWidth / distX;
        float scaleY = targetHeight / distY;
        float targetW = viewWidth * scaleX;
        float targetH = viewHeight * scaleY;

        Bitmap result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        if (result != null) {
            Canvas canvas = new Canvas(result);
            // Canvas transforms apply to later drawing in reverse order: the view is scaled first,
            // then translated, then rotated about the target centre.
            canvas.rotate(view.getRotation(), targetWidth / 2.0f, targetHeight / 2.0f);
            float offsetX = (targetWidth - targetW) / 2.0f;
            float offsetY = (targetHeight - targetH) / 2.0f;
            canvas.translate(offsetX, offsetY);
            canvas.scale(scaleX, scaleY, 0.0f, 0.0f);
            view.draw(canvas);
        }
        return result;
    }

    /**
     * Paints each watermark bitmap into the given bitmap, placed by its targetRect fractions and
     * rotated by item.rotation degrees about its own centre. Items with a null or recycled bitmap
     * are skipped. Any Throwable stops drawing without notice and leaves whatever was already
     * painted.
     */
    public static void drawTextWatermarks(Bitmap bitmap, List<PhotoTextWaterBean> watermarks) {
        if (bitmap == null || bitmap.isRecycled()) return;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setDither(true);

            if (watermarks != null) {
                // The list is drawn from last to first, so the first item ends up painted on top.
                for (int i = watermarks.size() - 1; i >= 0; i--) {
                    PhotoTextWaterBean item = watermarks.get(i);
                    if (item.waterBitmap != null && !item.waterBitmap.isRecycled()) {
                        // Example: a 1000×500 bitmap and targetRect (0.1, 0.2, 0.3, 0.4) give
                        // (100, 100, 300, 200), centred at (200, 150).
                        Rect dstRect = new Rect(
                                Math.round(width * item.targetRect.left),
                                Math.round(height * item.targetRect.top),
                                Math.round(width * item.targetRect.right),
                                Math.round(height * item.targetRect.bottom)
                        );
                        // save and restore keep each item's translate and rotate from carrying
                        // over to the next item.
                        canvas.save();
                        canvas.translate(dstRect.centerX(), dstRect.centerY());
                        // Centring the rectangle on the origin makes the rotation below pivot on
                        // the item's centre. For the example it becomes (−100, −50, 100, 50).
                        dstRect.offset(-dstRect.centerX(), -dstRect.centerY());
                        canvas.rotate(item.rotation);
                        canvas.drawBitmap(
                                item.waterBitmap,
                                new Rect(0, 0, item.waterBitmap.getWidth(), item.waterBitmap.getHeight()),
                                dstRect,
                                paint);
                        canvas.restore();
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Fields not set here keep their TimeSettings defaults. This style is not among those returned
     * by createStyles, whose styleIds run from 1 to 8.
     */
    public static TimeSettings createDefaultStyle() {
        TimeSettings style = new TimeSettings();
        style.styleId = 9;
        style.cornerMode = 9;
        style.enabled = false;
        style.position = 3;
        return style;
    }

    /**
     * Each list position equals the createStyle index, 0 to 7.
     */
    public static List<TimeSettings> createStyles() {
        List<TimeSettings> styles = new ArrayList<>();
        styles.add(createStyle(0));
        styles.add(createStyle(1));
        styles.add(createStyle(2));
        styles.add(createStyle(3));
        styles.add(createStyle(4));
        styles.add(createStyle(5));
        styles.add(createStyle(6));
        styles.add(createStyle(7));
        return styles;
    }

    /**
     * For codes 0 to 7 the result lists the set bits in ascending order. For example, 5 gives [1,
     * 4], 7 gives [1, 2, 4] and 0 gives an empty list. Among other codes only 9 yields anything,
     * namely [4]; 8, negatives and larger values give an empty list.
     */
    public static List<Integer> getFlagsForMode(int gravity) {
        List<Integer> flags = new ArrayList<>();
        switch (gravity) {
            case 0:
                break;
            case 1:
                flags.add(1);
                break;
            case 2:
                flags.add(2);
                break;
            case 3:
                flags.add(1);
                flags.add(2);
                break;
            case 4:
                flags.add(4);
                break;
            case 5:
                flags.add(1);
                flags.add(4);
                break;
            case 6:
                flags.add(2);
                flags.add(4);
                break;
            case 7:
                flags.add(1);
                flags.add(2);
                flags.add(4);
                break;
            default:
                switch (gravity) {
                    case 9:
                        flags.add(4);
                        break;
                }
                break;
        }
        return flags;
    }

    // 0: bottom-left, 1: top-left, 2: top-right, 3: bottom-right, 4: center
    private static float[] computePosition(float containerWidth, float containerHeight, float itemWidth, float itemHeight, int gravity) {
        // Any other code leaves (0, 0), the same as top-left. Nothing clamps the result, so an
        // item larger than the container gets negative coordinates.
        float[] pos = new float[]{0.0f, 0.0f};
        switch (gravity) {
            case 0:
                pos[0] = 0.0f;
                pos[1] = containerHeight - itemHeight;
                break;
            case 1:
                pos[0] = 0.0f;
                pos[1] = 0.0f;
                break;
            case 2:
                pos[0] = containerWidth - itemWidth;
                pos[1] = 0.0f;
                break;
            case 3:
                pos[0] = containerWidth - itemWidth;
                pos[1] = containerHeight - itemHeight;
                break;
            case 4:
                pos[0] = (containerWidth / 2.0f) - (itemWidth / 2.0f);
                pos[1] = (containerHeight / 2.0f) - (itemHeight / 2.0f);
                break;
        }
        return pos;
    }

    /**
     * Converts a pixel box into fractions of the container, the form that drawTextWatermarks
     * multiplies back by bitmap size. Example: a 1000×500 container with a 200×100 item at (100,
     * 50) gives (0.1, 0.1, 0.3, 0.3).
     */
    public static RectF createNormalizedRect(float containerWidth, float containerHeight, int itemWidth, int itemHeight, float left, float top) {
        RectF rect = new RectF();
        rect.left = left / containerWidth;
        rect.top = top / containerHeight;
        rect.right = (left + itemWidth) / containerWidth;
        rect.bottom = (top + itemHeight) / containerHeight;
        return rect;
    }

    /**
     * Uses the corner codes of computePosition, returned as container fractions. Codes other than
     * 1 to 4, including 0, give bottom-left, whereas computePosition maps unknown codes to
     * top-left. Example: code 3 with a 1000×500 container and a 200×100 item gives (0.8, 0.8, 1.0,
     * 1.0).
     */
    public static RectF createGravityRect(float containerWidth, float containerHeight, int itemWidth, int itemHeight, int gravity) {
        RectF rect = new RectF();
        switch (gravity) {
            case 1:
                rect.left = 0.0f;
                rect.top = 0.0f;
                rect.right = itemWidth / containerWidth;
                rect.bottom = itemHeight / containerHeight;
                break;
            case 2:
                rect.left = (containerWidth - itemWidth) / containerWidth;
                rect.top = 0.0f;
                rect.right = 1.0f;
                rect.bottom = itemHeight / containerHeight;
                break;
            case 3:
                rect.left = (containerWidth - itemWidth) / containerWidth;
                rect.top = (containerHeight - itemHeight) / containerHeight;
                rect.right = 1.0f;
                rect.bottom = 1.0f;
                break;
            case 4:
                rect.left = ((containerWidth / 2.0f) - (itemWidth / 2.0f)) / containerWidth;
                rect.top = ((containerHeight / 2.0f) - (itemHeight / 2.0f)) / containerHeight;
                rect.right = ((containerWidth / 2.0f) + (itemWidth / 2.0f)) / containerWidth;
                rect.bottom = ((containerHeight / 2.0f) + (itemHeight / 2.0f)) / containerHeight;
                break;
            default:
                rect.left = 0.0f;
                rect.top = (containerHeight - itemHeight) / containerHeight;
                rect.right = itemWidth / containerWidth;
                rect.bottom = 1.0f;
                break;
        }
        return rect;
    }

    /**
     * Indices 0 to 7 each set a styleId one above the index, plus a cornerMode. Only 3 and 5 set
     * enabled, and only 1 and 5 set position. Any other index returns a TimeSettings with its
     * defaults.
     */
    public static TimeSettings createStyle(int index) {
        TimeSettings style = new TimeSettings();
        switch (index) {
            case 0:
                style.styleId = 1;
                style.cornerMode = 6;
                break;
            case 1:
                style.styleId = 2;
                style.cornerMode = 4;
                style.position = 2;
                break;
            case 2:
                style.styleId = 3;
                style.cornerMode = 7;
                break;
            case 3:
                style.styleId = 4;
                style.cornerMode = 6;
                style.enabled = true;
                break;
            case 4:
                style.styleId = 5;
                style.cornerMode = 5;
                break;
            case 5:
                style.styleId = 6;
                style.cornerMode = 4;
                style.enabled = true;
                style.position = 4;
                break;
            case 6:
                style.styleId = 7;
                style.cornerMode = 2;
                break;
            case 7:
                style.styleId = 8;
                style.cornerMode = 6;
                break;
        }
        return style;
    }

    /**
     * Codes 2 to 9 each pick their own layout, and anything else, including 1, falls back to the
     * default layout. Passing parent with attachToRoot false gives the view layout params from the
     * parent without adding it, so the caller must add it.
     */
    public static View inflateItemLayout(LayoutInflater inflater, ViewGroup parent, int layoutIndex) {
        switch (layoutIndex) {
            case 2:
                return inflater.inflate(R.layout.custom_watermark_item_2, parent, false);
            case 3:
                return inflater.inflate(R.layout.custom_watermark_item_3, parent, false);
            case 4:
                return inflater.inflate(R.layout.custom_watermark_item_4, parent, false);
            case 5:
                return inflater.inflate(R.layout.custom_watermark_item_5, parent, false);
            case 6:
                return inflater.inflate(R.layout.custom_watermark_item_6, parent, false);
            case 7:
                return inflater.inflate(R.layout.custom_watermark_item_7, parent, false);
            case 8:
                return inflater.inflate(R.layout.custom_watermark_item_8, parent, false);
            case 9:
                return inflater.inflate(R.layout.custom_watermark_item_first, parent, false);
            default:
                return inflater.inflate(R.layout.custom_watermark_item_default, parent, false);
        }
    }

    /**
     * Codes 1 to 8 show a template drawable, with 1 using the default one; any other code clears
     * the image.
     */
    public static void setTemplateImage(ImageView imageView, int templateType) {
        switch (templateType) {
            case 1:
                imageView.setImageResource(R.drawable.ic_watermark_temp_default);
                break;
            case 2:
                imageView.setImageResource(R.drawable.ic_watermark_temp_2);
                break;
            case 3:
                imageView.setImageResource(R.drawable.ic_watermark_temp_3);
                break;
            case 4:
                imageView.setImageResource(R.drawable.ic_watermark_temp_4);
                break;
            case 5:
                imageView.setImageResource(R.drawable.ic_watermark_temp_5);
                break;
            case 6:
                imageView.setImageResource(R.drawable.ic_watermark_temp_6);
                break;
            case 7:
                imageView.setImageResource(R.drawable.ic_watermark_temp_7);
                break;
            case 8:
                imageView.setImageResource(R.drawable.ic_watermark_temp_8);
                break;
            default:
                imageView.setImageBitmap(null);
                break;
        }
    }

    /**
     * Maps the corner codes of computePosition to FrameLayout gravities, where START and END
     * follow the layout direction. The view's params must be FrameLayout.LayoutParams or the cast
     * throws. Other codes leave the view unchanged.
     */
    public static void setGravity(View view, int gravity) {
        switch (gravity) {
            case 0:
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                params.gravity = Gravity.START | Gravity.BOTTOM;
                view.setLayoutParams(params);
                break;
            case 1:
                params = (FrameLayout.LayoutParams) view.getLayoutParams();
                params.gravity = Gravity.START | Gravity.TOP;
                view.setLayoutParams(params);
                break;
            case 2:
                params = (FrameLayout.LayoutParams) view.getLayoutParams();
                params.gravity = Gravity.END | Gravity.TOP;
                view.setLayoutParams(params);
                break;
            case 3:
                params = (FrameLayout.LayoutParams) view.getLayoutParams();
                params.gravity = Gravity.END | Gravity.BOTTOM;
                view.setLayoutParams(params);
                break;
            case 4:
                params = (FrameLayout.LayoutParams) view.getLayoutParams();
                params.gravity = Gravity.CENTER;
                view.setLayoutParams(params);
                break;
        }
    }

    /**
     * Draws a drawable mark against the right edge of baseBitmap and returns that bitmap. It
     * returns null when the bitmap is null or recycled, or when context is null. Portrait mode
     * uses the block drawable at a third of the width with no margin. Otherwise the mark is
     * width/3.5 wide with a 10 dp margin from the edges.
     */
    public static Bitmap drawBloomWatermark(Context context, Bitmap baseBitmap, boolean isTopRight, boolean isPortrait) {
        if (baseBitmap == null || baseBitmap.isRecycled()) return null;
        if (context == null) return null;

        int baseWidth = baseBitmap.getWidth();
        int baseHeight = baseBitmap.getHeight();

        float markSize;
        Bitmap markBitmap;
        float padding;

        if (isPortrait) {
            markSize = baseWidth / 3.0f;
            markBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bloom_watermark_block);
            padding = 0.0f;
        } else {
            markSize = baseWidth / 3.5f;
            markBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bloom_watermark);
            padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, context.getResources().getDisplayMetrics());
        }

        // The height keeps the drawable's aspect ratio. For example, a 1050-wide portrait base
        // gives markSize 350, and a 300×100 drawable then gets a height of about 116.7.
        float markHeight = markBitmap.getHeight() * markSize / markBitmap.getWidth();
        Canvas canvas = new Canvas(baseBitmap);

        Rect srcRect = new Rect(0, 0, markBitmap.getWidth(), markBitmap.getHeight());
        RectF dstRect;

        // Both placements share the right edge; isTopRight only chooses whether the mark sits at
        // the top or the bottom.
        if (isTopRight) {
            dstRect = new RectF(baseWidth - markSize - padding, padding, baseWidth - padding, markHeight + padding);
        } else {
            dstRect = new RectF(baseWidth - markSize - padding, baseHeight - markHeight - padding, baseWidth - padding, baseHeight - padding);
        }

        canvas.drawBitmap(markBitmap, srcRect, dstRect, null);
        return baseBitmap;
    }

    /**
     * Returns a fixed identifier string for style indices 0 to 7 and an empty string for any other
     * index.
     */
    public static String getWatermarkId(int styleIndex) {
        switch (styleIndex) {
            case 0:
                return "94ec9a67-42ca-4827-8dbb-11505e8824dd";
            case 1:
                return "8370d507-7f76-4cd3-9bd0-f0fbcfa590e3";
            case 2:
                return "1e4df152-a6d3-4e4a-bb57-aa5a20d0feef";
            case 3:
                return "fd860bd0-8fb9-480c-8326-e505b1fbc8ca";
            case 4:
                return "b931f843-fe45-4186-9661-9565944e6119";
            case 5:
                return "2cf508f4-ea1b-43f6-9bd5-cb39d45681bb";
            case 6:
                return "b7dc49a3-b55d-4f18-9ad1-07724772d9e7";
            case 7:
                return "2d449b76-9b7f-42ca-b272-afbc4ce11692";
            default:
                return "";
        }
    }
}
