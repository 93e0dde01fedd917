package com.belbenia.old.white.happy.common.widget.guide.anchor;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * Guide above the target, centred on a point at {@code percentX} percent of the target's width
 * away from the target's centre (0 = centred), moved vertically by {@code offsetY}.
 */
public class PercentAnchor implements Anchor {

    private final int percentX;
    private final int offsetY;

    public PercentAnchor(int percentX, int offsetY) {
        this.percentX = percentX;
        this.offsetY = offsetY;
    }

    @Override
    public Point locate(Rect target, int guideWidth, int guideHeight) {
        // Integer maths truncates toward zero. Example: left 100, width 200 and percentX 25 give a
        // centre of 200 + 50 = 250. A 120 px guide then gets x 190.
        int centerX = target.centerX() + target.width() * percentX / 100;
        return new Point(centerX - guideWidth / 2, target.top - guideHeight + offsetY);
    }
}
