/*
 * Hosts a top view above a scrollable child and moves its own scroll offset between 0 and
 * topViewHeight. Dragging up slides the top view away, and dragging down brings it back.
 * onFinishInflate finds both views and records the child's kind, which isChildAtTop relies on.
 * onInterceptTouchEvent decides whether a vertical drag belongs to this layout or to the child,
 * and onTouchEvent moves the offset. dispatchTouchEvent takes a gesture back from the child once
 * the child reaches its top, and scrollTo clamps every offset change, updates topHidden and
 * reports progress to the ScrollerListener.
 */
package com.belbenia.old.white.happy.module.watermark;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.OverScroller;
import android.widget.ScrollView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belbenia.old.white.happy.common.utils.DensityUtils;
import com.belbenia.old.white.happy.common.utils.Logger;
import com.sweet.foryou.camera.R;

public class WaterMarkLayout extends LinearLayout {
    private static int TYPE_RECYCLER_VIEW = 1;
    private static int TYPE_LIST_VIEW = 2;
    private static int TYPE_SCROLL_VIEW = 3;
    private static int TYPE_NONE = 0;
    private static final int SCROLL_STEP_PX = (int) DensityUtils.dp2px(15f);
    private float downTouchY;
    private boolean isDragging;
    private float lastTouchY;
    private boolean ready;
    private OverScroller scroller;
    private ScrollerListener scrollerListener;
    private ViewGroup scrollChild;


