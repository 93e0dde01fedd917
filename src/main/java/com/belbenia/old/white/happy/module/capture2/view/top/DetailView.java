/*
 * The "more" menu panel, with flash, touch capture, delay timer, grid photo, settings and an
 * auto-save switch under an arrow background. Its views are found and wired after inflation, and
 * one onClick method handles every item by view id. Touch capture and auto-save are toggled and
 * stored here through AdConfig and BeautyPrefs. Flash, delay, grid photo and settings are passed
 * on to the DetailClickListener. showAt refreshes the icons and moves the arrow before each
 * showing.
 */
package com.belbenia.old.white.happy.module.capture2.view.top;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.common.widget.NormalSwitch;
import com.belbenia.old.white.happy.module.capture2.BeautyPrefs;
import com.belbenia.old.white.happy.module.capture2.view.MainItemLayout;
import com.belbenia.old.white.happy.module.capture2.widget.ArrowBgView;
import com.belbenia.old.white.happy.module.utils.AdConfig;
import com.sweet.foryou.camera.R;

public class DetailView extends FrameLayout implements View.OnClickListener {

    private MainItemLayout flashItem;
    private MainItemLayout touchCaptureItem;
    private MainItemLayout gridPhotoItem;
    private MainItemLayout settingItem;
    private MainItemLayout delayCaptureItem;
    private DetailClickListener detailListener;
    /**
     * Seeded by showAt and advanced by clicks in the cycle 1 -> 2 -> 3 -> 1. Any other value is
     * left unchanged by a click.
     */
    private int delayMode;
    private ArrowBgView arrowBgView;
    private NormalSwitch autoSaveSwitch;

    public DetailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void initViews() {
        touchCaptureItem = findViewById(R.id.main_layout_touch_capture);
        flashItem = findViewById(R.id.main_layout_flash);
        delayCaptureItem = findViewById(R.id.main_layout_delay_capture);
        gridPhotoItem = findViewById(R.id.main_layout_delay_grid_photo);
        settingItem = findViewById(R.id.main_layout_setting);

        arrowBgView = findViewById(R.id.detail_arrowbg_view);
        findViewById(R.id.ll_setting_autosave).setOnClickListener(this);
        autoSaveSwitch = findViewById(R.id.switch_setting_autosave);
        // The switch reads BeautyPrefs only once here. After that it changes only through this
        // panel's own toggle.
        autoSaveSwitch.setChecked(BeautyPrefs.autoSave);

        touchCaptureItem.setOnClickListener(this);
        flashItem.setOnClickListener(this);
        delayCaptureItem.setOnClickListener(this);
        gridPhotoItem.setOnClickListener(this);
        settingItem.setOnClickListener(this);

        // The settings item is always drawn in state 2.
        settingItem.applyState(2);
        // Taps on the panel outside any item, which handle their own clicks, ask the listener to
        // cancel.
        setOnClickListener(v -> {
            if (detailListener != null) {
                detailListener.cancel();
            }
        });

        // The touch capture item starts out matching the value stored in AdConfig.
        setTouchCapture(AdConfig.getInstance().isTouchCaptureEnabled());
    }

    /**
     * Grid photo uses state 2 when showGridPhoto is true and state 1 otherwise. The arrow's top
     * margin and start margin are in pixels, matching the window coordinates computed by the
     * caller.
     */
    public void showAt(int flash, int delayMode, boolean showGridPhoto, int margin, int topMargin) {
        this.delayMode = delayMode;
        setFlashMode(flash);

        if (gridPhotoItem != null) {
            gridPhotoItem.applyState(showGridPhoto ? 2 : 1);
        }

        if (delayCaptureItem != null) {
            setDelayMode(delayMode);
        }

        if (arrowBgView != null) {
            LayoutParams lp = (LayoutParams) arrowBgView.getLayoutParams();
            lp.topMargin = topMargin;
            arrowBgView.setLayoutParams(lp);
            arrowBgView.setMarginStart(margin);
        }
    }

