/*
 * Plain view that paints its two top corners in a fill colour, covering the background outside a
 * quadratic curve so the view looks rounded at the top. The colour and radius come from XML
 * attributes at construction. The paint is built once from that colour, and setRadius changes both
 * corners and redraws. MainLoadingView gives it a pastel background, so the corner colour frames
 * that fill.
 */
package com.belbenia.old.white.happy.module.home.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.butterflies.shopping.util.DensityUtil;
import com.sweet.foryou.camera.R;

public class TopCornerView extends View {
    private Paint paint;
    @ColorInt
    private int fillColor;
    private int radius;
    /**
     * Always equal to radius, since both the constructor and setRadius copy it from there.
     */
    private int rightRadius;

    public TopCornerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private Path leftCornerPath()
            //region 左上角的弧形
    {
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(0, radius);
        path.quadTo(0, 0, radius, 0);
        path.lineTo(0,0);
        return path;
    }
    //endregion

    private Path rightCornerPath()
            //region 右上角的弧形
    {
        int width = getWidth();
        Path path = new Path();
        path.moveTo(width,0);
        path.lineTo(width,rightRadius);
        path.quadTo(width,0, width-rightRadius,0);
        path.lineTo(width-rightRadius,0);
        return path;
    }
    //endregion

    private void initPaint() {
        // Must run after fillColor is read, because the colour is copied into the paint only here;
        // fillColor is not read again later.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(fillColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(getWidth() == 0 || getHeight() ==0 ) {
            return;
        }
        canvas.drawPath(leftCornerPath(), paint);
        canvas.drawPath(rightCornerPath(), paint);
    }


    /**
     * Sets both corners, since rightRadius mirrors radius. postInvalidate allows the call from any
     * thread.
     */
    public void setRadius(int radius) {
        this.radius = radius;
        this.rightRadius = radius;
        postInvalidate();
    }

    public TopCornerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by raw index: 0 for the fill colour, 1 for an integer radius and 2
        // for a dimension resource.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CornerView);
        //初始圆角的边长，默认是8dp
        radius = typedArray.getInt(1, DensityUtil.dpToPx(8.0F));
        // The integer at index 1 is used directly as pixels, with 8dp in pixels as its default. -1
        // marks that no resource was given at index 2.
        int radiusId = typedArray.getResourceId(2, -1);
        if (radiusId != -1) {
            //如果指定了尺寸资源，则使用该尺寸
            float radiusFloat = getResources().getDimension(radiusId);
            radius = (int) radiusFloat;
        }
        // The fill colour is white when the attribute is not set.
        fillColor = typedArray.getColor(0, Color.WHITE);
        rightRadius = radius;
        typedArray.recycle();
        initPaint();
    }
}
