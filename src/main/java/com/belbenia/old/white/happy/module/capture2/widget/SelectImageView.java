/*
 * Draws a selection marker over an image, plus an optional badge dot in the top-right corner. In
 * drawMode 1 a selected view gets a filled rounded shape with an icon bitmap centred on it; in
 * drawMode 2 it gets a rounded outline; other modes draw no marker. Paints are made in the
 * constructor and paths in onSizeChanged once the size is known. setSelectedState sets mode and
 * flag and triggers a redraw from any thread.
 */
package com.belbenia.old.white.happy.module.capture2.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.ColorRes;
import androidx.appcompat.widget.AppCompatImageView;

import com.butterflies.shopping.util.AsyncTaskUtils;
import com.butterflies.shopping.util.DensityUtil;
import com.sweet.foryou.camera.R;

import java.lang.ref.WeakReference;

public class SelectImageView extends AppCompatImageView {
    /**
     * Kept apart from View's own selected state; only setSelectedState changes it.
     */
    private boolean selected;
    private int selectedColor; //当前实例的颜色

    private Path strokePath;      //描边路径
    private Paint selectedFillPaint;
    private Paint selectedStrokePaint;
    private Path fillPath;
    private boolean showBadge;
    private Paint badgePaint;
    /**
     * Distance along each edge that a corner curve spans.
     */
    private int pathMargin; //圆角区域的弯曲程度大小
    private int fillMargin; //圆角区域的弯曲程度大小
    private int fillRadius;
    /**
     * Weak cache of the icon; onDraw decodes it again when it is missing or recycled.
     */
    private WeakReference<Bitmap> iconRef;

    public SelectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * The default 4 matches neither case in onDraw, so only the badge can be drawn until
     * setSelectedState picks a mode.
     */
    private int drawMode = 4;