    private int topViewHeight;
    private View topView;
    private int touchSlop;
    private boolean topHidden = false;
    private VelocityTracker velocityTracker;
    /**
     * Set when a drag past the slop is left to the child while the top view is hidden;
     * dispatchTouchEvent clears it when it takes that gesture back, so the hand-off happens once
     * per gesture.
     */
    private boolean touchDispatchPending = false;
    private int scrollerType = TYPE_NONE;
    private int maxFlingVelocity;
    private boolean canScroll = false;
    private boolean autoScrolling = false;
    /**
     * Animates the offset one fixed step per message: what 0 heads for topViewHeight, what 1 heads
     * for 0, and each message queues the next until the end is reached. With a 15 px step and
     * topViewHeight 100, starting at 90 the next value 105 is cut to 100, which ends the run and
     * clears autoScrolling.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int currentScrollY = getScrollY();
            autoScrolling = true;
            if (msg.what == 0) {
                int newScrollY = currentScrollY + SCROLL_STEP_PX;
                if (newScrollY > topViewHeight) {
                    newScrollY = topViewHeight;
                }
                scrollTo(0, newScrollY);
                if (newScrollY < topViewHeight) {
                    sendEmptyMessage(0);
                } else {
                    autoScrolling = false;
                }
            } else if (msg.what == 1) {
                int newScrollY = currentScrollY - SCROLL_STEP_PX;
                if (newScrollY < 0) {
                    newScrollY = 0;
                }
                scrollTo(0, newScrollY);

                if (newScrollY > 0) {
                    sendEmptyMessage(1);
                } else {
                    autoScrolling = false;
                }
            } else {
                autoScrolling = false;
            }
        }
    };

    public WaterMarkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ready = true;
        setOrientation(VERTICAL);

        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        ViewConfiguration.get(context).getScaledMinimumFlingVelocity();

        int width = getResources().getDisplayMetrics().widthPixels;
    }

    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * True when the child cannot scroll any further toward its start. A ListView with no laid-out
     * children counts as not at top, and a child of an unrecognised type counts as always at top.
     */
    private boolean isChildAtTop() {

        if (scrollerType == TYPE_RECYCLER_VIEW) {
            return !ViewCompat.canScrollVertically((RecyclerView) scrollChild, -1);
        } else if (scrollerType == TYPE_LIST_VIEW) {
            ListView mAbsListView = (ListView) scrollChild;
            View firstChildView = mAbsListView.getChildAt(0);
            return firstChildView != null && firstChildView.getTop() == 0 && mAbsListView.getFirstVisiblePosition() == 0;
        } else if (scrollerType == TYPE_SCROLL_VIEW) {
            return scrollChild.getScrollY() == 0;
        }
        return true;
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        // Advances a running OverScroller animation one frame through scrollTo, so it is clamped
        // like a drag, and invalidate asks for the next frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the handler is stepping the offset, every event is consumed here and neither the
        // children nor this layout see it.
        if (autoScrolling) {
            return true;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastTouchY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float currentMotionY = ev.getY();
                float dy = currentMotionY - lastTouchY;

                // The child owned the drag, has reached its top, the top view is hidden and the
                // finger moves down, so the gesture moves to this layout. The child is first sent
                // ACTION_CANCEL. A copy of the event is then dispatched as a fresh ACTION_DOWN, so
                // onInterceptTouchEvent restarts from this point and can claim the following moves
                // to pull the top view back.
                if (isChildAtTop() && topHidden && dy > 0 && touchDispatchPending) {
                    touchDispatchPending = false;
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    MotionEvent down = MotionEvent.obtain(ev);

                    dispatchTouchEvent(ev);

                    down.setAction(MotionEvent.ACTION_DOWN);
                    return dispatchTouchEvent(down);
                }
                break;
            }
            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Tests a point in this layout's coordinates against the container, with its bottom edge
     * raised by the scroll offset since that much of it is scrolled out of sight. With a bottom of
     * 500 and scrollY 200, y 350 is outside.
     */
    public boolean isPointInside(View mContainer, int x, int y) {
        if (mContainer == null) {
            return false;
        }

        return !(x < mContainer.getLeft() || x >= mContainer.getRight() ||
                y < mContainer.getTop() || y >= mContainer.getBottom() - getScrollY());
    }


    public ScrollerListener getScrollerListener() {
        return scrollerListener;
    }

    public void updateTopViewHeight(int titleHeight, int sourceScreenHeight) {
        // A sourceScreenHeight of 0 falls back to the display height. The top view gets the screen
        // height less 52 dp and then 188 dp: on a 2000 px screen at density 2 that is 2000 - 104 -
        // 376 = 1520 px.
        int screenHeight = sourceScreenHeight != 0 ? sourceScreenHeight : getResources().getDisplayMetrics().heightPixels;
        int smallHeight = (int) (screenHeight - DensityUtils.dp2px(52));
        int bigHeight = (int) (smallHeight - DensityUtils.dp2px(188));

        ViewGroup.LayoutParams params = topView.getLayoutParams();
        params.height = bigHeight;

        topViewHeight = 0;

        Logger.log("mTop.getLayoutParams().height = " + topView.getLayoutParams().height + "mTopViewHeight  =" + topViewHeight);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topView = findViewById(R.id.scroll_topview_id);
        scrollChild = findViewById(R.id.scroll_listview_id);

        // Without a scroll child, an empty 1 px LinearLayout is added so scrollChild is not null;
        // TYPE_NONE makes isChildAtTop report true and setCanScroll ignore calls.
        if (scrollChild == null) {
            scrollChild = new LinearLayout(getContext());
            scrollerType = TYPE_NONE;
            addView(scrollChild, new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, 1));
            return;
        }

        if (scrollChild instanceof RecyclerView) {
            scrollerType = TYPE_RECYCLER_VIEW;
        } else if (scrollChild instanceof ListView) {
            scrollerType = TYPE_LIST_VIEW;
        } else if (scrollChild instanceof ScrollView) {
            scrollerType = TYPE_SCROLL_VIEW;
        } else {
            scrollerType = TYPE_NONE;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Touches on the visible part of the top view, and any touch during auto-scrolling, get
        // the default handling and are not claimed here.
        if (autoScrolling || isPointInside(topView, (int) event.getX(), (int) event.getY())) {
            return super.onInterceptTouchEvent(event);
        }

        if (!canScroll) {
            interceptingScroll = false;
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastTouchY = event.getY();
                downTouchY = lastTouchY;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float currentMotionY = event.getY();
                float dy = currentMotionY - lastTouchY;

                float dyc = Math.abs(currentMotionY - downTouchY);

                if (dyc > touchSlop) {
                    isDragging = true;

                    // With the top view already hidden, the drag stays with the child unless the
                    // child is at its top and the finger moves down; touchDispatchPending lets
                    // dispatchTouchEvent take the gesture over later.
                    if (topHidden && !(isChildAtTop() && topHidden && dy > 0)) {
                        touchDispatchPending = true;
                        interceptingScroll = false;
                        break;
                    }

                    // Claiming the drag: returning true routes the rest of the gesture to
                    // onTouchEvent, which continues from this lastTouchY.
                    ensureVelocityTracker();
                    velocityTracker.addMovement(event);
                    lastTouchY = currentMotionY;
                    interceptingScroll = true;
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                isDragging = false;
                recycleVelocityTracker();
                break;
            }
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Logger.log("onSizeChanged >>>>>>>>>  mTop.getLayoutParams().height() = " + topView.getLayoutParams().height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!ready) return;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ensureVelocityTracker();
        velocityTracker.addMovement(event);

        float currentMotionY = event.getY();

        if (!canScroll) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastTouchY = event.getY();
                downTouchY = lastTouchY;
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                float dy = currentMotionY - lastTouchY;

                float dyc = currentMotionY - downTouchY;

                //判断一个一定的阈值
                if (!isDragging && Math.abs(dyc) > touchSlop) {
                    isDragging = true;
                }

                if (isDragging) {
                    // An upward finger move gives a negative dy and raises scrollY. For example,
                    // moving from 400 to 370 gives dy -30 and scrollBy(0, 30), clamped in
                    // scrollTo.
                    scrollBy(0, (int) -dy);

                    // Once the top view is fully hidden and the finger keeps moving up, this event
                    // is re-sent as ACTION_DOWN so the children see a new gesture start and can
                    // scroll their own content.
                    if (getScrollY() == topViewHeight && dy < 0) {
                        event.setAction(MotionEvent.ACTION_DOWN);
                        dispatchTouchEvent(event);
                    }
                }

                lastTouchY = currentMotionY;

                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                isDragging = false;
                recycleVelocityTracker();
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
            }
            break;
            case MotionEvent.ACTION_UP: {
                isDragging = false;
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                recycleVelocityTracker();
            }
            break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    // 滚动范围为[0， topViewHeight]
    @Override
    public void scrollTo(int x, int y) {
        if (y < 0) {
            y = 0;
        }

        if (y > topViewHeight) {
            y = topViewHeight;
        }

        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
        // Recomputed on every call, even when the offset did not move, so it replaces any value
        // set through setTopHidden or setCanScroll.
        topHidden = getScrollY() == topViewHeight;

        Logger.log("isTopHidden = " + topHidden + " getScrollY() = " + getScrollY());

        // Listeners hear nothing while topViewHeight is 0, which keeps the rate from dividing by
        // zero. The rate is the clamped offset over the range, so 50 of 200 gives 0.25;
        // hidden-state callbacks go out only when a real scroll child was found.
        if (scrollerListener != null && topViewHeight != 0) {
            scrollerListener.onScroll(getScrollY(), (float) y / topViewHeight);
            if (scrollerType != TYPE_NONE) {
                scrollerListener.onTopHiddenChanged(topHidden);
            }
        }
    }

    /**
     * Ignored when no scrollable child was found. Enabling marks the top view as shown without
     * moving the offset, and the next scrollTo recomputes that flag.
     */
    public void setCanScroll(boolean canScroll) {
        if (scrollerType == TYPE_NONE) {
            return;
        }

        this.canScroll = canScroll;

        if (this.canScroll) {
            topHidden = false;
        }
    }

    public void setScrollerListener(ScrollerListener scrollerListener) {
        this.scrollerListener = scrollerListener;
    }

    public void setTopHidden(boolean topHidden) {
        this.topHidden = topHidden;
    }

    private boolean interceptingScroll;

    public interface ScrollerListener {
        // scrollY: 当前y方向的偏移量，rate偏移率，scrollY/滚动范围
        void onScroll(float scrollY, float rate);

        // scroller 是否完全滚动到顶部，即scrollY等于头部高度
        void onTopHiddenChanged(boolean topHidden);
    }
}
