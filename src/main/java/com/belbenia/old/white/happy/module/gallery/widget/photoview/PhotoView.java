/*
 * Draws a drawable through an image matrix made of two parts. baseMatrix fits the drawable to the
 * view for the requested scale type, and suppMatrix holds pinch zoom, drag, double-tap zoom and
 * any matrix set from outside. Touch events go to a ScaleGestureDetector and a GestureDetector,
 * and each gesture change passes through checkAndDisplayMatrix, which centres or pins the image
 * before drawing base followed by supp. A new drawable, a new scale type or a real size change
 * rebuilds baseMatrix and resets suppMatrix and the stored rotation.
 */
package com.belbenia.old.white.happy.module.gallery.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可缩放 / 拖动的图片控件（源自 PhotoView，本项目内精简改写）：
 * 图片按 scaleType 摆放（基础矩阵），用户手势与外部设置的旋转 / 缩放叠加在附加矩阵上。
 */
public class PhotoView extends AppCompatImageView {
    /**
     * Pinch zoom stops enlarging once the supp scale reaches 3; double tap never goes above
     * MID_SCALE.
     */
    private static final float MAX_SCALE = 3.0f;
    /**
     * Double tap zooms to 1.75 when below it, otherwise back to max(minDefaultScale, 1).
     */
    private static final float MID_SCALE = 1.75f;

    private final Matrix baseMatrix = new Matrix();
    /**
     * User and externally set transforms, applied after baseMatrix, so they act in view
     * coordinates.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Scratch matrix reused by getDrawMatrix; the returned reference is overwritten on the next
     * call.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Scratch rect reused by getDisplayRect and overwritten on each call.
     */
    private final RectF displayRect = new RectF();
    private final float[] matrixValues = new float[9];

    /**
     * Scale type used to build baseMatrix; the view itself is switched to MATRIX in the
     * constructor.
     */
    private ScaleType pendingScaleType = ScaleType.FIT_CENTER;
    /**
     * Scale restored on finger up; pinch may still go down to half of it while fingers are down.
     */
    private float minDefaultScale = 1.0f;
    /**
     * Kept only for the getter here; updateBaseMatrix resets it to 0 together with suppMatrix.
     */
    private float photoViewRotation;
    /**
     * False while the superclass constructor runs, which can call setScaleType or setImageDrawable
     * before this class's field initialisers have created the matrices.
     */
    private boolean initialized;

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private OnPhotoTapListener photoTapListener;
    private OnClickListener clickListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Calls the superclass directly, because the override below never passes MATRIX through.
        super.setScaleType(ScaleType.MATRIX);
        initialized = true;
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // A NaN or infinite factor is skipped so it cannot corrupt suppMatrix.
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                float scale = getScale();
                // Zooming in is allowed only below MAX_SCALE, and zooming out only above half of
                // minDefaultScale. For example, at scale 3 a factor of 1.1 is refused but 0.9 is
                // applied. The check uses the scale before this step, so a single step can
                // overshoot either bound slightly.
                if ((scale < MAX_SCALE || factor < 1f) && (scale > minDefaultScale * 0.5f || factor > 1f)) {
                    suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    checkAndDisplayMatrix();
                }
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Drag is ignored during a pinch so the two gestures do not both move the matrix.
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                // dx and dy are distances scrolled, so the image moves by their negatives.
                suppMatrix.postTranslate(-dx, -dy);
                checkAndDisplayMatrix();
                RectF rect = getDisplayRect();
                ViewParent parent = getParent();
                // 已拖到左右边缘时把事件交还给父控件（ViewPager 翻页）
                if (parent != null && rect != null
                        && (rect.left >= -1 && dx < 0 || rect.right <= getWidth() + 1 && dx > 0)) {
                    // The 1-pixel slack counts an image clamped flush to an edge as being at that
                    // edge. dx < 0 means the finger moves right, so a left edge at 0 hands the
                    // gesture back to the parent.
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // For example, at scale 1 the target is 1.75 (factor 1.75). At scale 2 with
                // minDefaultScale 0.6, the target is 1 and the factor 0.5.
                float target = scale < MID_SCALE ? MID_SCALE : Math.max(minDefaultScale, 1.0f);
                float factor = target / scale;
                suppMatrix.postScale(factor, factor, e.getX(), e.getY());
                checkAndDisplayMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    // For example, a tap 50 px right of rect.left on an image drawn 200 px wide
                    // gives x = 0.25. Taps outside the image fall through to the click listener.
                    float x = (e.getX() - rect.left) / rect.width();
                    float y = (e.getY() - rect.top) / rect.height();
                    photoTapListener.onPhotoTap(PhotoView.this, x, y);
                    return true;
                }
                if (clickListener != null) {
                    clickListener.onClick(PhotoView.this);
                }
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    /**
     * Stored here instead of passed to the superclass, so clicks fire only from
     * onSingleTapConfirmed.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    /** 附加矩阵（手势 / 旋转）的副本，改完后用 setDrawMatrix 设回 */
    public Matrix getSupportMatrix() {
        return new Matrix(suppMatrix);
    }

