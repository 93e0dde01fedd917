/*
 * A seek bar that draws a dot at a fixed fraction of the track, on top of the normal track and
 * thumb. setFixProgress stores the fraction and redraws, and onDraw maps it across the padded
 * width. setWhiteTheme and setTextColorType swap the track and thumb drawables and the dot colour,
 * and the white theme also adds a black outline. PointSeekBar2 reads the fraction through
 * getFixProgressBar to snap touches to it.
 */
package com.belbenia.old.white.happy.module.capture2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.sweet.foryou.camera.R;

public class PointSeekBar extends AppCompatSeekBar {

    private Paint fillPaint;
    private Paint textPaint;
    private Paint shadowPaint;
    /**
     * Fraction of the padded track width where the dot sits; -1 means no dot is drawn.
     */
    private float fixProgress = -1f;
    private int dotColor = 0xFF000000;
    /**
     * Starts as 3 dp and is converted to pixels once in initPaints.
     */
    private int dotRadius = 3;
    /**
     * Set by setWhiteTheme and cleared by setTextColorType; when true, onDraw outlines the dot.
     */
    private boolean highlighted;

    private float topInset;
    private float bottomInset;


    public PointSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bottom_ctrl_seek_bar_black));
        setThumb(ContextCompat.getDrawable(getContext(), R.drawable.shape_circle_black));
        initPaints();
    }


    private Path arrowPath = new Path();
    private Handler handler = new Handler(msg -> {
        if (msg.what == 1) {
            invalidate();
        }
        return true;
    });

    private void initPaints() {
        // Without this, onDraw would not be called for the dot.
        setWillNotDraw(false);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xFF000000);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setTextSize(getResources().getDimension(R.dimen.sp12));

        topInset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        bottomInset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

        // For example, 3 dp at density 2.0 becomes 6 px.
        dotRadius = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dotRadius, getResources().getDisplayMetrics()));
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(0xFFFFFFFF);
        shadowPaint.setAlpha((int) (255 * 0.7f));
    }

    public void setWhiteTheme() {
        highlighted = true;
        textPaint.setColor(0xFFFFFFFF);
        setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bottom_ctrl_seek_bar_white_edit));
        setThumb(ContextCompat.getDrawable(getContext(), R.drawable.shape_circle_white_edit));
        dotColor = 0xFFFFFFFF;
    }

    public float getFixProgressBar() {
        return fixProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both insets are zeroed before use, so targetY reduces to half the height; a 40 px tall
        // bar puts the dot at y = 20.
        bottomInset = 0;
        topInset = 0;
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (fixProgress == -1f) {
            return;
        }
        float radius = dotRadius;
        int paddingStart = getPaddingStart();
        int paddingEnd = getPaddingEnd();
        // Width 300 with 20 px padding on each side and fraction 0.5 gives x = 20 + 260 × 0.5 =
        // 150.
        float targetX = paddingStart + (getWidth() - paddingStart - paddingEnd) * fixProgress;
        float targetY = (getHeight() - topInset * 2 + bottomInset) / 2 + topInset;
        // The fill in dotColor comes first, then a 1 px black stroke, so the white dot stays
        // visible on light backgrounds.
        if (highlighted) {
            fillPaint.setColor(dotColor);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setStrokeWidth(0f);
            canvas.drawCircle(targetX, targetY, radius, fillPaint);

            fillPaint.setColor(0xFF000000);
            fillPaint.setStyle(Paint.Style.STROKE);
            fillPaint.setStrokeWidth(1f);
            canvas.drawCircle(targetX, targetY, radius, fillPaint);
        } else {
            fillPaint.setColor(dotColor);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setStrokeWidth(0f);
            canvas.drawCircle(targetX, targetY, radius, fillPaint);
        }
    }

    /**
     * Before layout the view has no size and onDraw returns early, so the redraw is posted to run
     * after layout.
     */
    public void setFixProgress(float fixProgress) {
        this.fixProgress = fixProgress;
        if (getWidth() == 0 || getHeight() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            });
        } else {
            invalidate();
        }
    }

    /**
     * @param colorType 0 default dark,  1 white
     */
    public void setTextColorType(int colorType) {
        highlighted = false;
        if (textPaint != null) {
            if (colorType == 1) {
                textPaint.setColor(0xFFFFFFFF);
                setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bottom_ctrl_seek_bar_white));
                setThumb(ContextCompat.getDrawable(getContext(), R.drawable.shape_circle_white));
                dotColor = 0xFFFFFFFF;
            } else {
                textPaint.setColor(0xFF000000);
                setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bottom_ctrl_seek_bar_black));
                setThumb(ContextCompat.getDrawable(getContext(), R.drawable.shape_circle_black));
                dotColor = 0xFF000000;
            }
        }

    }
}
