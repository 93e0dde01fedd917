/*
 * Horizontal RecyclerView that moves forward one item at a time in FLIP mode over a looping
 * MarqueeAdapter. setMarqueeAdapter applies the options, builds the layout manager, jumps near the
 * middle of the virtual range and schedules the first start. A Handler message loop drives each
 * step and a delayed Runnable restarts it; touches, manual steps and window attach or detach stop
 * or reschedule it. Options and the click listener must be set before setMarqueeAdapter to take
 * effect.
 */
package com.renrafen.exercises.ads.nativead.custom.ui.marqueeview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MarqueeRecyclerView extends RecyclerView{

    /**
     * What-code of the loop message; hasMessages and removeMessages rely on it.
     */
    private static int MARQUEE_FLAG = 10086;
    private static final String TAG = "MarqueeRecyclerView";

    MarqueeAdapter marqueeAdapter;
    private MarqueeAdapter.onMarqueeItemClickListener clickListener;
    /**
     * True whenever the loop must not continue; marquee() checks it before rescheduling.
     */
    private boolean marqueeStop = true;
    /**
     * Virtual position of the last automatic step target, reseeded from the visible position on
     * each start.
     */
    private int scrollPosition = 0;
    private MarqueeLinearLayoutManager layoutManager;
    private long interval = 1000;
    private long marqueeStartDelay = 1000;
    private float marqueeSpeed = 25.0f;
    private long marqueeStopToStartDelay = 2000;
    private int marqueeMinCount = 0;
    private boolean isTouchToScrollSupport = false;
    private int offset = 0;
    private MarqueeOptions marqueeOptions = null;
    /**
     * Captured once in setMarqueeAdapter, so later changes to the list do not update it.
     */
    private int marqueeDataSize = 0;//保存的数据量;
    private int mode = MarqueeMode.FLIP;


    public MarqueeRecyclerView(Context context) {
        this(context, null);
    }

    public MarqueeRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){




    }

    /**
     * A no-arg Handler binds to the looper of the thread that constructs the view, so steps run on
     * that thread.
     */
    Handler marqueeHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {

            marquee();

        };
    };

    private void marquee(){

        // Only FLIP scrolls; other modes keep rescheduling without moving.
        if(mode == MarqueeMode.FLIP){

            // Pre-increment makes the target the next item and keeps the field equal to it for
            // needRefreshPosition.
            smoothScrollToPosition(++scrollPosition);
        }

        // Checked after scrolling, so a stop cancels later steps but not a scroll already started.
        if(!marqueeStop){

            marqueeHandler.sendEmptyMessageDelayed(MARQUEE_FLAG,interval);
        }

    }

    private void resetMarqueePosition(MarqueeAdapter adapter){

        // 定位到Integer.MAX_VALUE / 2附近、且与数据量对齐的位置，使前后都可滚动
        if(adapter.getMarqueeAdapterData() == null || adapter.getMarqueeAdapterData().size() == 0){
            return;
        }
        // Aligns the start to a multiple of the list size so that item 0 shows: with 4 items,
        // 1073741823 leaves remainder 3, which gives 1073741820.
        int jump = (Integer.MAX_VALUE / 2) % adapter.getMarqueeAdapterData().size();
        int pos  = Integer.MAX_VALUE / 2 - jump;

        layoutManager.scrollToPositionWithOffset(pos,offset);
    }

    private void setMarqueeLayoutManager(){

        layoutManager = new MarqueeLinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);

        layoutManager.setMarqueeOffset(offset);
        layoutManager.setMarqueeSpeed(marqueeSpeed);

        this.setLayoutManager(layoutManager);
    }

    /**
     * 开始跑马灯
     */
    private void startMarqueeAuto(){

        // Clears pending loop messages first so that only one loop runs.
        stopMarquee();
        marqueeStop = false;
        
        //重置相关状态
        scrollPosition = getCurrentPosition();
        // The first step runs as soon as the looper handles this message; later steps are spaced
        // by interval.
        marqueeHandler.sendEmptyMessage(MARQUEE_FLAG);
    }

    Runnable startMarqueeRunnable = new Runnable() {
        @Override
        public void run() {
            startMarqueeAuto();
        }
    };

    private void startMarqueeDelay(long delay){

        // Same threshold as startMarquee, since touches and manual steps also restart through
        // here.
        if(marqueeDataSize <= marqueeMinCount){
            return;
        }

        // Removing the Runnable first makes repeated calls restart the wait instead of stacking
        // starts.
        marqueeHandler.removeCallbacks(startMarqueeRunnable);
        marqueeHandler.postDelayed(startMarqueeRunnable,delay);
    }

    /**
     * 直接到下一个跑马灯位置
     */
    public void marqueeForward(){
        stopMarquee();
        int current = getCurrentPosition() + 1;
        // Only positions from 1 to count-1 are scrolled to; otherwise nothing moves, but FLIP
        // still schedules the restart.
        if(current > 0 && current < getAdapter().getItemCount()){

            smoothScrollToPosition(current);
        }

        if(mode == MarqueeMode.FLIP){
            startMarqueeDelay(marqueeStopToStartDelay);
        }

    }

    /**
     * 直接移到上一个跑马灯位置
     */
    public void marqueeBackward(){

        stopMarquee();
        int current = getCurrentPosition() - 1;
        if(current > 0 && current < getAdapter().getItemCount()){

            smoothScrollToPosition(current);
        }

        if(mode == MarqueeMode.FLIP){
            startMarqueeDelay(marqueeStopToStartDelay);
        }
    }

    /**
     * 当前位置，有偏移量时取第一个可见条目的下一个
     */
    public int getCurrentPosition(){

        // A positive offset leaves the previous item partly visible at the start, so the item
        // after the first visible one counts as current.
        if(offset > 0){

            return layoutManager.findFirstVisibleItemPosition() + 1;
        }

        return layoutManager.findFirstVisibleItemPosition();
    }


    public int getMarqueeMode(){

        return mode;
    }

    /**
     * 暂停跑马灯,当正在处于暂停状态时，不起作用
     */
    public void stopMarquee(){

        marqueeStop = true;
        // Cancels both a pending delayed start and the next loop step; a smooth scroll already
        // under way is not stopped.
        marqueeHandler.removeCallbacks(startMarqueeRunnable);

        if(marqueeHandler.hasMessages(MARQUEE_FLAG)){

            marqueeHandler.removeMessages(MARQUEE_FLAG);
        }
    }

    /**
     * 开始跑马灯，当数据量不足时，不起作用
     */
    public void startMarquee(){

        if(marqueeDataSize <= marqueeMinCount){
            return;
        }

        //延时启动
        startMarqueeDelay(marqueeStartDelay);
    }

    /**
     * 设置适配器
     */
    public void setMarqueeAdapter(MarqueeAdapter adapter){

        if(marqueeOptions == null){

            // Installs defaults so that interval, speed, offset and mode are set before the layout
            // manager and adapter use them.
            setMarqueeOptions(new MarqueeOptions.Builder().build());
        }

        setMarqueeLayoutManager();
        marqueeAdapter = adapter;
        // The mode must reach the adapter before setAdapter, so that the first count it reports is
        // the looping one.
        marqueeAdapter.setMarqueeMode(mode);

        if(clickListener == null){
            ExceptionUtils.throwErrorWarning("setOnMarqueeItemClickListener should called before setMarqueeAdapter,if you don't need this listener,ignore this warning!");
        }

        // Null passes through when no listener was set, so clicks then do nothing.
        marqueeAdapter.setOnItemClickListener(clickListener);

        setAdapter(marqueeAdapter);
        if(adapter.getMarqueeAdapterData() != null){

            marqueeDataSize = adapter.getMarqueeAdapterData().size();
        }

        if(mode == MarqueeMode.FLIP){

            // Skipped when the first visible position already equals the last step target.
            if(needRefreshPosition()){

                resetMarqueePosition(adapter);
            }

            //延时后自动启动一次跑马灯
            startMarqueeDelay(marqueeStartDelay);
        }


    }

    /**
     * 判断第一个可见位置是否需要重新定位
     */
    public boolean needRefreshPosition(){

        boolean need = true;
        int firstItemVisible = layoutManager.findFirstVisibleItemPosition();
        if(firstItemVisible == 0){
            need = true;
        }else if(firstItemVisible == scrollPosition){
            need = false;
        }else{
            need = true;
        }

        return need;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {

        // Returning false lets child rows keep getting touches when touch scrolling is off.
        if(isTouchToScrollSupport == false){
            return false;
        }

        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        // Returning false leaves the event unconsumed, so the view neither scrolls nor pauses on
        // touch.
        if(isTouchToScrollSupport == false){
            return false;
        }

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopMarquee();
                break;
            case MotionEvent.ACTION_MOVE:
                stopMarquee();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resumes after the configured pause; startMarqueeDelay does not check the mode.
                startMarqueeDelay(marqueeStopToStartDelay);
                break;
        }


        return super.onTouchEvent(e);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(marqueeAdapter != null && mode == MarqueeMode.FLIP){
            startMarquee();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopMarquee();
        super.onDetachedFromWindow();
    }

    /**
     * 初始化参数
     */
    public void setMarqueeOptions(MarqueeOptions options){

        marqueeOptions = options;

        // A null argument clears the stored options but keeps the previous values;
        // setMarqueeAdapter then installs defaults.
        if(marqueeOptions == null){
            return;
        }

        interval = marqueeOptions.getMarqueeInterval();
        offset = options.getScrollOffset();
        marqueeStartDelay = options.getMarqueeStartDelay();
        marqueeSpeed = options.getMarqueeSpeed();
        isTouchToScrollSupport = options.isTouchToScrollSupport();
        marqueeStopToStartDelay = options.getMarqueeStopToStartDelay();
        mode = options.getMarqueeMode();
        marqueeMinCount = options.getMarqueeMinCount();
    }


    public void setOnMarqueeItemClickListener(MarqueeAdapter.onMarqueeItemClickListener listener){

        clickListener = listener;
    }


}