    /**
     * Replaces suppMatrix wholesale and draws it without the centring and edge clamping of
     * checkAndDisplayMatrix; it returns false only for a null matrix.
     */
    public boolean setDrawMatrix(Matrix matrix) {
        if (matrix == null) {
            return false;
        }
        suppMatrix.set(matrix);
        setImageMatrix(getDrawMatrix());
        return true;
    }

    public void setPhotoViewRotation(float rotation) {
        this.photoViewRotation = rotation;
    }

    public float getPhotoViewRotation() {
        return photoViewRotation;
    }

    /** 松手时缩放低于此值则恢复到此值；0 表示不限制（横屏旋转后图片整体缩小） */
    public void setMinDefaultScale(float scale) {
        this.minDefaultScale = scale;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Calls made during superclass construction are ignored; see initialized.
        if (!initialized) {
            return;
        }
        // MATRIX is dropped so the drawing type stays MATRIX. Any other type only changes how
        // baseMatrix is built, and it discards the current zoom.
        if (scaleType != ScaleType.MATRIX) {
            pendingScaleType = scaleType;
            updateBaseMatrix();
        }
    }

    @Override
    public ScaleType getScaleType() {
        // Reports the requested type, not the MATRIX type the view actually draws with.
        return pendingScaleType;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (initialized) {
            updateBaseMatrix();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateBaseMatrix();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateBaseMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Only a real size change rebuilds the base matrix, since that also clears the user's
        // zoom.
        if (changed) {
            updateBaseMatrix();
        }
        return changed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no drawable, plain ImageView touch handling applies and no gesture is tracked.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        ViewParent parent = getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (parent != null) {
                    // Stops the parent from intercepting so this view receives the drag; onScroll
                    // hands control back at the image edges.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snap back on release. For example, minDefaultScale 1 and scale 0.6 give a factor
                // of about 1.67 around the view centre. A minDefaultScale of 0 skips this.
                if (minDefaultScale > 0 && getScale() < minDefaultScale) {
                    float factor = minDefaultScale / getScale();
                    suppMatrix.postScale(factor, factor, getWidth() / 2f, getHeight() / 2f);
                    checkAndDisplayMatrix();
                }
                break;
        }
        // The scale detector runs first, so isInProgress is current when onScroll checks it.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Every event is consumed while a drawable is present.
        return true;
    }

    /**
     * Scale of suppMatrix alone, taken as the length of its first column so that a rotation does
     * not hide it. For example, a 2x zoom rotated 90° has scaleX 0 and skewY 2, giving 2.
     */
    float getScale() {
        suppMatrix.getValues(matrixValues);
        return (float) Math.sqrt(matrixValues[Matrix.MSCALE_X] * matrixValues[Matrix.MSCALE_X]
                + matrixValues[Matrix.MSKEW_Y] * matrixValues[Matrix.MSKEW_Y]);
    }

    /**
     * Base is applied first, then supp.
     */
    private Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    /**
     * The drawable's bounds mapped through the full matrix, that is, where the image lands in the
     * view; null without a drawable.
     */
    private RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(displayRect);
        return displayRect;
    }

