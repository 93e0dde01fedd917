/*
 * Handles the save action of the photo preview while the fragment is still attached. It first logs
 * one analytics event (guide, watermark, style or plain) with a bundle tagged by preview category
 * and saved path. It then either opens the result for an existing, non-empty saved file, or starts
 * PreviewPictureFragment.savePicture with the save UI in its waiting state. The save callback
 * opens the result on success or restores the controls and shows a failure toast; both return
 * early if the fragment has gone. guideMode is fixed before the branches, so the direct path and
 * the save callback pass the same value to openPhotoResult.
 */
package com.belbenia.old.white.happy.module.capture2.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.belbenia.old.white.happy.base.config.AppConfig;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.common.utils.AnimUtils;
import com.belbenia.old.white.happy.common.utils.ConfirmDialog;
import com.belbenia.old.white.happy.common.utils.MediaScanner;
import com.belbenia.old.white.happy.module.capture2.CaptureActivity;
import com.belbenia.old.white.happy.module.colorplus.ColorPlusUtils;
import com.belbenia.old.white.happy.module.utils.MediaUtils;
import com.belbenia.old.white.happy.module.utils.WatermarkUtils;
import com.belbenia.old.white.happy.module.watermark.WaterMarkActivity;
import com.belbenia.old.white.happy.module.watermark.settings.WatermarkBean;
import com.sweet.foryou.camera.R;

import java.io.File;

class PreviewPictureSaver implements Runnable {
    final PreviewPictureFragment pictureFragment;

    PreviewPictureSaver(PreviewPictureFragment fragment) {
        pictureFragment = fragment;
    }

    public void run() {
        // Nothing runs once the fragment is not added or is detached.
        if (pictureFragment.isAdded() && !pictureFragment.isDetached()) {
            CaptureActivity activity = pictureFragment.getCaptureActivity();
            // guideMode keeps this value; flag is reused further down.
            boolean flag = activity != null && activity.isGuideMode();
            boolean guideMode = flag;
            Bundle bundle;
            if (activity != null) {
                bundle = activity.getPreviewEventBundle();

                // Category 2 is labelled "style"; every other category is labelled "photo".
                if (pictureFragment.category == 2) {
                    bundle.putString("previewCategory", "style");
                } else {
                    bundle.putString("previewCategory", "photo");
                }

                // The path is added to the bundle only when a saved image path is already known.
                if (!TextUtils.isEmpty(PreviewPictureFragment.savedImagePath)) {
                    bundle.putString("path", PreviewPictureFragment.savedImagePath);
                }

                // Exactly one event is sent, in this order: guide mode, then a watermark whose
                // styleId is not -1, then category 2, then the default save event.
                if (flag) {
                    AnalyticsLogger.getInstance().sendEvent("click_save_pic_guide", bundle);
                } else {
                    WatermarkBean config = ColorPlusUtils.getWatermarkConfig();
                    if (config != null && config.styleId != -1) {
                        AnalyticsLogger.getInstance().logWatermarkChange("photo_preview_water_save", WatermarkUtils.getWatermarkId(config.styleId),
                                WaterMarkActivity.userScrolled, WaterMarkActivity.dateOrTimeChanged,
                                WaterMarkActivity.locationChanged, pictureFragment.category);
                    } else if (pictureFragment.category == 2) {
                        AnalyticsLogger.getInstance().logStylePreviewSave(pictureFragment.styleKey, pictureFragment.styleIndex);
                    } else {
                        AnalyticsLogger.getInstance().sendEvent("music_preview_click_save_button", bundle);
                    }
                }
            }

            // imageShared is set before the save is attempted, whatever its outcome.
            pictureFragment.imageShared = true;
            // flag now means there is no saved path.
            flag = TextUtils.isEmpty(PreviewPictureFragment.savedImagePath);
            boolean valid = true;
            boolean ok = !flag;
            if (ok) {
                File file = new File(PreviewPictureFragment.savedImagePath);
                // A known path counts only if the file exists and is non-empty; a 0-byte file
                // leads to a fresh save.
                if (!file.exists() || file.length() <= 0L) {
                    valid = false;
                }

                ok = valid;
            }

            if (ok) {
                // An existing file is recorded in AppConfig.savedImagePaths and passed to
                // MediaScanner before the result opens.
                AppConfig.savedImagePaths.add(PreviewPictureFragment.savedImagePath);
                MediaScanner.scanFile(new File(PreviewPictureFragment.savedImagePath));
                pictureFragment.openPhotoResult(PreviewPictureFragment.savedImagePath, guideMode);
            } else {
                // Shows the waiting icon with an animation and hides back, share, edit and
                // watermark while saving; onFailure undoes each of these.
                pictureFragment.saveStatusView.setImageResource(R.drawable.ic_save_local_wait_black);
                AnimUtils.startAnimation(pictureFragment.saveStatusView);
                pictureFragment.backLayout.setVisibility(View.INVISIBLE);
                pictureFragment.shareLayout.setVisibility(View.INVISIBLE);
                pictureFragment.editLayout.setVisibility(View.INVISIBLE);
                pictureFragment.watermarkLayout.setVisibility(View.INVISIBLE);
                PreviewPictureFragment.savePicture(
                        pictureFragment.getActivity(), pictureFragment.bitmap,
                        new PreviewPictureFragment.SaveCallback() {
                    public void onSuccess(String path) {
                        if (MediaUtils.isFragmentGone(PreviewPictureSaver.this.pictureFragment)) {
                            return;
                        }

                        PreviewPictureFragment fragment = PreviewPictureSaver.this.pictureFragment;
                        // needsRefresh is set before the result opens.
                        fragment.needsRefresh = true;
                        fragment.openPhotoResult(path, guideMode);
                    }

                    public void onFailure() {
                        if (MediaUtils.isFragmentGone(PreviewPictureSaver.this.pictureFragment)) {
                            return;
                        }

                        PreviewPictureSaver.this.pictureFragment.saveStatusView.clearAnimation();
                        PreviewPictureSaver.this.pictureFragment.saveStatusView.setImageResource(R.drawable.ic_save_local_logo_black);
                        PreviewPictureSaver.this.pictureFragment.backLayout.setVisibility(View.VISIBLE);
                        PreviewPictureSaver.this.pictureFragment.editLayout.setVisibility(View.VISIBLE);
                        PreviewPictureSaver.this.pictureFragment.watermarkLayout.setVisibility(View.VISIBLE);
                        PreviewPictureSaver.this.pictureFragment.shareLayout.setVisibility(View.VISIBLE);
                        ConfirmDialog.showToastCenter(
                                PreviewPictureSaver.this.pictureFragment.getContext(),
                                        PreviewPictureSaver.this.pictureFragment.getString(R.string.save_image_failure));
                    }
                }, false);
            }
        }
    }
}
