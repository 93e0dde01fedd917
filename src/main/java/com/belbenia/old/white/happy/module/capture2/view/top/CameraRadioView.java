/*
 * A drop-down picker for the preview shape, offering 9:16, 3:4, 1:1 and circle. Once the layout is
 * inflated, each option image is wired so that a tap first notifies the PreviewClickListener and
 * then calls setState with that option's code. setState draws the chosen option's icon in white
 * and the others in black. A tap on the panel outside the options reports cancel. The codes 1, 2,
 * 3 and 6 are the same ones CaptureTopView passes to its observer.
 */
package com.belbenia.old.white.happy.module.capture2.view.top;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belbenia.old.white.happy.module.capture2.widget.ArrowBgView;
import com.sweet.foryou.camera.R;

public class CameraRadioView extends FrameLayout {

    private ImageView circleView;
    private ImageView ratio9v16View;
    private ImageView ratio3v4View;
    private ImageView ratio1v1View;

    private ArrowBgView arrowBgView;
    /**
     * Holds the last code passed to setState, including codes the switch does not recognise.
     */
    private int state;
    private PreviewClickListener previewListener;

    public CameraRadioView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Moves the arrow background: margin is its horizontal start offset and topMargin its vertical
     * offset. arrowBgView is null until onFinishInflate has run, so an earlier call does nothing.
     * The cast needs the arrow to be a direct child of this FrameLayout.
     */
    public void setArrowPosition(int margin, int topMargin) {
        if (arrowBgView != null) {
            arrowBgView.setMarginStart(margin);
            LayoutParams lp = (LayoutParams) arrowBgView.getLayoutParams();
            lp.topMargin = topMargin;
            arrowBgView.setLayoutParams(lp);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ratio9v16View = findViewById(R.id.iv_preview_size_9v16);
        ratio3v4View = findViewById(R.id.iv_preview_size_3v4);
        ratio1v1View = findViewById(R.id.iv_preview_size_1v1);
        circleView = findViewById(R.id.iv_preview_size_circle);

        arrowBgView = findViewById(R.id.preview_size_arrowbg_view);
        // The listener is told about the choice before the icons are redrawn. In CaptureTopView
        // that listener dismisses the dialog holding this panel.
        ratio9v16View.setOnClickListener(v -> {
            if (previewListener != null) {
                previewListener.onRatio9v16Selected();
            }
            setState(1);
        });

        ratio3v4View.setOnClickListener(v -> {
            if (previewListener != null) {
                previewListener.onRatio3v4Selected();
            }
            setState(2);
        });

        ratio1v1View.setOnClickListener(v -> {
            if (previewListener != null) {
                previewListener.onRatio1v1Selected();
            }
            setState(3);
        });

        circleView.setOnClickListener(v -> {
            if(previewListener != null){
                previewListener.onCircleSelected();
            }
            setState(6);
        });
        // The circle option starts hidden, but setState(6) still changes its icon.
        circleView.setVisibility(INVISIBLE);

        // The option images handle their own clicks, so only taps on the rest of the panel reach
        // this listener.
        setOnClickListener(v -> {
            if (previewListener != null) {
                previewListener.cancel();
            }
        });
    }

    public void setOnPreviewClickListener(PreviewClickListener listener) {
        previewListener = listener;
    }

    // 1 = 9:16, 2 = 3:4, 3 = 1:1, 6 = circle
    public void setState(int id) {
        state = id;
        // Example: setState(2) makes the 3:4 icon white and the 9:16, 1:1 and circle icons black.
        // A code outside 1, 2, 3 and 6 changes no icon but is still stored in state.
        switch (id) {
            case 1:
                ratio9v16View.setImageResource(R.drawable.ic_capture_9v16_white);
                ratio3v4View.setImageResource(R.drawable.ic_capture_3v4_black);
                ratio1v1View.setImageResource(R.drawable.ic_capture_1v1_black);
                circleView.setImageResource(R.drawable.ic_capture_circle_black);
                break;
            case 2:
                ratio9v16View.setImageResource(R.drawable.ic_capture_9v16_black);
                ratio3v4View.setImageResource(R.drawable.ic_capture_3v4_white);
                ratio1v1View.setImageResource(R.drawable.ic_capture_1v1_black);
                circleView.setImageResource(R.drawable.ic_capture_circle_black);
                break;
            case 3:
                ratio9v16View.setImageResource(R.drawable.ic_capture_9v16_black);
                ratio3v4View.setImageResource(R.drawable.ic_capture_3v4_black);
                ratio1v1View.setImageResource(R.drawable.ic_capture_1v1_white);
                circleView.setImageResource(R.drawable.ic_capture_circle_black);
                break;
            case 6:
                ratio9v16View.setImageResource(R.drawable.ic_capture_9v16_black);
                ratio3v4View.setImageResource(R.drawable.ic_capture_3v4_black);
                ratio1v1View.setImageResource(R.drawable.ic_capture_1v1_black);
                circleView.setImageResource(R.drawable.ic_capture_circle_white);
            default:
                break;
        }
    }

    public interface PreviewClickListener {
        void onCircleSelected();
        void onRatio9v16Selected();
        void onRatio3v4Selected();
        void onRatio1v1Selected();

        void cancel();
    }
}
