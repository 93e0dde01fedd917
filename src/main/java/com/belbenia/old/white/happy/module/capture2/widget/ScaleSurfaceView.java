/*
 * Sizes and positions a SurfaceView by mode, reads touch gestures on it, and overlays a mask and a
 * thirds grid. Pinches become a clamped progress value, horizontal swipes become slide events and
 * plain taps become single-tap callbacks, all through ScaleChangeListener. layoutWithMode and
 * animateToLayout both get bounds from computeLayoutBounds. Each applies one
 * RelativeLayout.LayoutParams object to this view and to the frames given to bindFrames; the
 * animated path shows a full-screen mask and commits the params when the animators end.
 * scheduleHide then polls with handler message 112 until animating is false, hides the mask,
 * rebuilds the grid and calls RadioAnimListener.
 */
package com.belbenia.old.white.happy.module.capture2.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.sweet.foryou.camera.R;
import com.butterflies.shopping.util.DensityUtil;
import com.butterflies.shopping.util.ScreenUtils;
import com.belbenia.old.white.happy.base.listener.AnimationEndListener;
import com.belbenia.old.white.happy.core.listener.ViewClickListener;
import com.belbenia.old.white.happy.common.utils.Logger;
import com.belbenia.old.white.happy.module.capture2.control.base.CaptureHost;

public class ScaleSurfaceView extends SurfaceView implements ScaleGestureDetector.OnScaleGestureListener {

    private ScaleGestureDetector scaleDetector;
    /**
     * Upper bound for progress, set by setMax; while it is zero every pinch clamps progress to 0.
     */
    private float maxProgress;

    private ScaleChangeListener onScaleChangeListener;
    //可见范围
    private int layoutTop;
    /**
     * Bounds last computed for the view, read by toRelativeY; animateToLayout sets them before its
     * animation ends.
     */
    private int layoutHeight;

    /**
     * Modes 2 and 3 get their own height in computeLayoutBounds; the grid is drawn only for modes
     * 1, 2 and 3.
     */
    private int mode;
    private float progress;

    private FrameLayout previewFrame;
    private FrameLayout extraFrame;

    /**
     * Position of the last ACTION_DOWN; NaN until the first one arrives.
     */
    private float touchStartX = Float.NaN;
    private float touchStartY = Float.NaN;
    private int touchSlop;
    private boolean isDraggingX = false;
    private boolean isDraggingY = false;
    private boolean isScaling = false;
    /**
     * Horizontal travel, 100 dp in pixels, that turns a drag into one onSlide call per gesture.
     */
    private int swipeThreshold;
    private boolean swipeTriggered = false;

    private Path topLine;
    private Path bottomLine;
    private Path leftLine;
    private Path rightLine;
    private Paint gridPaint;
    private boolean gridVisible = false;

    private boolean maskVisible = false;
    private RectF maskRect = new RectF();
    private Paint maskPaint = new Paint();

    /**
     * Message 112 comes from scheduleHide; while an animation runs it re-queues itself every 200
     * ms, so the mask stays up until animating is false.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 112) {
                if (animating) {
                    handler.sendEmptyMessageDelayed(112, 200);
                } else {
                    setMaskVisible(false);
                    // Nulling all four paths makes updateGridPaths rebuild them for the new size.
                    rightLine = leftLine = bottomLine = topLine = null;
                    updateGridPaths();
                    invalidate();

                    if (animListener != null) {
                        animListener.onAnimFinished();
                    }
                }
            }
            return false;
        }
    });
    /**
     * True from animateToLayout until its end listener runs; it suppresses the grid in onDraw and
     * delays message 112.
     */
    private boolean animating = false;
    private FrameLayout bottomFrame;
    private CaptureHost previewHost;
    private int bottomOffset;
    /**
     * Set by computeLayoutBounds and applyGroupPadding for modes 2 and 3; true until one of them
     * runs.
     */
    private boolean isOverflowing = true;
    private float progressStep = 0f;

