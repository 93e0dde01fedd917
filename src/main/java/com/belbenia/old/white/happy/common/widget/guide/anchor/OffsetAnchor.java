package com.belbenia.old.white.happy.common.widget.guide.anchor;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * Guide above the target with its end edge on the target's end edge, moved by fixed offsets
 * (for targets at the end of a bar, where a centred guide would not fit).
 */
public class OffsetAnchor implements Anchor {

    private final int offsetX;
    private final int offsetY;

    public OffsetAnchor(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public Point locate(Rect target, int guideWidth, int guideHeight) {
        // Example: right 500, a 200x60 guide, offsets (-10, 0) and top 100 give x 290 and y 40.
        return new Point(target.right - guideWidth + offsetX, target.top - guideHeight + offsetY);
    }
}