    /**
     * Redraws the flash and grid items in their current modes. Then a state of 1 selects arrow
     * style 2, and any other state selects arrow style 1.
     */
    public void updateFlashState(int state) {
        flashItem.applyState(flashItem.getStateMode());
        gridPhotoItem.applyState(gridPhotoItem.getStateMode());

        if (state != 1) {
            arrowBgView.setArrowStyle(1);
        } else {
            flashItem.applyState(flashItem.getStateMode());
            arrowBgView.setArrowStyle(2);
        }
    }

    /**
     * Mode 1 shows the plain delay icon with text colour 1. Modes 2 and 3 show the _3 and _7 icons
     * with text colour 2. Any other mode leaves the item unchanged.
     */
    public void setDelayMode(int mode) {
        switch (mode) {
            case 1: {
                delayCaptureItem.setImageRes(R.drawable.ic_delay_capture);
                delayCaptureItem.applyTextColor(1);
                break;
            }
            case 2: {
                delayCaptureItem.setImageRes(R.drawable.ic_delay_capture_3);
                delayCaptureItem.applyTextColor(2);
                break;
            }
            case 3: {
                delayCaptureItem.setImageRes(R.drawable.ic_delay_capture_7);
                delayCaptureItem.applyTextColor(2);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Mode 1 shows flash off with text colour 1. Modes 2 and 3 show flash on and auto with text
     * colour 2. Other values change nothing.
     */
    public void setFlashMode(int mode) {
        switch (mode) {
            case 1: {
                flashItem.setImageRes(R.drawable.ic_flash_off);
                flashItem.applyTextColor(1);
                break;
            }
            case 2: {
                flashItem.setImageRes(R.drawable.ic_flash_on);
                flashItem.applyTextColor(2);
                break;
            }
            case 3: {
                flashItem.setImageRes(R.drawable.ic_flash_auto);
                flashItem.applyTextColor(2);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * State 2 draws touch capture as on and state 1 as off, the same on/off scheme as the grid
     * photo item in showAt.
     */
    public void setTouchCapture(boolean touch) {
        if (touch) {
            touchCaptureItem.applyState(2);
        } else {
            touchCaptureItem.applyState(1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_layout_touch_capture: {
                // The new value is flipped from AdConfig rather than from the item's look, so the
                // stored value decides the result. It is written back before the item is redrawn.
                boolean touchCapture = !AdConfig.getInstance().isTouchCaptureEnabled();
                AdConfig.getInstance().setTouchCapture(touchCapture);
                setTouchCapture(touchCapture);
                break;
            }
            case R.id.main_layout_delay_capture: {
                // Cycle the delay mode: 1 -> 2 -> 3 -> 1
                switch (delayMode) {
                    case 1: {
                        delayMode = 2;
                        break;
                    }
                    case 2: {
                        delayMode = 3;
                        break;
                    }
                    case 3: {
                        delayMode = 1;
                        break;
                    }
                }
                // The icon is updated before the listener hears the new mode. If delayMode was
                // outside 1..3, the same value is redrawn and reported again.
                setDelayMode(delayMode);
                if (detailListener != null) {
                    detailListener.onDelayClick(delayMode);
                }
                break;
            }
            case R.id.main_layout_delay_grid_photo: {
                if (detailListener != null) {
                    detailListener.onGridPhotoClick();
                }
                break;
            }
            case R.id.main_layout_setting: {
                if (detailListener != null) {
                    detailListener.onSettingClick();
                }
                break;
            }
            case R.id.main_layout_flash: {
                if (detailListener != null) {
                    detailListener.onFlashClick();
                }
                break;
            }
            case R.id.ll_setting_autosave: {
                // Flips the static BeautyPrefs.autoSave, stores it, updates the switch and logs
                // the new value under the key "autoSave".
                boolean autoSave = !BeautyPrefs.autoSave;
                BeautyPrefs.setAutoSave(autoSave);
                autoSaveSwitch.setChecked(autoSave);
                Bundle bundle = new Bundle();
                bundle.putBoolean("autoSave", autoSave);
                AnalyticsLogger.getInstance().sendEvent("settings_switch_autosave", bundle);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setOnDetailClickListener(DetailClickListener listener) {
        detailListener = listener;
    }

    public interface DetailClickListener {
        void onGridPhotoClick();

        void onFlashClick();

        void cancel();

        void onSettingClick();

        void onDelayClick(int delayMode);
    }
}
