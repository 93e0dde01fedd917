package com.belbenia.old.white.happy.common.widget.guide.anchor;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * Where a guide view goes relative to the view it points at.
 */
public interface Anchor {

    /**
     * @param target      bounds of the pointed-at view, in the coordinates of the guide's container
     * @param guideWidth  measured width of the guide view
     * @param guideHeight measured height of the guide view
     * @return the top-left corner of the guide view, in the container's coordinates
     */
    Point locate(Rect target, int guideWidth, int guideHeight);
}
