/*
 * Records a video as segments. Each start() appends a 0 entry to segments and starts a
 * SegmentManager segment at speedOptions[1]. onTick writes the running length in microseconds to
 * the last entry, and onCaptureStop stops the segment and either adds its length to totalDuration
 * or drops the empty entry. deleteLastSegment removes the newest segment from the list, the total
 * and SegmentManager. finishVideo installs a recorder listener that opens PreviewVideoFragment
 * with the result. segments, totalDuration and segmentDuration are shared by these methods and the
 * tick callback, and the category view redraws from segments after each change.
 */
package com.belbenia.old.white.happy.module.capture2.control;

import android.content.res.Resources;

import com.butterflies.shopping.util.ToastUtils;
import com.ralrilor.app.common.av.base.MediaFileInfo;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.module.capture2.SegmentManager;
import com.belbenia.old.white.happy.module.capture2.control.base.CaptureHost;
import com.belbenia.old.white.happy.module.capture2.fragment.PreviewVideoFragment;
import com.belbenia.old.white.happy.module.utils.MediaUtils;
import com.sweet.foryou.camera.R;

import app.recorder.callback.CaptureListener;

import java.util.ArrayList;

/**
 * Controller for Capturing Video
 */
public class VideoCaptureController extends TimedCaptureController {
    /**
     * Sum of finished segment lengths in microseconds, updated by the stop callback and
     * deleteLastSegment.
     */
    private long totalDuration;
    /**
     * One length in microseconds per segment; the last entry belongs to the segment being
     * recorded.
     */
    private ArrayList<Long> segments;
    /**
     * Length of the current segment from the latest tick, reset in start(). It is still 0 at stop
     * when no tick stored a length.
     */
    private long segmentDuration = 0L;

    public VideoCaptureController(CaptureHost host) {
        super(host);
        totalDuration = 0L;
        segments = new ArrayList<>();
    }

    /**
     * index is a count, not a position: removeSegment(3) removes position 2. Index 0 does nothing.
     * Removing the only segment (index 1) also resets the recording on the category view's queue
     * and re-enables capture.
     */
    private void removeSegment(int index) {
        if (index > 0) {
            this.segments.remove(index - 1);
            if (index == 1) {
                this.host.getCategoryView().post(
                        () -> {
                            resetRecording();
                            host.setCaptureEnabled(true);
                        });
            }
        }
    }

    /**
     * Returns true only when the activity is alive and a recorder exists, which means a listener
     * was installed. The preview itself opens later, when the recorder calls onCaptured; if the
     * activity is finishing or destroyed by then, that callback does nothing.
     */
    private boolean showVideoPreview() {
        boolean success = false;
        if (!MediaUtils.isActivityGone(host.getCaptureActivity())
                && host.getRecorder() != null) {
            host.getRecorder().setCaptureListener(new CaptureListener() {
                public void onCaptured(MediaFileInfo fileInfo) {
                    if (host.getCaptureActivity() != null
                            && !host.getCaptureActivity().isFinishing()
                            && !host.getCaptureActivity().isDestroyed()) {
                        PreviewVideoFragment fragment = (PreviewVideoFragment)
                                host.getCaptureActivity().getSupportFragmentManager()
                                        .findFragmentByTag("PreviewVideoFragment");
                        if (fragment == null) {
                            fragment = new PreviewVideoFragment();
                        }

                        int[] location = new int[2];
                        host.getSurfaceView().getLocationInWindow(location);
                        fragment.setupArguments(
                                fileInfo, host.getCameraRatio(),
                                host.getSurfaceView().getWidth(),
                                host.getSurfaceView().getHeight(),
                                location,
                                2, host.getFilterPanel().getCurFilterId(),
                                host.getPropView().getCurEffectId(),
                                host.getStyleView(),
                                String.valueOf(host.getDurationSeconds()),
                                host.isEffectEnabled(),
                                host.getCameraFacing() != 1,
                                host.getBeautyLevel(),
                                host.isMirrored(),
                                host.getRotation(),
                                host.getPreviewContainer().getWidth(),
                                host.getPreviewContainer().getHeight()
                        );
                        host.setPreviewFragment(fragment);
                        host.setCaptureEnabled(true);
                        return;
                    }

                }

                public void onFailed() { host.setCaptureEnabled(true); }
            });
            success = true;
        }

        return success;
    }

    public boolean hasSegments() {
        // An empty list puts the category view into capture state 3, marks the host busy and
        // reports false.
        if (segments.size() == 0 && segments.size() == 0) {
            host.getCategoryView().setCaptureState(3);
            host.setBusy(true);
            return false;
        }
        return true;
    }

