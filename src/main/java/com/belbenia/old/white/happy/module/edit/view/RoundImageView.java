/*
 * Draws the image view with rounded corners. It renders the view into an offscreen ARGB bitmap,
 * erases four corner wedges there, and copies the result to the real canvas. Each corner helper
 * builds a closed path from the square corner out to the two points one radius away, and back
 * along a quarter ellipse with radii cornerX and cornerY. The DST_OUT mode on paint makes that
 * wedge transparent, and draw runs the helpers only after super.draw has filled the bitmap.
 */
package com.belbenia.old.white.happy.module.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundImageView extends AppCompatImageView {
    private Paint paint; // 画笔，绘制四个圆角区域
    private int cornerX, cornerY; // 圆角半径
    private Paint bitmapPaint; // 画笔，将离屏位图绘制到画布

    // 根据控件大小绘制圆弧路径
    private void drawBottomLeftCorner(Canvas canvas) {
        // With cornerX and cornerY both 10 and height 100, the path goes from (0,90) to (0,100) to
        // (10,100). It then arcs over the oval (0,80)-(20,100) from 90 to 180 degrees and ends at
        // (0,90), so only the area outside the curve is filled.
        Path path = new Path();
        path.moveTo(0, getHeight() - cornerY);
        path.lineTo(0, getHeight());
        path.lineTo(cornerX, getHeight());
        path.arcTo(new RectF(0, getHeight() - 2 * cornerY, 2 * cornerX, getHeight()), 90, 90);
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawTopLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, cornerY);
        path.lineTo(0, 0);
        path.lineTo(cornerX, 0);
        // A negative start and sweep run counterclockwise from the top point (cornerX,0) to the
        // left point (0,cornerY), starting at the path's current point so arcTo adds no extra
        // segment.
        path.arcTo(new RectF(0, 0, 2 * cornerX, 2 * cornerY), -90, -90);
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawBottomRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth() - cornerX, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - cornerY);
        path.arcTo(new RectF(getWidth() - 2 * cornerX, getHeight() - 2 * cornerY, getWidth(), getHeight()), 0, 90);
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawTopRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth(), cornerY);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - cornerX, 0);
        path.arcTo(new RectF(getWidth() - 2 * cornerX, 0, getWidth(), 0 + 2 * cornerY), -90, 90);
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public void draw(Canvas canvas) {
        //创建画布
        Bitmap canvasBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // The bitmap has an alpha channel, which lets the erased corners become transparent.
        Canvas bitmapCanvas = new Canvas(canvasBitmap);
        super.draw(bitmapCanvas);
        // Corners are erased after super.draw; drawing them first would leave nothing to erase.
        drawTopLeftCorner(bitmapCanvas);
        drawBottomLeftCorner(bitmapCanvas);
        drawTopRightCorner(bitmapCanvas);
        drawBottomRightCorner(bitmapCanvas);
        // 将画好圆角的离屏位图绘制到目标画布
        canvas.drawBitmap(canvasBitmap, 0, 0, bitmapPaint);

        // A new bitmap is made on every draw and recycled once it has been copied.
        canvasBitmap.recycle();
    }

    protected RoundImageView() {
        super(null);
        init();
    }

    public RoundImageView(Context context) {
        super(context);
        init();
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_OUT removes destination pixels wherever the path has coverage, and anti-aliasing
        // softens the arc edge.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }
}
