/*
 * Five-star rating view that draws grey stars and paints over them with the fill colour up to the
 * rating, so 3.5 gives three full stars and half of the fourth. setRating clamps the value and
 * requests a redraw. onMeasure sizes the view from its height. onDraw rebuilds the shared starPath
 * for each star with buildStar and clips the filled copy.
 */
package com.renrafen.exercises.ads.nativead.custom.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 广告评分: 5 颗星, 按评分填充
 */
public class NoxAdRatingView extends View {
    private static final int STAR_COUNT = 5;
    private float rating = 0;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();

    public NoxAdRatingView(@NonNull Context context) {
        this(context, null);
    }

    public NoxAdRatingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoxAdRatingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillPaint.setColor(0xFFFFB400);
        emptyPaint.setColor(Color.LTGRAY);
    }

    public void setRating(float rating) {
        // Clamped to 0..5: 7 becomes 5 and -1 becomes 0, which keeps onDraw's per-star fraction
        // within 0..1.
        this.rating = Math.max(0, Math.min(STAR_COUNT, rating));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // An unspecified or zero height falls back to 12 dp. The width asks for five squares of
        // that height, subject to the parent's spec; e.g. 36 px high wants 180 px wide.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || height == 0) {
            height = (int) (12 * getResources().getDisplayMetrics().density);
        }
        int width = resolveSize(height * STAR_COUNT, widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Star side is the smaller of the height and a fifth of the width: 100×30 gives 20 px
        // stars, so all five always fit across.
        float size = Math.min(getHeight(), getWidth() / (float) STAR_COUNT);
        if (size <= 0) {
            return;
        }
        for (int i = 0; i < STAR_COUNT; i++) {
            buildStar(i * size, size);
            canvas.drawPath(starPath, emptyPaint);
            // Fraction of star i to fill: rating 3.5 gives 1 for i = 0..2, 0.5 for i = 3 and 0 for
            // i = 4. The clip then keeps only the left half of star 3.
            float fill = Math.max(0, Math.min(1, rating - i));
            if (fill > 0) {
                canvas.save();
                canvas.clipRect(i * size, 0, i * size + size * fill, size);
                canvas.drawPath(starPath, fillPaint);
                canvas.restore();
            }
        }
    }

    /**
     * Ten vertices 36° apart, starting straight up at -90°, alternate between the outer radius
     * (half the size) and an inner radius 0.4 of it. This forms a five-pointed star centred in the
     * square that begins at left.
     */
    private void buildStar(float left, float size) {
        starPath.reset();
        float cx = left + size / 2, cy = size / 2;
        float outer = size / 2, inner = outer * 0.4f;
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }
}
