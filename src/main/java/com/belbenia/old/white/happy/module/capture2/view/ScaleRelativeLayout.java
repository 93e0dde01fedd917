/*
 * Hosts draggable overlay frames (MoveableFrameLayout children at the end of the child list) and
 * turns two-finger gestures into rotation and pinch scaling of the selected overlay.
 * dispatchTouchEvent passes each event first to an optional event view, then to a
 * ScaleGestureDetector whose callbacks are implemented here, then to selection tracking and the
 * rotation logic. While more than one finger is down, children do not receive events. The selected
 * overlay is the topmost frame with a background, and selectedView, currentScale, lastAngle and
 * baseRotation carry gesture state from one event to the next. Export methods walk the same
 * overlay stack and capture each frame as a bitmap, either in place or resized to the video size
 * set through setOriginVideoWH.
 */
package com.belbenia.old.white.happy.module.capture2.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.butterflies.shopping.util.StorageUtils;
import com.ralrilor.app.common.avutils.OverlayInfo;
import com.belbenia.old.white.happy.common.bean.gif.PhotoTextWaterBean;
import com.belbenia.old.white.happy.common.utils.FileSizeUtils;
import com.belbenia.old.white.happy.common.utils.FileUtils;
import com.belbenia.old.white.happy.module.capture2.BeautyPrefs;
import com.belbenia.old.white.happy.module.capture2.widget.MoveableFrameLayout;
import com.belbenia.old.white.happy.module.colorplus.ColorPlusUtils;
import com.belbenia.old.white.happy.module.edit.view.UnblockImageView;
import com.belbenia.old.white.happy.module.utils.WatermarkUtils;
import com.sweet.foryou.camera.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ScaleRelativeLayout extends RelativeLayout implements ScaleGestureDetector.OnScaleGestureListener {

    public int gifCount = 0;
    public int textCount = 0;
    /**
     * Angle of the finger pair, in radians, taken from the first multi-pointer event of a gesture;
     * null means no reference angle has been captured yet.
     */
    private Float lastAngle;
    /**
     * Rotation the selected overlay had when the two-finger rotation started; the angle change is
     * added to it, so rotation is relative to where the overlay already was.
     */
    private Float baseRotation;
    private ScaleGestureDetector scaleDetector;
    /**
     * Scale applied to the selected overlay. onScale keeps it between 0.5 and the overlay's
     * maxScale, and getCurrentSelectView reloads it from the overlay's scaleX.
     */
    private float currentScale = 1;
    /**
     * Set once a second finger or a scale gesture begins, and cleared on the final up or cancel;
     * while it is set, dispatchTouchEvent returns false and children receive nothing.
     */
    private boolean multiTouching;
    private OnPositiveDirectionListener directionListener;
    private MoveableFrameLayout selectedView;
    private UnblockImageView eventView;
    private MoveableFrameLayout touchedView;
    /**
     * Set on ACTION_DOWN when the press starts outside the selected overlay; on ACTION_UP it
     * decides whether the selection is cleared.
     */
    private boolean clearSelectionOnUp;
    /**
     * Video width at index 0 and height at index 1; the export multiplies the overlays' relative
     * rectangles by these values to get pixel sizes and positions.
     */
    private int[] originVideoWH = new int[2];

    public interface OnPositiveDirectionListener {
        void onPositiveDirectionChanged(boolean shouldShow, float topDistance);
    }

    public ScaleRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The detector reports to this class's own onScale, onScaleBegin and onScaleEnd.
        scaleDetector = new ScaleGestureDetector(context, this);
        try {
            // Writes 1 into the detector's private mMinSpan field through reflection. If the field
            // cannot be found or set, the exception is printed and the detector keeps its default
            // minimum span.
            Field mMinSpan = scaleDetector.getClass().getDeclaredField("mMinSpan");
            mMinSpan.setAccessible(true);
            mMinSpan.set(scaleDetector, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Angle in radians of the line from pointer 1 to pointer 0. atan2 gives a value from -π to π,
     * and the event must hold at least two pointers.
     */
    private static double getTwoFingerAngle(MotionEvent event) {
        double deltaX = (event.getX(0) - event.getX(1));
        double deltaY = (event.getY(0) - event.getY(1));
        return Math.atan2(deltaY, deltaX);
    }

    /**
     * Decides whether a single tap keeps the selection highlight. On down it notes whether the
     * press lands inside the selected overlay. On up it clears that overlay's background and
     * corner handles only if the press started outside and the release is neither inside it nor on
     * its delete control. Selection is marked by a non-null background, so clearing the background
     * also deselects the overlay.
     */
    private void updateSelectionOnTouch(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchedView = getCurrentSelectView();
            if (touchedView != null && touchedView.isTouchInside(ev)) {
                clearSelectionOnUp = false;
            } else {
                clearSelectionOnUp = true;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (touchedView != null) {
                int childCount = getChildCount();
                // Only the child that is the same object as touchedView is tested; every other
                // child is skipped.
                for (int i = childCount - 1; i >= 0; i--) {
                    View view = getChildAt(i);
                    if (!(view instanceof MoveableFrameLayout) || touchedView != view) {
                        continue;
                    }
                    MoveableFrameLayout mv = (MoveableFrameLayout) view;
                    if (mv.isTouchOnDelete(ev)) {
                        clearSelectionOnUp = false;
                        return;
                    } else if (mv.isTouchInside(ev)) {
                        clearSelectionOnUp = false;
                        return;
                    }
                }
                if (clearSelectionOnUp) {
                    touchedView.setBackground(null);
                    touchedView.hideCorner();
                }
            }
            // Reset so that the next press makes a fresh decision.
            clearSelectionOnUp = false;
        }
    }

    /**
     * Applies an absolute rotation in degrees and snaps it to the nearest multiple of 90 when
     * within one degree of it, telling the listener whether the overlay is aligned. For example,
     * 90.6 leaves 0.6 and snaps to 90. 179.3 leaves 89.3 and becomes 179.3 - (89.3 - 90) = 180.
     * -89.5 leaves -89.5 and becomes -90.
     */
    private void rotateSelectedView(float rotation) {
        if (selectedView != null) {
            // The position is read before rotating and passed back to moveTo afterwards.
            float x = selectedView.getX();
            float y = selectedView.getY();
            final float remaining = rotation % 90;
            if (Math.abs(remaining) <= 1) {
                rotation = rotation - remaining;
                if (directionListener != null) {
                    directionListener.onPositiveDirectionChanged(true, selectedView.getCenterTopDistance());
                }
            } else if (Math.abs(remaining) >= 89) {
                rotation = rotation - (remaining > 0 ? remaining - 90 : remaining + 90);
                if (directionListener != null) {
                    directionListener.onPositiveDirectionChanged(true, selectedView.getCenterTopDistance());
                }
            } else {
                if (directionListener != null) {
                    directionListener.onPositiveDirectionChanged(false, 0);
                }
            }
            selectedView.setRotation(rotation);
            selectedView.moveTo(x, y);
        }
    }

    /**
     * Sets the same scale on both axes and on the corner handles; as in rotateSelectedView, the
     * position is read first and passed to moveTo afterwards.
     */
    private void scaleSelectedView(float scale) {
        if (selectedView != null) {
            float x = selectedView.getX();
            float y = selectedView.getY();
            selectedView.setCornerScale(scale);
            selectedView.setScaleX(scale);
            selectedView.setScaleY(scale);
            selectedView.moveTo(x, y);
        }
    }

    /**
     * Returns the cached selectedView if it is set. Otherwise it returns the topmost trailing
     * MoveableFrameLayout that has a background, which marks it as selected, and stops scanning at
     * the first child that is not an overlay. As a side effect it loads currentScale from the
     * found overlay's scaleX, so a pinch continues from that overlay's own size.
     */
    private MoveableFrameLayout getCurrentSelectView() {
        if (selectedView == null) {
            int childCount = getChildCount();
            for (int i = childCount - 1; i >= 0; i--) {
                View view = getChildAt(i);
                if (!(view instanceof MoveableFrameLayout)) {
                    break;
                }
                if (view.getBackground() != null) {
                    currentScale = view.getScaleX();
                    return (MoveableFrameLayout) view;
                }
            }
            return null;
        }
        return selectedView;
    }

    /**
     * True when the first child of any overlay is an ImageView with its own scale or rotation
     * changed; the frame's own scale and rotation are not checked.
     */
    public boolean hasTransformedImage() {
        int childCount = getChildCount();
        for (int i = childCount - 1; i >= 0; i--) {
            View view = getChildAt(i);
            if (!(view instanceof MoveableFrameLayout)) {
                break;
            }
            View item = ((MoveableFrameLayout) view).getChildAt(0);
            if (item instanceof ImageView
                    && (item.getScaleX() != 1 || item.getScaleY() != 1 || item.getRotation() != 0)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same test as hasTransformedImage, applied to TextView content.
     */
    public boolean hasTransformedText() {
        int childCount = getChildCount();
        for (int i = childCount - 1; i >= 0; i--) {
            View view = getChildAt(i);
            if (!(view instanceof MoveableFrameLayout)) {
                break;
            }
            View item = ((MoveableFrameLayout) view).getChildAt(0);
            if (item instanceof TextView
                    && (item.getScaleX() != 1 || item.getScaleY() != 1 || item.getRotation() != 0)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The event view sees every event, including the ones later held back from children.
        if (eventView != null) {
            eventView.handleTouch(ev);
        }
        // The detector runs first, so onScaleBegin can set multiTouching and selectedView before
        // the rotation code below reads them.
        scaleDetector.onTouchEvent(ev);
        updateSelectionOnTouch(ev);
        if (ev.getPointerCount() >= 2) {//多点触控
            multiTouching = true;
            // The first multi-pointer event only records the reference angle; rotation begins with
            // the next event.
            float angle = (float) getTwoFingerAngle(ev);
            if (lastAngle == null) {
                lastAngle = angle;
            } else {
                if (selectedView == null) {
                    selectedView = getCurrentSelectView();
                }
                if (selectedView != null) {
                    if (baseRotation == null) {
                        baseRotation = selectedView.getRotation();
                    }
                    // Dividing by π/180 turns the radian change into degrees; a change of 0.5 rad
                    // adds about 28.6 degrees to the starting rotation.
                    final float rotation = baseRotation + ((angle - lastAngle) / 0.017453292F);
                    //小于1度或大于89度，选中正方向
                    rotateSelectedView(rotation);
                }
            }
        } else {
            // With a single pointer the rotation reference is dropped, so the next two-finger
            // contact starts a fresh relative rotation.
            lastAngle = null;
            baseRotation = null;
            selectedView = null;
        }
        if (multiTouching) {
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                multiTouching = false;
                // On the final up or cancel, selectedView has just been nulled by the
                // single-pointer branch, so the overlay is looked up again. It then receives the
                // event, rewritten as ACTION_CANCEL, through onTouchUp, and the direction guide is
                // hidden.
                selectedView = getCurrentSelectView();
                if (selectedView != null) {
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    selectedView.onTouchUp(ev);
                }
                selectedView = null;
                if (directionListener != null) {
                    directionListener.onPositiveDirectionChanged(false, 0);
                }
            } else if (selectedView != null) {
                // During multi-touch the selected overlay receives a cancel on every event;
                // setAction changes the MotionEvent object itself.
                ev.setAction(MotionEvent.ACTION_CANCEL);
                selectedView.onTouchUp(ev);
            }
            // Returning without calling super keeps multi-touch events away from the children.
            return false;
        } else {
            // On a single-finger up or cancel the direction guide is hidden before normal
            // dispatch.
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                if (directionListener != null) {
                    directionListener.onPositiveDirectionChanged(false, 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Removes the highlight and corner handles from every trailing overlay, starting from the top.
     */
    public void clearSelection() {
        int childCount = getChildCount();
        for (int i = childCount - 1; i >= 0; i--) {
            View view = getChildAt(i);
            if (!(view instanceof MoveableFrameLayout)) {
                break;
            }
            view.setBackground(null);
            ((MoveableFrameLayout) view).hideCorner();
        }
    }

    /**
     * Collects the imagePath of each trailing overlay whose first child is an ImageView with a
     * non-empty path, topmost first; the list is empty if no overlay qualifies.
     */
    public List<String> getImageUuid() {
        List<String> uuidList = new ArrayList<>();
        int childCount = getChildCount();
        for (int i = childCount - 1; i >= 0; i--) {
            View view = getChildAt(i);
            if (!(view instanceof MoveableFrameLayout)) {
                break;
            }
            if (((MoveableFrameLayout) view).getChildAt(0) instanceof ImageView && !TextUtils.isEmpty(((MoveableFrameLayout) view).imagePath)) {
                uuidList.add(((MoveableFrameLayout) view).imagePath);
            }
        }
        return uuidList;
    }

    public int[] getOriginVideoWH() {
        return originVideoWH;
    }

    /**
     * Stores the array reference as given; the export reads indexes 0 and 1, so the array needs at
     * least two entries before export.
     */
    public void setOriginVideoWH(int[] originVideoWH) {
        this.originVideoWH = originVideoWH;
    }

    //获取图文摄像头的水印信息
    public List<PhotoTextWaterBean> getPhotoTextWatermark() {
        // Walks the overlays topmost first and records, for each one, a captured bitmap together
        // with its relative location, scale and rotation.
        List<PhotoTextWaterBean> textList = new ArrayList<>();
        int childCount = getChildCount();
        for (int i = childCount - 1; i >= 0; i--) {
            View view = getChildAt(i);
            if (!(view instanceof MoveableFrameLayout)) {
                break;
            }
            PhotoTextWaterBean bean = new PhotoTextWaterBean();
            bean.waterBitmap = WatermarkUtils.captureView(view, true);
            bean.targetRect = ((MoveableFrameLayout) view).getRelateLocation();
            bean.scaleX = ((MoveableFrameLayout) view).getScaleX();
            bean.scaleY = ((MoveableFrameLayout) view).getScaleY();
            bean.rotation = ((MoveableFrameLayout) view).getRotation();
            textList.add(bean);
        }
        return textList;
    }

    //获取图文摄像头的水印信息
    public List<OverlayInfo> getPhotoTextWatermarkToByte() {
        // Renders each overlay at the video's pixel size, saves it as an image file and adds its
        // path with a pixel position, in child order from bottom to top. It then may add the bloom
        // watermark.
        List<OverlayInfo> textList = new ArrayList<>();
        int childCount = getChildCount();
        for (int i = 0; i <= childCount - 1; i++) {
            View view = getChildAt(i);
            if (!(view instanceof MoveableFrameLayout)) {
                break;
            }
            // Removing the background keeps the selection highlight out of the captured image.
            view.setBackground(null);
            RectF rectF = ((MoveableFrameLayout) view).getRelateLocation();
            // For a 720x1280 video, a rectangle 0.25 wide and 0.1 tall gives 180x128 pixels, and
            // left 0.5 with top 0.2 gives the position (360, 256).
            int desWidth = Math.round(rectF.width() * originVideoWH[0]);
            int desHeight = Math.round(rectF.height() * originVideoWH[1]);
            Bitmap bitmap = WatermarkUtils.captureFittedView(view, desWidth, desHeight);
            String path = FileUtils.createImagePath();
            boolean isDone = FileSizeUtils.saveBitmap(bitmap, path);
            // An overlay whose bitmap fails to save is left out of the result.
            if (isDone) {
                OverlayInfo waterBean = new OverlayInfo();
                waterBean.path = path;
                waterBean.position = new Point(Math.round(rectF.left * originVideoWH[0]), Math.round(rectF.top * originVideoWH[1]));
                textList.add(waterBean);
                bitmap.recycle();
            }
        }
        // The bloom mark is one fifth of the video width and sits in the top-right corner; for
        // width 720 it is 144 wide at x = 576, y = 0.
        if (BeautyPrefs.bloomWatermark) {
            File file = FileUtils.getWatermarkBloomFile(getContext(), originVideoWH[0]);
            float waterWidth = (float) originVideoWH[0] / 5;
            OverlayInfo waterBean = new OverlayInfo();
            waterBean.path = file.getAbsolutePath();
            waterBean.position = new Point(Math.round(originVideoWH[0] - waterWidth), 0);

            // A file that already exists at the path for this width is reused; otherwise the image
            // is built and saved there.
            if (file.exists() && file.isFile()) {
                textList.add(waterBean);
            } else {
                Bitmap bitmap;
                // A 256-wide video uses a dedicated drawable unscaled; any other width scales the
                // standard drawable uniformly to waterWidth.
                if (256 == originVideoWH[0]) {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bloom_watermark_block_fix_gif);
                } else {
                    Bitmap tmp = BitmapFactory.decodeResource(getResources(), R.drawable.bloom_watermark_block);
                    float scale = waterWidth / (float) tmp.getWidth();
                    bitmap = ColorPlusUtils.scaleBitmapUniform(tmp, scale, false);
                }
                boolean isDone = FileSizeUtils.saveBitmap(bitmap, file.getAbsolutePath());
                if (isDone) {
                    textList.add(waterBean);
                } else {
                    // If the save fails, the file is deleted so a later call does not reuse it,
                    // and the mark is left out.
                    StorageUtils.deleteFile(file);
                }
                bitmap.recycle();
            }
        }
        return textList;
    }

    /**
     * Turns the detector's per-event factor into an additive step of (factor - 1) / 0.6, so a
     * factor of 1.06 raises currentScale by 0.1 and 0.94 lowers it by 0.1. The result is clamped
     * to 0.5 at the low end and to the overlay's maxScale at the high end. A factor of exactly 1
     * takes the shrinking branch and changes nothing.
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (selectedView != null) {
            float currentSpan = detector.getScaleFactor();
            if (currentSpan > 1) {
                if (currentScale >= selectedView.maxScale) {
                    currentScale = selectedView.maxScale;
                    scaleSelectedView(currentScale);
                } else {
                    currentScale += (currentSpan - 1f) / 0.6f;
                    currentScale = Math.min(currentScale, selectedView.maxScale);
                    scaleSelectedView(currentScale);
                }
            } else {
                if (currentScale <= 0.5f) {
                    currentScale = 0.5f;
                    scaleSelectedView(currentScale);
                } else {
                    currentScale -= (1f - currentSpan) / 0.6f;
                    currentScale = Math.max(currentScale, 0.5f);
                    scaleSelectedView(currentScale);
                }
            }
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        multiTouching = true;
        // Looking up the selection here also loads currentScale from that overlay.
        selectedView = getCurrentSelectView();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // Clearing the cache ends scaling; the next gesture looks up the selection again.
        selectedView = null;
    }

    public void setEventView(UnblockImageView eventView) {
        this.eventView = eventView;
    }

    public void setOnPositiveDirectionListener(OnPositiveDirectionListener directionListener) {
        this.directionListener = directionListener;
    }
}