    /**
     * On an empty list only the time display is redrawn. Otherwise the last length is subtracted
     * from totalDuration before its entry is removed. SegmentManager drops its segment only when a
     * recorder exists, but the list entry is removed either way.
     */
    public void deleteLastSegment() {
        if (segments.size() == 0) {
            segments.clear();
            host.getCategoryView().showRecordedTimes(segments, true);
        } else {
            CaptureHost captureHost = host;
            if (captureHost != null) {
                if (captureHost.getCaptureActivity() != null) {
                    totalDuration -= segments.get(segments.size() - 1);
                    if (host.getRecorder() != null) {
                        SegmentManager.getInstance().deleteSegment(host.getCaptureActivity());
                    }

                    segments.remove(segments.size() - 1);
                    host.getCategoryView().showRecordedTimes(segments, true);
                }
            }
        }
    }

    /**
     * The end event is logged before anything is checked. With no segments the total is zeroed, a
     * toast is shown and false is returned without resetUi. Otherwise the result of
     * showVideoPreview is returned, with a toast when it fails.
     */
    public boolean finishVideo() {
        AnalyticsLogger.getInstance().logCameraCapture(
                "music_end_continue_video",
                host.getFilterPanel().getCurFilterId(),
                host.getPropView().getCurEffectId(),
                host.getStyleView(),
                String.valueOf(host.getDurationSeconds()),
                String.valueOf(host.getCameraRatio()),
                host.isEffectEnabled(),
                host.getCameraFacing() != 1,
                host.getBeautyLevel(),
                host.isMirrored());
        boolean success = true;
        if (segments.size() == 0) {
            segments.clear();
            totalDuration = 0L;
            host.getCategoryView().showRecordedTimes(segments, true);
            Resources res = host.getCaptureActivity().getResources();
            ToastUtils.show(res.getString(R.string.capture_not_available_video));
            return false;
        } else {
            success = showVideoPreview();
            if (!success) {
                ToastUtils.show(R.string.capture_not_available_video);
            }
        }

        host.resetUi();
        return success;
    }

    /**
     * Returns to the initial recording state: capture state 3, busy, no segments and zero total,
     * with the time display and record icon redrawn.
     */
    public void resetRecording() {
        host.getCategoryView().setCaptureState(3);
        host.setBusy(true);
        host.getCategoryView().applyRecordState(host.getCategoryView().getRecordVideoState());
        segments.clear();
        totalDuration = 0L;
        host.getCategoryView().showRecordedTimesHidden(segments, false);
        host.getCategoryView().updateRecordIcon();
    }

    /**
     * The follow-up work runs only after SegmentManager has stopped the segment, and only when an
     * activity and a recorder exist.
     */
    public void onCaptureStop() {
        super.onCaptureStop();
        if (host != null && host.getCaptureActivity() != null) {
            if (host.getRecorder() != null) {
                SegmentManager.getInstance().stopSegment(
                        host.getCaptureActivity(),
                        new Runnable() {
                            public void run() {
                                if (MediaUtils.isActivityGone(host.getCaptureActivity())) {
                                    return;
                                }
                                // A zero segmentDuration means no tick stored a length, so the
                                // placeholder is dropped; with 3 entries, removeSegment(3) removes
                                // position 2. Otherwise the length is added to the total, for
                                // example 2,340,000 µs.
                                if (segmentDuration == 0L) {
                                    int size = segments.size();
                                    removeSegment(size);
                                } else {
                                    float seconds = (float) segmentDuration / 1000.0F;
                                    String x = (String) " each time = " + seconds;
                                    totalDuration += segmentDuration;
                                }
                                host.setCaptureEnabled(true);
                                host.resetUi();
                            }
                        });
            }
        }
    }

    protected void onTick(long duration) {
        String x = (String) " duration = " + duration;
        // Ticks that arrive with no entry to update are ignored.
        if (segments.size() == 0) {
            return;
        }
        // Converts milliseconds to microseconds, for example 1,500 to 1,500,000. segmentDuration
        // is stored so the stop callback can tell whether any length was recorded.
        long durationUs = duration * 1000L;
        segments.set(
                segments.size() - 1, durationUs);
        host.getCategoryView().showRecordedTimes(segments, true);
        segmentDuration = durationUs;
    }

    public void start() {
        super.start();
        host.resetProgress();
        host.setCaptureEnabled(false);
        host.getCategoryView().applyRecordState(host.getCategoryView().getRecordVideoState());
        // Reset before the first tick, which comes 100 ms after super.start(), so a stale length
        // from the previous segment cannot count.
        segmentDuration = 0L;
        segments.add(0L);
        String x = " start normal video . path =  " + segments + " total time = " + totalDuration;
        if (host.getRecorder() != null) {
            SegmentManager.getInstance().startSegment(host.getCaptureActivity(), speedOptions[1]);
        }

        AnalyticsLogger.getInstance().logCameraCapture(
                "music_continue_start_video",
                host.getFilterPanel().getCurFilterId(),
                host.getPropView().getCurEffectId(),
                host.getStyleView(),
                String.valueOf(host.getDurationSeconds()),
                String.valueOf(host.getCameraRatio()),
                host.isEffectEnabled(),
                host.getCameraFacing() != 1,
                host.getBeautyLevel(), host.isMirrored());
    }
}