    /**
     * Replaced on each animateToLayout call; cancelPending cancels whichever set is current.
     */
    AnimatorSet animatorSet = new AnimatorSet();

    public ScaleSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * SurfaceView skips onDraw by default, so showing the mask clears the will-not-draw flag;
     * hiding only clears maskVisible and leaves onDraw enabled. The mask rectangle spans the full
     * screen size.
     */
    private void setMaskVisible(boolean visible) {
        maskVisible = visible;
        if (visible) {
            maskRect.set(0, 0, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
            maskPaint.setColor(getResources().getColor(R.color.abc_switch_track_mtrl_alpha));
            maskPaint.setStyle(Paint.Style.FILL);
            setWillNotDraw(false);
        }
    }

    /* ------------------------------------------------------------------
       公开接口
       ------------------------------------------------------------------ */

    public boolean isOverflowing() {
        return isOverflowing;
    }

    /**
     * 切换到新的预览模式
     *
     * @param mode      新模式
     * @param anchorTop 顶部基准线
     */
    public void layoutWithMode(int mode, int anchorTop, ViewGroup parent, int numPickerBarHeight) {
        // Any zero size or a missing parent leaves layout, mode and grid untouched.
        if (anchorTop == 0 || parent == null || parent.getHeight() == 0 || numPickerBarHeight == 0)
            return;
        /* 直接重设顶部 margin、高度 */
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        // mode must be assigned first because computeLayoutBounds switches on the field.
        this.mode = mode;
        int[] newBounds = computeLayoutBounds(anchorTop, parent, numPickerBarHeight);

        // 顶，高度
        int newTop = newBounds[0];
        int newHeight = newBounds[1];
        // The same values go into the fields read by toRelativeY and into the params object.
        layoutTop = lp.topMargin = newTop;
        layoutHeight = lp.height = newHeight;

        // 应用参数
        setLayoutParams(lp);
        // The two frames receive this same LayoutParams instance, so they share its margin and
        // height.
        if (previewFrame != null) {
            previewFrame.setLayoutParams(lp);
        }
        if (extraFrame != null) {
            extraFrame.setLayoutParams(lp);
        }

        //force update grid
        leftLine = rightLine = bottomLine = topLine = null;
        updateGridPaths();
        invalidate();
    }

    /**
     * 切换到新的预览模式——**带动画**
     *
     * @param mode      新模式
     * @param anchorTop 顶部基准线
     */
    public void animateToLayout(int mode, int anchorTop, ViewGroup parent, int numPickerBarHeight) {
        // The mask is shown at once and covers the surface while it scales; scheduleHide later
        // removes it.
        setMaskVisible(true);
        invalidate();

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        final int top = lp.topMargin;
        final int bottom = top + getHeight();
        Logger.log("top = " + top + " bottom = " + bottom);
        this.mode = mode;
        int[] newBounds = computeLayoutBounds(anchorTop, parent, numPickerBarHeight);

        // 新的顶和新的的高度
        int newTop = newBounds[0];
        int newHeight = newBounds[1];

        // 顶部修正和底部修正
        int dTop = newTop - top;
        // Offsets of the top and bottom edges, whose signs pick the animation. Example: top 100
        // with height 800, moving to top 200 with height 600, gives dTop 100 and dBottom -100.
        int dBottom = (newTop + newHeight - bottom);

        animatorSet = new AnimatorSet();
        float scale = (float) newHeight / (float) getHeight();
        Logger.log("dTop = " + dTop + "dBottom = " + dBottom + "scale = " + scale);
        // With a zero current height the division yields NaN or infinity, so scale falls back to
        // 1.
        if (Float.isNaN(scale) || getHeight() == 0) {
            scale = 1.0f;
        }
        //直接更新
        if (dTop == 0 && dBottom == 0) {
            setLayoutParams(lp);
            // 应用参数
            if (previewFrame != null) {
                previewFrame.setLayoutParams(lp);
            }
            if (extraFrame != null) {
                extraFrame.setLayoutParams(lp);
            }
            //需要一边缩放一边平移
        } else if ((dTop > 0 && dBottom > 0) || (dBottom < 0 && dTop < 0)) {
            // Both edges move the same way: scaling about the bottom edge and translating by
            // dBottom lands both edges. Example: top 100 with height 800, moving to top 200 with
            // height 800, gives scale 1 and a 100 px shift.
            setPivotY(getHeight());
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(this, "scaleY", 1f, scale);
            ObjectAnimator translateAnim = ObjectAnimator.ofFloat(this, "TranslationY", 0, dBottom);
            animatorSet.playTogether(scaleYAnim, translateAnim);
            animatorSet.setDuration(300);
            //按上下偏移的比例确定支点，只缩放
        } else if (dTop <= 0 && dBottom >= 0 || (dTop >= 0 && dBottom <= 0)) {
            // Edges move toward or away from each other, so the pivot splits the height in the
            // ratio of the two offsets. For the earlier example the pivot is 100/200*800 = 400 and
            // the scale 0.75. That maps local 0 to 100 and local 800 to 700, which puts the edges
            // at 200 and 800 on screen. If dTop is 0 the pivot is the top edge.
            setPivotY(Math.abs(dTop) / ((float) Math.abs(dBottom) + Math.abs(dTop)) * getHeight());
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(this, "scaleY", 1f, scale);
            animatorSet.play(scaleYAnim);
            animatorSet.setDuration(300);
        }

        // Stored now, before the animation ends; the end listener reads these fields into the
        // params.
        layoutTop = newTop;
        layoutHeight = newHeight;

        // Resets the transforms as the real params take effect, so the view does not stay scaled
        // on top of its new size; it then clears animating.
        animatorSet.addListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.log("onAnimationEnd");
                setTranslationY(0);
                setScaleY(1.0f);
                setScaleX(1.0f);
                lp.topMargin = layoutTop;
                lp.height = layoutHeight;
                setLayoutParams(lp);
                // 应用参数
                if (previewFrame != null) {
                    previewFrame.setLayoutParams(lp);
                }
                if (extraFrame != null) {
                    extraFrame.setLayoutParams(lp);
                }
                animating = false;
            }
        });

        // The set starts on a later message-loop pass, after animating has been set below and
        // after the mask invalidate has been queued.
        post(new Runnable() {
            @Override
            public void run() {
                animatorSet.start();
            }
        });
        animating = true;
    }

    /**
     * 根据模式计算 top 与高度
     */
    private int[] computeLayoutBounds(int anchorTop, ViewGroup parent, int reserve) {
        int newTop;
        int newHeight;
        // Mode 2 uses a 4:3 height from the width (1080 wide gives 1440), mode 3 a square, and any
        // other mode takes top 0 and the full reserve height.
        switch (mode) {
            case 2: {
                int h4v3 = getWidth() * 4 / 3;
                isOverflowing = false;
                // Overflow means the anchor, the parent's height and the preview height together
                // exceed reserve.
                if (anchorTop + parent.getHeight() + h4v3 > reserve) {
                    isOverflowing = true;
                }
                if (isOverflowing) {
                    // When overflowing, the top is whatever applyGroupPadding returns, 0 or the
                    // parent's content height; it may also reset isOverflowing.
                    newTop = applyGroupPadding(parent, anchorTop, h4v3, reserve);
                    newHeight = h4v3;
                } else {
                    // Otherwise the view is centred in the space left below the parent. Example:
                    // reserve 2000, anchorTop 100, parent 200 and height 1080 give
                    // (2000-100-1080-200)/2 = 310, plus 200 = 510.
                    newTop = (reserve - anchorTop - h4v3 - parent.getHeight()) / 2;
                    newTop = newTop + parent.getHeight();
                    newHeight = h4v3;
                }
                break;
            }
            case 3: {
                int heightFull = getWidth();
                isOverflowing = false;
                if (anchorTop + parent.getHeight() + heightFull > reserve) {
                    isOverflowing = true;
                }
                if (isOverflowing) {
                    newTop = applyGroupPadding(parent, anchorTop, heightFull, reserve);
                    newHeight = heightFull;
                } else {
                    newTop = (reserve - anchorTop - heightFull - parent.getHeight()) / 2;
                    newTop = newTop + parent.getHeight();
                    newHeight = heightFull;
                }
                break;
            }
            default:
                newTop = 0;
                newHeight = reserve;
                break;
        }
        return new int[]{newTop, newHeight};
    }

    /* 空间不足时给 parent 加上上下 padding 并返回 0，否则去掉 padding 并返回其内容高度 */
    private int applyGroupPadding(ViewGroup parent, int top, int height, int reserve) {
        // The test uses the parent's current height minus its current padding, while the returned
        // value uses its measured height.
        if (top + (parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom()) + height > reserve) {
            // The same resource dimension is applied as both top and bottom padding.
            int space = (int) getResources().getDimension(R.id.end);
            isOverflowing = true;
            parent.setPadding(
                    parent.getPaddingLeft(),
                    space,
                    parent.getPaddingRight(),
                    space);
            return 0;
        } else {
            isOverflowing = false;
            height = parent.getMeasuredHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
            parent.setPadding(
                    parent.getPaddingLeft(),
                    0,
                    parent.getPaddingRight(),
                    0);
            return height;
        }
    }

    /* ------------------------------------------------------------------
       缩放监听
       ------------------------------------------------------------------ */
    @Override
    public boolean onScale(ScaleGestureDetector d) {
        // Returning true tells ScaleGestureDetector the event was consumed, so each factor is
        // relative to the previous onScale call.
        applyScale(d.getScaleFactor());
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector d) {
        // Marks the gesture as a pinch so the following ACTION_UP is not taken as a tap.
        isScaling = true;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector d) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted so positions are read after the current layout pass. The bottom frame's
        // bottomMargin becomes this view's bottom minus the category view's top minus 16 dp,
        // floored at 0. previewHost is set by bindFrames together with bottomFrame.
        post(new Runnable() {
            @Override
            public void run() {
                if (bottomFrame != null) {
                    int bottom = ScaleSurfaceView.this.getBottom() - previewHost.getCategoryView().getTop() - bottomOffset;
                    FrameLayout.LayoutParams bottomFrameP = (FrameLayout.LayoutParams) bottomFrame.getLayoutParams();
                    if (bottom > 0) {
                        bottomFrameP.bottomMargin = bottom;
                    } else {
                        bottomFrameP.bottomMargin = 0;
                    }
                    bottomFrame.setLayoutParams(bottomFrameP);
                }
            }
        });
    }

    private void applyScale(float factor) {
        float prevProgress = progress;
        float newProgress = prevProgress;

        // The factor becomes a truncated percentage: 1.2 gives 20, 0.9 gives -10, 1.059 gives 5.
        int scalePercent = (int) ((factor - 1) * 100);
        // Changes up to 5 percent add nothing here. Larger ones add a step by integer division,
        // e.g. 20/6 = 3 for 1.2 and -10/3 = -3 for 0.9; the divisors are smaller for shrinking
        // than for growing.
        if (Math.abs(scalePercent) > 5) {
            if (Math.abs(scalePercent) >= 12) {
                newProgress += (factor > 1.0f ? scalePercent / 6 : scalePercent / 5);
            } else {
                newProgress += (factor > 1.0f ? scalePercent / 4 : scalePercent / 3);
            }
        }
        // If the percentage rule added nothing, progress still moves by progressStep in the pinch
        // direction; a factor of exactly 1 changes nothing.
        if (progress == newProgress) {
            if (factor > 1.0f) {
                newProgress += progressStep;
            } else if (factor < 1.0f) {
                newProgress -= progressStep;
            }
        }
        // 修正范围
        if (newProgress <= 0f) newProgress = 0f;
        if (newProgress >= maxProgress) newProgress = maxProgress;

        // The listener hears only real changes, so a pinch held at 0 or at maxProgress stays
        // silent.
        if (newProgress != progress) {
            progress = newProgress;
            if (onScaleChangeListener != null) {
                onScaleChangeListener.onProgressChanged(newProgress);
            }
        }
    }

    /* ------------------------------------------------------------------
       网格线与辅助
       ------------------------------------------------------------------ */

    private void updateGridPaths() {
        // Before the first layout there is no size to divide; a redraw is requested and onDraw
        // retries.
        if (getWidth() <= 0 || getHeight() <= 0) {
            postInvalidate();      // 尺寸还没好，稍后重绘
            return;
        }
        // The params height is used first, so a height just set by layoutWithMode counts before
        // the next layout pass.
        int _height = getLayoutParams().height;
        if (_height <= 0) {
            _height = getHeight();
        }
        // Each path is built only while null, so callers null them to force a rebuild. Lines sit
        // at thirds by integer division: 1080 by 1440 gives x 360 and 720, y 480 and 960.
        if (topLine == null) {
            topLine = new Path();
            topLine.moveTo(0, 0 + _height / 3);
            topLine.lineTo(getWidth(), 0 + _height / 3);
            topLine.close();
        }
        if (bottomLine == null) {
            bottomLine = new Path();
            bottomLine.moveTo(0, 0 + 2 * _height / 3);
            bottomLine.lineTo(getWidth(), 0 + 2 * _height / 3);
            bottomLine.close();
        }
        if (leftLine == null) {
            leftLine = new Path();
            leftLine.moveTo(getWidth() / 3, 0);
            leftLine.lineTo(getWidth() / 3, 0 + _height);
            leftLine.close();
        }
        if (rightLine == null) {
            rightLine = new Path();
            rightLine.moveTo(2 * getWidth() / 3, 0);
            rightLine.lineTo(2 * getWidth() / 3, 0 + _height);
            rightLine.close();
        }
        // The paint is created once and kept across path rebuilds.
        if (gridPaint == null) {
            gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            gridPaint.setStrokeWidth(1);
            gridPaint.setColor(0xFFFFFFFF);
            gridPaint.setStyle(Paint.Style.STROKE);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // While the mask is up it replaces the grid entirely.
        if (maskVisible) {
            if (maskRect != null && maskPaint != null) {
                canvas.drawRect(maskRect, maskPaint);
            }
            return;
        }
        // The grid appears only in modes 1 to 3, outside animations, and after
        // setGridVisible(true).
        if (mode != 1 && mode != 2 && mode != 3) {
            return;
        }
        if (animating) {
            return;
        }
        if (!gridVisible) return;
        // 防御：第一次 onDraw 时 path / paint 可能为 null
        if (gridPaint == null || topLine == null
                || bottomLine == null
                || leftLine == null
                || rightLine == null) {
            updateGridPaths();                // 尝试补齐
        }
        if (topLine != null) canvas.drawPath(topLine, gridPaint);
        if (bottomLine != null) canvas.drawPath(bottomLine, gridPaint);
        if (leftLine != null) canvas.drawPath(leftLine, gridPaint);
        if (rightLine != null) canvas.drawPath(rightLine, gridPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The detector sees every event first; its result is what this method returns.
        boolean b = scaleDetector.onTouchEvent(e);
        switch (e.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                isDraggingX = false;
                isDraggingY = false;
                isScaling = false;
                swipeTriggered = false;
                // Each gesture starts clean, and the start point anchors the slop and swipe
                // distances.
                touchStartX = e.getX();
                touchStartY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A second pointer turns the gesture into a pinch for the rest of it, so the drag
                // and swipe checks stop.
                if (isScaling || e.getPointerCount() > 1) {
                    isScaling = true;
                    break;
                }

                float curX = e.getX();
                float curY = e.getY();

                // Drag direction is decided once, when movement first exceeds touch slop; the same
                // event can set both axes.
                if (!isDraggingY && !isDraggingX) {
                    if (Math.abs(curY - touchStartY) > touchSlop)
                        isDraggingY = true;
                    if (Math.abs(curX - touchStartX) > touchSlop)
                        isDraggingX = true;
                }
                // Only one slide fires per gesture: a right swipe beyond the threshold sends 2, a
                // left swipe sends 1.
                if (!swipeTriggered && isDraggingX) {
                    if (curX - touchStartX > swipeThreshold) {
                        swipeTriggered = true;
                        if (onScaleChangeListener != null) {
                            onScaleChangeListener.onSlide(2);
                        }
                    } else if (curX - touchStartX < -swipeThreshold) {
                        swipeTriggered = true;
                        if (onScaleChangeListener != null) {
                            onScaleChangeListener.onSlide(1);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Pinches and drags end without a tap; a tap also has to pass
                // ViewClickListener.isClickAllowed(1000).
                if (isScaling) {
                    isScaling = false;
                    break;
                }
                if (isDraggingX || isDraggingY) {
                    break;
                }
                if (ViewClickListener.isClickAllowed(1000)) {
                    if (onScaleChangeListener != null) {
                        onScaleChangeListener.onSingleTap(e);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel clears only the pinch flag; the next ACTION_DOWN resets the rest.
                isScaling = false;
                break;

        }
        return b;
    }

    private void initView() {
        /* 缩放监听 */
        scaleDetector = new ScaleGestureDetector(getContext(), this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Quick scale is off, so a double-tap-and-drag does not start a pinch here.
            scaleDetector.setQuickScaleEnabled(false);
        }
        touchSlop = ViewConfiguration.getTouchSlop();
        swipeThreshold = DensityUtil.dp2px(100);
    }

    RadioAnimListener animListener;

    public void setChangeRadioAnimListener(RadioAnimListener l) {
        this.animListener = l;
    }

    public void setMax(float max) {
        maxProgress = max;
        // Progress moves at least a fiftieth of max per pinch event; max 100 gives steps of 2.
        progressStep = max / 50f;
    }

    public void setOnScaleChangeListener(ScaleChangeListener l) {
        onScaleChangeListener = l;
    }

    public void scheduleHide() {
        // A new request replaces a pending one; the delay is 500 ms above API 23 and 1000 ms
        // otherwise.
        handler.removeMessages(112);
        long delay = Build.VERSION.SDK_INT > 23 ? 500 : 1000;
        handler.sendEmptyMessageDelayed(112, delay);
    }

    public int toRelativeY(int y) {
        // Measures y from the bottom edge of the last computed bounds: top 200, height 1440 and y
        // 1500 give -140.
        return (y - layoutTop - layoutHeight);
    }

    public void cancelPending() {
        final AnimatorSet animator = animatorSet;
        if (animator != null) {
            animator.cancel();
        }
        if (handler != null) {
            handler.removeMessages(112);
            // This also drops every other pending message and runnable on this handler.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void bindFrames(
            CaptureHost previewHost,
            FrameLayout previewFrame,
            FrameLayout bottomFrame,
            FrameLayout extraFrame) {
        this.previewFrame = previewFrame;
        this.bottomFrame = bottomFrame;
        this.extraFrame = extraFrame;
        this.previewHost = previewHost;
        // 16 dp in pixels, subtracted from the bottom frame's margin in onSizeChanged.
        bottomOffset = Math.round(
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        16f,
                        getResources().getDisplayMetrics()));
    }

    public void setGridVisible(boolean visible) {
        gridVisible = visible;
        if (gridVisible) {
            setWillNotDraw(false);
            // Without a size the call re-posts itself until layout provides one; hiding only
            // invalidates.
            if (getWidth() <= 0 || getHeight() <= 0) {
                post(() -> setGridVisible(visible));
                return;
            }
            updateGridPaths();
        }
        invalidate();
    }


    /**
     * Called once message 112 finds animating false and has hidden the mask.
     */
    public interface RadioAnimListener {
        void onAnimFinished();
    }

    /**
     * Callbacks for pinch progress, taps and horizontal swipes; onSlide gets 2 for a right swipe
     * and 1 for a left one.
     */
    public interface ScaleChangeListener {
        void onProgressChanged(float progress);

        void onSingleTap(MotionEvent e);

        void onSlide(int direction);
    }
}
