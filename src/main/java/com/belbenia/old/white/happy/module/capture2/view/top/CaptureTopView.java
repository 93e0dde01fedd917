/*
 * The top toolbar of the capture screen, with home, pose, switch-camera, aspect-ratio and "more"
 * buttons. After inflation it finds its buttons and then builds two detached panels, the ratio
 * picker and the detail menu, along with one AlertDialog that AnimUtils.showDialog fills with
 * whichever panel is opened. Button taps and panel choices go to the CaptureObserver. The
 * CaptureHost supplies current state such as the camera ratio and the category view. Until bind
 * supplies these, the ratio and detail buttons return early and the forwarding callbacks do
 * nothing.
 */
package com.belbenia.old.white.happy.module.capture2.view.top;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.butterflies.shopping.util.DensityUtil;
import com.belbenia.old.white.happy.core.listener.ViewClickListener;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.common.utils.AnimUtils;
import com.belbenia.old.white.happy.module.capture2.control.base.CaptureHost;
import com.sweet.foryou.camera.R;

public class CaptureTopView extends LinearLayout {

    private ImageView homeButton;
    private ImageView poseButton;
    private ImageView cameraRatioButton;
    private ImageView detailButton;
    private ImageView switchButton;
    /**
     * Set by bind and read on every ratio or detail click, so the panels always reflect the host's
     * current values.
     */
    private CaptureHost captureState;
    /**
     * Both panels are shown through this single dialog, and every close path in this class
     * dismisses it.
     */
    private AlertDialog dialog;
    private CaptureObserver observer;
    private DetailView detailView;
    private CameraRadioView cameraRadioView;

