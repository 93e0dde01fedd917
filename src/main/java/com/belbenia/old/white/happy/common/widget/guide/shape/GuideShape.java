package com.belbenia.old.white.happy.common.widget.guide.shape;

import android.graphics.Point;
import android.graphics.Rect;

import com.belbenia.old.white.happy.common.widget.guide.anchor.Anchor;

/**
 * Guide centred above the target, kept {@code spacing} pixels clear of it.
 */
public class GuideShape implements Anchor {

    private final int spacing;

    public GuideShape(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public Point locate(Rect target, int guideWidth, int guideHeight) {
        // Example: centre 200, a 100x80 guide, top 300 and spacing 10 give (150, 210).
        return new Point(target.centerX() - guideWidth / 2, target.top - guideHeight - spacing);
    }
}