    private Bitmap loadIconBitmap() {
        return BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_filter_select_tab);
    }

    private Path buildStrokePath() {
        strokePath = new Path();

        // Half the stroke width insets the outline, so a stroke centred on the path stays inside
        // the view; the stroke paint keeps the width set in initPaints.
        strokeWidth = strokeWidth / 2;

        //1.起点（上边左端）
        strokePath.moveTo(pathMargin + strokeWidth, strokeWidth);
        //2.左上圆角
        strokePath.quadTo(strokeWidth, strokeWidth, strokeWidth, pathMargin + 0 + strokeWidth);
        //3.左边
        strokePath.lineTo(strokeWidth, getHeight() - pathMargin - strokeWidth);
        //4.左下圆角
        strokePath.quadTo(strokeWidth, getHeight() - strokeWidth, pathMargin + strokeWidth, getHeight() - strokeWidth);
        //5.底边
        strokePath.lineTo(getWidth() - pathMargin - strokeWidth, getHeight() - strokeWidth);
        //6.右下圆角
        strokePath.quadTo(getWidth() - strokeWidth, getHeight() - strokeWidth, getWidth() - strokeWidth, getHeight() - pathMargin - strokeWidth);
        //7.右边
        strokePath.lineTo(getWidth() - strokeWidth, pathMargin + strokeWidth);
        //8.右上圆角
        strokePath.quadTo(getWidth() - strokeWidth, strokeWidth, getWidth() - pathMargin - strokeWidth, strokeWidth);
        //9.上边，回到起点
        strokePath.lineTo(pathMargin + strokeWidth, strokeWidth);

        strokePath.close();//使这些点构成封闭的多边形

        return strokePath;
    }

    private Path buildFillPath() {
        // The same rounded outline as the stroke path, inset by fillRadius and curved over
        // fillMargin.
        fillPath = new Path();
        //1.起点（上边左端）
        fillPath.moveTo(fillMargin + fillRadius, fillRadius);
        //2.左上圆角
        fillPath.quadTo(fillRadius, fillRadius, fillRadius, fillMargin + 0 + fillRadius);
        //3.左边
        fillPath.lineTo(fillRadius, getHeight() - fillMargin - fillRadius);
        //4.左下圆角
        fillPath.quadTo(fillRadius, getHeight() - fillRadius, fillMargin + fillRadius, getHeight() - fillRadius);
        //5.底边
        fillPath.lineTo(getWidth() - fillMargin - fillRadius, getHeight() - fillRadius);
        //6.右下圆角
        fillPath.quadTo(getWidth() - fillRadius, getHeight() - fillRadius, getWidth() - fillRadius, getHeight() - fillMargin - fillRadius);
        //7.右边
        fillPath.lineTo(getWidth() - fillRadius, fillMargin + fillRadius);
        //8.右上圆角
        fillPath.quadTo(getWidth() - fillRadius, fillRadius, getWidth() - fillMargin - fillRadius, fillRadius);
        //9.上边，回到起点
        fillPath.lineTo(fillMargin + fillRadius, fillRadius);

        fillPath.close(); //使这些点构成封闭的多边形
        return fillPath;
    }

    private void initPaints() {
        //获取实例的颜色
        selectedColor = this.getResources().getColor(R.color.selected_image_view_color);
        // The pixel width is stored in strokeWidth, which buildStrokePath later reads for its
        // inset.
        strokeWidth = DensityUtil.dp2px(2);//描边画笔宽度
        selectedFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedFillPaint.setColor(selectedColor);
        selectedFillPaint.setStyle(Paint.Style.FILL);//设置填充模式，填充（FILL）

        selectedStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedStrokePaint.setColor(selectedColor);
        selectedStrokePaint.setStyle(Paint.Style.STROKE);//设置描边模式，描边（STROKE）
        selectedStrokePaint.setStrokeWidth(strokeWidth);

        pathMargin = DensityUtil.dp2px(4);
        fillMargin = DensityUtil.dp2px(4);

        badgePaint = new Paint();
        badgePaint.setStyle(Paint.Style.FILL);
        int color = this.getResources().getColor(R.color.ms_red);
        badgePaint.setColor(color);

        //设置显示通知大小(dp)
        badgeRadius = DensityUtil.dp2px(3);
    }

    public void setSelectedState(boolean selected, int drawMode) {
        this.drawMode = drawMode;
        this.selected = selected;
        // invalidate is for the UI thread; from other threads, postInvalidate queues the redraw.
        if (AsyncTaskUtils.isMainThread()) {
            this.invalidate();
        } else {
            this.postInvalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Recycling frees the pixels now; dropping the reference makes the next onDraw decode a
        // fresh bitmap if the view is attached again.
        if (iconRef != null && iconRef.get() != null && !iconRef.get().isRecycled()) {
            iconRef.get().recycle();
            iconRef = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (drawMode) {
            case 1:
                if (selected) {
                    canvas.drawPath(fillPath, selectedFillPaint);

                    //绘制选中图标
                    if (iconRef == null || iconRef.get() == null || iconRef.get().isRecycled()) {
                        iconRef = new WeakReference<>(loadIconBitmap());
                    }
                    if (iconRef != null && iconRef.get() != null && !iconRef.get().isRecycled()) {
                        // The icon is centred: a 60 px view and a 40 px icon put it at 10, 10.
                        canvas.drawBitmap(iconRef.get(), (getWidth() - iconRef.get().getWidth()) / 2, (getHeight() - iconRef.get().getHeight()) / 2, new Paint());
                    }
                }
                break;
            case 2:
                if (selected) {
                    canvas.drawPath(strokePath, selectedStrokePaint);
                }
                break;
        }
        // The badge circle touches the top and right edges, since its centre is one radius in from
        // each.
        if (showBadge) {
            //绘制通知角标
            canvas.drawCircle(getWidth() - badgeRadius, badgeRadius, badgeRadius, badgePaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //在这里才能拿到控件的宽高尺寸
        if (getWidth() != 0 && getHeight() != 0) {
            buildStrokePath();
            buildFillPath();
        }
    }


    public void setSelectedCoverColor(@ColorRes int resId) {
        // Changes only the fill colour, not the outline, and takes effect on the next redraw.
        selectedFillPaint.setColor(getResources().getColor(resId));
    }

    private int badgeRadius;
    private int strokeWidth;

    public void setShowNotify(boolean show) {
        this.showBadge = show;
        invalidate();
    }
}
