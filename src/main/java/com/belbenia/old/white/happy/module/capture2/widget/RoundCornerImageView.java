/*
 * Draws the image clipped to a rounded rectangle where each corner has its own radius, using the
 * size cached in onLayout; if the radii on either axis don't fit, it draws without clipping.
 */
package com.belbenia.old.white.happy.module.capture2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundCornerImageView extends AppCompatImageView {

    private int topRightRadius;
    private int bottomLeftRadius;
    private int bottomRightRadius;
    private int topLeftRadius;

    /**
     * Cached by onLayout so onDraw can build the path; zero until the first layout.
     */
    private float viewWidth;
    private float viewHeight;

    private Path clipPath = new Path();

    protected RoundCornerImageView() {
        super(null);
    }

    public RoundCornerImageView(Context context) {
        super(context);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Each side needs room for the larger of its two corner radii; e.g. radii 40 on the left
        // and 60 on the right need 100 px of width.
        int spaceWidth = Math.max(topLeftRadius, bottomLeftRadius) + Math.max(topRightRadius, bottomRightRadius);
        int spaceHeight = Math.max(topLeftRadius, topRightRadius) + Math.max(bottomLeftRadius, bottomRightRadius);

        // Width accepts an exact fit (100 wide with 100 needed still clips), but height does not
        // (100 high with 100 needed draws plain).
        if (viewWidth < spaceWidth || viewHeight <= spaceHeight) {
            super.onDraw(canvas);
            return;
        }

        clipPath.reset();

        // clockwise from the top-left corner, rounding each corner with its own radius
        clipPath.moveTo(topLeftRadius, 0);
        clipPath.lineTo(viewWidth - topRightRadius, 0);
        // Each corner is a quadratic curve whose control point sits on the true corner, so it
        // bends like an arc without being circular.
        clipPath.quadTo(viewWidth, 0, viewWidth, topRightRadius);
        clipPath.lineTo(viewWidth, viewHeight - bottomRightRadius);
        clipPath.quadTo(viewWidth, viewHeight, viewWidth - bottomRightRadius, viewHeight);
        clipPath.lineTo(bottomLeftRadius, viewHeight);
        clipPath.quadTo(0, viewHeight, 0, viewHeight - bottomLeftRadius);
        clipPath.lineTo(0, topLeftRadius);
        clipPath.quadTo(0, 0, topLeftRadius, 0);
        // Clipping before super.onDraw makes the image draw only inside the path.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
