/*
 * Mutable, serializable start and end of one clip, in milliseconds, written only through the two
 * setters.
 */
package app.model;

import java.io.Serializable;

/** 时间线上一个片段的起止时间（毫秒） */
public class ClipRange implements Serializable {
    private int start;
    private int end;

    public void setStart(int start) {
        this.start = start;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
