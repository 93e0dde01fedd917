/*
 * Permission callback for PicturePreviewActivity that opens the editor on the current preview item
 * whether permission is granted or denied. It logs an analytics event only on grant.
 */
package com.belbenia.old.white.happy.module.gallery;

import com.butterflies.shopping.util.ActionDialogs;
import com.belbenia.old.white.happy.common.bean.edit.MediaData;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.module.utils.MediaUtils;

class PicturePreviewCallback implements ActionDialogs.PermissionCallback {
    final PicturePreviewActivity activity;
    final int position;

    PicturePreviewCallback(PicturePreviewActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

	@Override
	public void onGranted() {
		// Both paths stop if the activity is gone. The path comes from the activity's
		// currentPosition, while the stored position is passed on to openEditor.
		if (MediaUtils.isActivityGone(activity)) {
			return;
		}
		AnalyticsLogger.getInstance().logLocationPermission("picModifyWatermark");
		activity.openEditor(((MediaData) activity.mediaList.get(activity.currentPosition)).getPath(), true, position);
	}

	@Override
	public void onDenied() {
		if (MediaUtils.isActivityGone(activity)) {
			return;
		}
		activity.openEditor(((MediaData) activity.mediaList.get(activity.currentPosition)).getPath(), true, position);
	}
}
