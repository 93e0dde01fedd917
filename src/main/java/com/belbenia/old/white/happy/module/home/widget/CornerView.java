/*
 * A plain View that paints only corner masks: four small filled shapes in one colour, each bounded
 * by a corner of the view and a quadratic curve. It reads its radius and colour from the
 * CornerView attributes in the same way as the image variant. It builds the paths from the current
 * size on each onDraw, and setRadius applies one radius to every corner and requests a redraw.
 * Placed over other content on a matching background colour, it makes that content look rounded.
 */
package com.belbenia.old.white.happy.module.home.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.butterflies.shopping.util.DensityUtil;
import com.sweet.foryou.camera.R;

public class CornerView extends View {

    private int topLeftRadius;
    private int topRightRadius;
    private int bottomLeftRadius;
    private int bottomRightRadius;
    @ColorInt
    private int fillColor;
    private Paint paint;

    public CornerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CornerView);
        // Index 1 holds an integer radius in pixels, 8 dp by default; a dimension resource at
        // index 2 replaces it when present.
        int defRadius = ta.getInt(1, DensityUtil.dp2px(8.0F));
        int radiusDimenId = ta.getResourceId(2, -1);
        if (radiusDimenId != -1) {
            defRadius = (int) getResources().getDimension(radiusDimenId);
        }
        // A missing colour gives -1, which is opaque white.
        fillColor = ta.getColor(0, -1);
        topLeftRadius = defRadius;
        topRightRadius = defRadius;
        bottomLeftRadius = defRadius;
        bottomRightRadius = defRadius;

        ta.recycle();
        initPaint();
    }

    private Path bottomLeftPath() {
        final int width = getHeight();
        Path path = new Path();
        path.moveTo(0, width);
        path.lineTo(bottomLeftRadius, width);
        path.quadTo(0, width, 0, width - bottomLeftRadius);
        path.lineTo(0, width - bottomLeftRadius);
        return path;
    }

    private Path topLeftPath() {
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(0, topLeftRadius);
        // The curve from (0, r) to (r, 0) uses the corner itself as control point, and closing
        // back to (0,0) leaves the concave sliver to fill. With r = 20, that sliver sits inside a
        // 20×20 box at the corner.
        path.quadTo(0, 0, topLeftRadius, 0);
        path.lineTo(0, 0);
        return path;
    }

    private Path bottomRightPath() {

        final int width = getWidth();
        final int height = getHeight();

        Path path = new Path();
        path.moveTo(width, height);
        path.lineTo(width, height - bottomRightRadius);
        path.quadTo(width, height, width - bottomRightRadius, height);
        path.lineTo(width - bottomRightRadius, height);
        return path;
    }

    private Path topRightPath() {
        final int width = getWidth();

        Path path = new Path();
        path.moveTo(width, 0);
        path.lineTo(width, topRightRadius);
        path.quadTo(width, 0, width - topRightRadius, 0);
        path.lineTo(width - topRightRadius, 0);
        return path;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(fillColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int width = getWidth();
        final int height = getHeight();

        // Drawing is skipped while the view is unmeasured, when the right and bottom paths would
        // collapse onto the origin.
        if (width == 0 || height == 0) {
            return;
        }

        canvas.drawPath(topLeftPath(), paint);
        canvas.drawPath(topRightPath(), paint);
        canvas.drawPath(bottomLeftPath(), paint);
        canvas.drawPath(bottomRightPath(), paint);
    }

    public void setRadius(int radius) {
        topLeftRadius = radius;
        topRightRadius = radius;
        bottomLeftRadius = radius;
        bottomRightRadius = radius;
        postInvalidate();
    }
}
