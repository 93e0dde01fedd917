/*
 * Pairs a click type code with whether the photo came from capture. Both are set in the
 * constructor.
 */
package com.belbenia.old.white.happy.common.bean.event;

public class PhotoResultEvent {

    public static final int TYPE_CLICK_CONTINUE = 1;
    public static final int TYPE_CLICK_HOME = 2;
    /**
     * Being 0, it is the same value as an int that was never set.
     */
    public static final int TYPE_CLICK_RETURN = 0; //点击返回

    public int type;
    public boolean fromCapture;

    public PhotoResultEvent(int type , boolean fromCapture){
        this.type = type;
        this.fromCapture = fromCapture;
    }
}