    /**
     * On each axis, an image no larger than the content area is centred, and a larger one is
     * pulled so no gap shows at its start or end. For example, with view height 1000 and rect top
     * 100, bottom 700, the height 600 fits, so dy = (1000 - 600) / 2 - 100 = 100.
     */
    private void checkAndDisplayMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float viewW = getWidth() - getPaddingLeft() - getPaddingRight();
            float viewH = getHeight() - getPaddingTop() - getPaddingBottom();
            float dx = 0, dy = 0;
            if (rect.height() <= viewH) {
                dy = (viewH - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewH) {
                dy = viewH - rect.bottom;
            }
            if (rect.width() <= viewW) {
                dx = (viewW - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewW) {
                dx = viewW - rect.right;
            }
            // The correction is written into suppMatrix, so the next gesture starts from the
            // clamped position.
            suppMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(getDrawMatrix());
    }

    /**
     * Returns early before construction finishes or without a drawable. If any view or drawable
     * size is 0 or unknown, base stays identity; supp and rotation are still reset.
     */
    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        if (!initialized || d == null) {
            return;
        }
        float viewW = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewH = getHeight() - getPaddingTop() - getPaddingBottom();
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        baseMatrix.reset();
        if (viewW > 0 && viewH > 0 && dw > 0 && dh > 0) {
            float widthScale = viewW / dw;
            float heightScale = viewH / dh;
            switch (pendingScaleType) {
                case CENTER:
                    // CENTER does no scaling, only centring, so a drawable larger than the view is
                    // cropped.
                    baseMatrix.postTranslate((viewW - dw) / 2f, (viewH - dh) / 2f);
                    break;
                case CENTER_CROP: {
                    // CENTER_CROP takes the larger ratio so the image covers the view. For
                    // example, a 1000x800 view and a 500x800 drawable give max(2, 1) = 2, drawn
                    // 1000x1600 and shifted up 400.
                    float scale = Math.max(widthScale, heightScale);
                    baseMatrix.postScale(scale, scale);
                    baseMatrix.postTranslate((viewW - dw * scale) / 2f, (viewH - dh * scale) / 2f);
                    break;
                }
                case CENTER_INSIDE: {
                    // CENTER_INSIDE never enlarges: a 1000x800 view and a 500x400 drawable give
                    // min(2, 2) = 2, capped to 1.
                    float scale = Math.min(1.0f, Math.min(widthScale, heightScale));
                    baseMatrix.postScale(scale, scale);
                    baseMatrix.postTranslate((viewW - dw * scale) / 2f, (viewH - dh * scale) / 2f);
                    break;
                }
                default: {
                    RectF src = new RectF(0, 0, dw, dh);
                    RectF dst = new RectF(0, 0, viewW, viewH);
                    // FIT_CENTER, the remaining type, maps to ScaleToFit.CENTER.
                    Matrix.ScaleToFit fit = pendingScaleType == ScaleType.FIT_START ? Matrix.ScaleToFit.START
                            : pendingScaleType == ScaleType.FIT_END ? Matrix.ScaleToFit.END
                            : pendingScaleType == ScaleType.FIT_XY ? Matrix.ScaleToFit.FILL
                            : Matrix.ScaleToFit.CENTER;
                    baseMatrix.setRectToRect(src, dst, fit);
                    break;
                }
            }
        }
        suppMatrix.reset();
        photoViewRotation = 0;
        setImageMatrix(getDrawMatrix());
    }
}
