/*
 * Contract for a host object that returns its MediaMakerActivity and its VideoFragment when asked.
 */
package com.belbenia.old.white.happy.module.capture2.view.style;

import com.belbenia.old.white.happy.module.edit.MediaMakerActivity;
import com.belbenia.old.white.happy.module.edit.VideoFragment;

public interface MediaHost {

    MediaMakerActivity getMediaMakerActivity();

    VideoFragment getVideoFragment();
}
