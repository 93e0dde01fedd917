/*
 * Read-only bundle of marquee settings, filled through its Builder. The builder starts from
 * defaults, and some of its setters reject bad values by logging a warning and keeping the
 * previous value. build copies every builder field into a new options object, which
 * MarqueeRecyclerView reads in setMarqueeOptions.
 */
package com.renrafen.exercises.ads.nativead.custom.ui.marqueeview;

public class MarqueeOptions {

    private int scrollOffset;
    /**
     * Delay in ms between automatic one-item steps.
     */
    private long marqueeInterval;
    private int marqueeOrientation;
    private long marqueeStartDelay;
    private float marqueeSpeed;
    private boolean touchToScrollSupport;
    /**
     * Delay in ms before automatic scrolling resumes after a touch ends or after a manual step.
     */
    private long marqueeStopToStartDelay;
    private int marqueeMode;
    /**
     * Scrolling starts only when the item count is strictly greater than this value.
     */
    private int marqueeMinCount;

    public MarqueeOptions(MarqueeOptions.Builder builder) {

        this.scrollOffset = builder.scrollOffset;
        this.marqueeInterval = builder.marqueeInterval;
        this.marqueeOrientation = builder.marqueeOrientation;
        this.marqueeStartDelay = builder.marqueeStartDelay;
        this.marqueeSpeed = builder.marqueeSpeed;
        this.touchToScrollSupport = builder.supportTouchToScroll;
        this.marqueeStopToStartDelay = builder.marqueeStopToStartDelay;
        this.marqueeMode = builder.marqueeMode;
        this.marqueeMinCount = builder.marqueeMinCount;

    }

    public long getMarqueeInterval() {
        return marqueeInterval;
    }

    public int getMarqueeMinCount(){
        return marqueeMinCount;
    }

    public int getMarqueeMode(){
        return marqueeMode;
    }

    public int getMarqueeOrientation() {

        //方向只允许0或1，否则按0处理;
        if(marqueeOrientation != 0 && marqueeOrientation != 1){
            // Reached for any value other than 0 or 1, for example 5; setMarqueeOrientation stores
            // the raw value.
            return 0;
        }

        return marqueeOrientation;
    }

    public float getMarqueeSpeed() {
        return marqueeSpeed;
    }

    public long getMarqueeStartDelay() {
        return marqueeStartDelay;
    }

    public long getMarqueeStopToStartDelay(){
        return marqueeStopToStartDelay;
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    public boolean isTouchToScrollSupport()  {
        return touchToScrollSupport;
    }


    //Builder模式的构造
    public static class Builder{
        /**
         * Defaults are a 1 s step interval, 1 s start delay, 2 s resume delay, speed 25, touch
         * scrolling on, FLIP mode and no minimum count.
         */
        private int scrollOffset = 0;
        private long marqueeInterval = 1000;
        private int marqueeOrientation = 0;
        private long marqueeStartDelay = 1000;
        private float marqueeSpeed = 25;
        private boolean supportTouchToScroll = true;
        private long marqueeStopToStartDelay = 2000;
        private int marqueeMode = MarqueeMode.FLIP;
        private int marqueeMinCount = 0;

        public MarqueeOptions build() {
            return new MarqueeOptions(this);
        }

        public MarqueeOptions.Builder setMarqueeInterval(long marqueeInterval) {
            this.marqueeInterval = marqueeInterval;
            return this;
        }

        //数据量大于该值时才会滚动
        public MarqueeOptions.Builder setMarqueeMinCount(int count){
            // With the default of 0, any non-empty list can scroll; with 3, at least 4 items are
            // needed.
            this.marqueeMinCount = count;
            return this;
        }

        public MarqueeOptions.Builder setMarqueeMode(int mode){
            this.marqueeMode = mode;
            return this;
        }

        public MarqueeOptions.Builder setMarqueeOrientation(int marqueeOrientation) {
            // Logs a warning but still stores the value; the getter limits it to 0 or 1.
            ExceptionUtils.throwErrorWarning("当前版本不支持方向设置,此设置无效!");
            this.marqueeOrientation = marqueeOrientation;
            return this;
        }

        public MarqueeOptions.Builder setMarqueeSpeed(float speed) {
            // A zero speed would give zero time per pixel, so it is refused and the previous speed
            // is kept.
            if(speed == 0){
                ExceptionUtils.throwErrorWarning("闹呢，设置成0咋滑，设置错误，不生效！");
                return this;
            }
            this.marqueeSpeed = speed;
            return this;
        }

        public MarqueeOptions.Builder setMarqueeStartDelay(long marqueeStartDelay) {
            // Values under 1000 ms are refused, so 500 keeps the previous delay, while exactly
            // 1000 is accepted.
            if(marqueeStartDelay < 1000){
                ExceptionUtils.throwErrorWarning("跑马灯开始的延时需大于1000毫秒，当前设置为*"+marqueeStartDelay+"*,此设置不生效！");
                return this;
            }
            this.marqueeStartDelay = marqueeStartDelay;
            return this;
        }

        public MarqueeOptions.Builder setMarqueeStopToStartDelay(long marqueeStopToStartDelay){
            this.marqueeStopToStartDelay = marqueeStopToStartDelay;
            return this;
        }

        public MarqueeOptions.Builder setScrollOffset(int scrollOffset) {
            this.scrollOffset = scrollOffset;
            return this;
        }

        public MarqueeOptions.Builder setTouchToScrollSupport(boolean supportTouchToScroll) {
            this.supportTouchToScroll = supportTouchToScroll;
            return this;
        }
    }
}