    public CaptureTopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void setupListeners() {
        // Inflated without a parent so that the panels can be handed to the dialog as its content
        // later.
        cameraRadioView = (CameraRadioView) LayoutInflater.from(getContext()).inflate(R.layout.view_preview_size, null);
        detailView = (DetailView) LayoutInflater.from(getContext()).inflate(R.layout.view_detail_container, null);
        dialog = new AlertDialog.Builder(getContext()).create();
        // Runs on every dismissal, including the ones triggered by panel choices and cancel taps,
        // so the observer hears of each close.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (observer != null) {
                    observer.onDismiss();
                }
            }
        });

        detailButton.setOnClickListener(v -> {
            if (captureState == null || captureState.getCategoryView() == null) {
                return;
            }
            AnalyticsLogger.getInstance().logEvent("common_click_function");
            captureState.getCategoryView().hideCategory();
            // The arrow's x is the button's horizontal centre minus dp2px(12). For example, a
            // button at window x 300 with width 96, where dp2px(12) returns 36, gives 300 + 48 -
            // 36 = 312. Its y is the button's bottom edge.
            int[] location = new int[2];
            detailButton.getLocationInWindow(location);
            int flash = captureState.getBeautyLevel();
            detailView.showAt(
                    flash,
                    captureState.getCameraFacing(),
                    captureState.isEffectEnabled(),
                    location[0] + detailButton.getWidth() / 2 - DensityUtil.dp2px(12.0F),
                    location[1] + detailButton.getHeight()
            );

            // The panel is updated and positioned before it is shown, so it never appears with
            // stale state.
            AnimUtils.showDialog(dialog, detailView);
        });

        // Home and pose use ViewClickListener's onSingleClick instead of a plain lambda. Pose
        // sends -1 as its position, while notifyObserver can send any mode through the same
        // callback.
        homeButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (observer != null) {
                    observer.onHomeClick();
                }
            }
        });

        poseButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (observer != null) {
                    observer.onPoseClick(-1);
                }
            }
        });

        switchButton.setOnClickListener(v -> {
            if (observer != null) {
                observer.onSwitchCamera();
            }
        });

        // This mirrors the detail button: it returns early without a host or category view, hides
        // the category view, and places the arrow under the ratio button by the same formula.
        cameraRatioButton.setOnClickListener(v -> {
            if (captureState == null || captureState.getCategoryView() == null) {
                return;
            }
            captureState.getCategoryView().hideCategory();
            int[] location = new int[2];
            cameraRatioButton.getLocationInWindow(location);
            int margin = location[0] + cameraRatioButton.getWidth() / 2 - DensityUtil.dp2px(12.0F);
            cameraRadioView.setArrowPosition(margin, location[1] + cameraRatioButton.getHeight());
            // The host's current ratio is highlighted before showing. The host must use the
            // 1/2/3/6 codes for any icon to turn white.
            cameraRadioView.setState(captureState.getCameraRatio());
            AnimUtils.showDialog(dialog, cameraRadioView);
        });


        // Each choice closes the dialog and then reports its code: 9:16 is 1, 3:4 is 2, 1:1 is 3
        // and circle is 6. These match CameraRadioView.setState, so the next opening highlights
        // the same option if the host stores it.
        cameraRadioView.setOnPreviewClickListener(new CameraRadioView.PreviewClickListener() {
            @Override
            public void onCircleSelected() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (observer != null) {
                    observer.onRatioSelected(6);
                }
            }

            @Override
            public void onRatio9v16Selected() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (observer != null) {
                    observer.onRatioSelected(1);
                }
            }

            @Override
            public void cancel() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onRatio3v4Selected() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (observer != null) {
                    observer.onRatioSelected(2);
                }
            }

            @Override
            public void onRatio1v1Selected() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (observer != null) {
                    observer.onRatioSelected(3);
                }
            }
        });

        detailView.setOnDetailClickListener(new DetailView.DetailClickListener() {
            @Override
            public void onGridPhotoClick() {
                if (observer != null) {
                    observer.onGridPhotoClick();
                }
            }

            // The panel does not choose a flash mode itself. It asks the observer and redraws
            // whatever mode comes back, and the dialog stays open.
            @Override
            public void onFlashClick() {
                if (observer != null) {
                    int mode = observer.getFlashMode();
                    detailView.setFlashMode(mode);
                }
            }

            @Override
            public void cancel() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onSettingClick() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (observer != null) {
                    observer.onSettingClick();
                }
            }

            // The new delay mode is reported while the dialog stays open, so the user can keep
            // cycling.
            @Override
            public void onDelayClick(int delayMode) {
                if (observer != null) {
                    observer.onDelayClick(delayMode);
                }
            }
        });
    }

    public CaptureObserver getObserver() {
        return observer;
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Reuses onPoseClick so that callers other than the pose button can request a specific mode.
     */
    public void notifyObserver(int mode) {
        if (observer != null) {
            observer.onPoseClick(mode);
        }
    }

    /**
     * Must be called before any button is tapped; until then the ratio and detail clicks return
     * early.
     */
    public void bind(CaptureHost host, CaptureObserver observer) {
        this.observer = observer;
        this.captureState = host;
    }

    /**
     * This is the black-icon variant, which clears the background. The ratio icon is chosen by the
     * caller because it depends on the current ratio.
     */
    public void setDarkIcons(@DrawableRes int ratio) {
        setBackground(null);
        cameraRatioButton.setImageResource(ratio);
        detailButton.setImageResource(R.drawable.ic_more_black);
        poseButton.setImageResource(R.drawable.ic_pose_black);
        homeButton.setImageResource(R.drawable.ic_home_black);
        switchButton.setImageResource(R.drawable.ic_switch_camera_black);
    }

    public void updateDetailState(int state) {
        detailView.updateFlashState(state);
    }

    public void setRatioEnabled(boolean enabled) {
        updateRatioEnabled(enabled, false);
    }

    /**
     * When enabled, the ratio button is clickable again and its tint is removed. When disabled, it
     * stops taking clicks and gets a tint. With disableRatio true the tint is colorAccent.
     * Otherwise the tint is colorFullTransparent when the host ratio is 1 and colorAccent for any
     * other ratio. For example, ratio 3 with disableRatio false gives colorAccent. With no host,
     * the tint is left as it was.
     */
    public void updateRatioEnabled(boolean enabled, boolean disableRatio) {
        if (enabled) {
            cameraRatioButton.setClickable(true);
            cameraRatioButton.setImageTintList(null);
        } else {
            cameraRatioButton.setClickable(false);
            if (disableRatio) {
                cameraRatioButton.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.colorAccent)));
            } else {
                if (captureState != null) {
                    cameraRatioButton.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), captureState.getCameraRatio() == 1 ? R.color.colorFullTransparent : R.color.colorAccent)));
                }
            }
        }
    }

    /**
     * Always shows flash mode 1 in the detail panel, which DetailView draws as the flash-off icon.
     */
    public void resetFlash(int mode) {
        detailView.setFlashMode(1);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        detailButton = findViewById(R.id.iv_capture_detail);
        switchButton = findViewById(R.id.iv_capture_switch);
        cameraRatioButton = findViewById(R.id.iv_capture_camera_ratio);
        homeButton = findViewById(R.id.iv_capture_home);
        poseButton = findViewById(R.id.iv_capture_pose);
        // Must run after the findViewById calls above, since it attaches listeners to those
        // buttons.
        setupListeners();
    }


    public interface CaptureObserver {
        void onRatioSelected(int state);

        void onGridPhotoClick();

        int getFlashMode();

        void onSwitchCamera();

        void onSettingClick();

        void onDelayClick(int delayMode);

        void onDismiss();

        void onHomeClick();

        void onPoseClick(int position);

        // 从结果页返回后刷新拍照页
        void refresh();
    }

    /**
     * This is the white-icon variant, which puts a gradient behind the toolbar.
     */
    public void setLightIcons(@DrawableRes int ratio) {
        setBackgroundResource(R.drawable.camera_translate_gradient_top);
        homeButton.setImageResource(R.drawable.ic_home_white);
        poseButton.setImageResource(R.drawable.ic_pose_white);
        cameraRatioButton.setImageResource(ratio);
        detailButton.setImageResource(R.drawable.ic_more_white);
        switchButton.setImageResource(R.drawable.ic_switch_camera_white);
    }
}
