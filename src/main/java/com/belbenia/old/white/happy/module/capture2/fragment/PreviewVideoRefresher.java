/*
 * Posted task that calls saveVideo(false) on the preview video fragment, but only while that
 * fragment is added and not detached.
 */
package com.belbenia.old.white.happy.module.capture2.fragment;

class PreviewVideoRefresher implements Runnable {
    final PreviewVideoFragment videoFragment;

    PreviewVideoRefresher(PreviewVideoFragment fragment) {
        videoFragment = fragment;
    }

    public void run() {
        if (videoFragment.isAdded() && !videoFragment.isDetached()) {
            videoFragment.saveVideo(false);
        }
    }
}
