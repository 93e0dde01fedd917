/*
 * Lets the capture controllers reach the capture screen. They use it to get the activity,
 * recorder, views and panels, to read camera settings and to switch UI state during and after a
 * recording.
 */
package com.belbenia.old.white.happy.module.capture2.control.base;

import android.graphics.Bitmap;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import app.recorder.CameraRecorder;
import com.belbenia.old.white.happy.module.capture2.CaptureActivity;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.FaceUPropView2;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.BeautyPanel;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.FilterPanel;
import com.belbenia.old.white.happy.module.capture2.view.category.CaptureCategoryView;
import com.belbenia.old.white.happy.module.capture2.widget.ScaleSurfaceView;
import com.belbenia.old.white.happy.module.watermark.settings.WatermarkBean;

public interface CaptureHost{

    /**
     * Also used as the Context for dialogs, toasts and fragments.
     */
    CaptureActivity getCaptureActivity();

    CameraRecorder getRecorder();

    /**
     * Used as the key for CameraSizes lookups of picture and preview sizes.
     */
    int getCameraRatio();

    CaptureCategoryView getCategoryView();

    void resetUi();

    ScaleSurfaceView getSurfaceView();

    LinearLayout getBottomBar();

    RelativeLayout getPreviewContainer();

    /**
     * Turned off when a recording starts and back on after processing or a failed save.
     */
    void setCaptureEnabled(boolean enabled);

    void setPaused(boolean paused);

    boolean isRecording();

    BeautyPanel getBeautyPanel();

    FilterPanel getFilterPanel();


    boolean isEffectEnabled();

    FaceUPropView2 getPropView();

    void setResultBitmap(Bitmap bitmap);

    void setLocked(boolean locked);

    /**
     * Called after a capture has been processed when the caller asked to finish.
     */
    void onFinish();

    boolean isLocked();

    void setMuted(boolean e);

    int getDurationSeconds();

    boolean isPrepared();

    /** 相机已停下（结果预览页盖在上面），取帧重试到此为止 */
    boolean isStopped();

    int getOrientation();

    int getRotation();

    void setPreviewFragment(Fragment f);

    boolean isMirrored();

    void refresh();

    Bitmap getBitmap();

    WatermarkBean getWatermark();

    void setBusy(boolean b);

    /**
     * Callers log facing != 1 as a boolean.
     */
    int getCameraFacing();

    void resetProgress();

    int getBeautyLevel();

    /**
     * In style mode, style ids are logged instead of camera settings and setBusy is not called.
     */
    boolean isStyleMode();

    boolean isMusicMode();

    BeautyPanel getStyleView();

    void showResultBitmap(Bitmap bitmap);
}
