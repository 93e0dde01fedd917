/*
 * Wraps one process-wide CameraRecorder and runs camera work on a single background thread. Most
 * public actions queue a task on the single-thread executor, so tasks run in the order they are
 * submitted. Init has to be queued before the other actions, because every later task does nothing
 * while the recorder field is null. Each queued task first asks MediaUtils.isActivityGone and
 * drops its work if that returns true. Flash support found by the focus callback is stored in a
 * shared field. Callbacks passed to stopWithCallback and restartPreview are posted back to the
 * activity's UI thread.
 */
package com.belbenia.old.white.happy.module.capture2;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;

import com.ralrilor.app.common.av.base.RecorderConstant$CameraFlashMode;
import com.belbenia.old.white.happy.MainApplication;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.module.capture2.widget.ScaleSurfaceView;
import com.belbenia.old.white.happy.module.utils.InitListener;
import com.belbenia.old.white.happy.module.utils.MediaUtils;

import app.recorder.CameraRecorder;
import app.recorder.callback.ErrorListener;
import app.recorder.callback.FocusListener;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CaptureRecorder {
    // All recorder calls run one after another on this background thread.
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Written by the onFocusEnd callback installed in init and read by isFlashSupported; it stays
     * false until that callback has run.
     */
    private boolean flashSupported = false;
    /**
     * Assigned only inside init's task; queued tasks test it for null before use.
     */
    private CameraRecorder recorder;
    /**
     * Holder idiom: the JVM creates the instance the first time getInstance touches this class,
     * and class initialization makes that happen once.
     */
    private static class InstanceHolder {
        private static CaptureRecorder instance = new CaptureRecorder();
    }

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private CaptureRecorder() {
    }

    public static CaptureRecorder getInstance() {
        return InstanceHolder.instance;
    }

    public CameraRecorder getRecorder() {
        return recorder;
    }

    /**
     * Builds the recorder, wires its listeners and starts preview, all on the executor thread;
     * results reach the caller only through the activity and the listeners.
     */
    public void init(CaptureActivity activity, ScaleSurfaceView surfaceView, int cameraFacing, int videoType,  ErrorListener errListener, InitListener initListener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if(MediaUtils.isActivityGone(activity)) {
                    return;
                }
                // Read before construction so the value is available for the error event if
                // construction throws.
                boolean isPrepared = MainApplication.getInstance().isBloomEnabled();
                try {
                    recorder = new CameraRecorder(activity, surfaceView, cameraFacing, videoType, 1);
                }catch (Throwable throwable) {
                    // A failed construction is logged as an analytics event carrying that flag
                    // instead of propagating, and control falls through to the null check.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isPrepared", isPrepared);
                    AnalyticsLogger.getInstance().sendEvent("init_record_error", bundle);
                }
                // Null here means construction threw and no earlier recorder was set; the activity
                // is closed rather than left with no camera.
                if(recorder == null) {
                    activity.finish();
                    return;
                }
                // The activity holds this same instance, which isRecorderOf later compares by
                // identity.
                activity.setRecorder(recorder);
                recorder.setFocusListener(new FocusListener() {
                    @Override
                    public void onFocusStart(int maxZoom, float oneStepZoomRatio, boolean zoomAvailable) {

                    }

                    @Override
                    public void onFocusEnd(int sensorOrientation, boolean flashSupported, boolean continuousVideo, float maxZoom, List<Integer> cameraId) {
                        // The parameter shadows the field, so the qualified this is needed to
                        // store into the field.
                        CaptureRecorder.this.flashSupported = flashSupported;
                        // Passes the camera's reported maximum zoom to the view as its zoom limit.
                        surfaceView.setMax(maxZoom);
                    }

                    @Override
                    public boolean isFocusEnabled() {
                        return false;
                    }
                });
                recorder.setErrorListener(errListener);
                // The init listener is optional and is called on the executor thread, before
                // preview starts.
                if(initListener != null) {
                    initListener.onInitSuccess();
                }
                recorder.startPreview();
            }
        });
    }

    /**
     * The file must be non-null: its absolute path is read inside the task, and a null file would
     * throw there on the executor thread.
     */
    public void startRecording(Activity activity, File file, int rotation) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if(MediaUtils.isActivityGone(activity)) {
                    return;
                }
                if(recorder != null) {
                    recorder.addRecordBGM(file.getAbsolutePath(), 0, rotation, true);
                }
            }
        });
    }

    public void stopRecording(Activity activity) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if(MediaUtils.isActivityGone(activity)) {
                    return;
                }
                if(recorder != null) {
                    // Recording is stopped and then preview is started again, so the camera goes
                    // back to previewing.
                    recorder.stopRecord();
                    recorder.startPreview();
                }
            }
        });
    }

    public void setFlashMode(Activity activity, RecorderConstant$CameraFlashMode mode) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if(MediaUtils.isActivityGone(activity)) {
                    return;
                }
                if(recorder != null) {
                    recorder.setFlashMode(mode);
                }
            }
        });
    }

    public void autoFocus(Activity activity) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if(MediaUtils.isActivityGone(activity)) {
                    return;
                }
                if(recorder != null) {
                    recorder.getFrameCount();
                }
            }
        });
    }

    public boolean isFlashSupported() {
        return flashSupported;
    }

    public boolean isRecorderOf(CaptureActivity cameraRecordActivity) {
        // Compares by reference, so it is true only for the activity that init handed this
        // recorder to. It is false if either side is null.
        return recorder != null && cameraRecordActivity != null && cameraRecordActivity.getRecorder() == recorder;
    }

    /**
     * Unlike the other actions, this is not queued; it calls the recorder right away on the
     * caller's thread.
     */
    public void release() {
        if(recorder != null) {
            recorder.release();
        }
    }

    public void pauseRecording(Activity activity) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if(MediaUtils.isActivityGone(activity)) {
                    return;
                }
                if(recorder != null) {
                    // Preview is paused first, then the recording in progress is stopped.
                    recorder.pausePreview();
                    recorder.stopRecord();
                }
            }
        });
    }

    public void resumeRecording(Activity activity) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if(MediaUtils.isActivityGone(activity)) {
                    return;
                }
                if(recorder != null) {
                    // Preview is started, then resumed; this is the reverse of the steps in
                    // pauseRecording.
                    recorder.startPreview();
                    recorder.resumePreview();
                }
            }
        });
    }

    public void setFocus(Activity activity, float x, float y) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if(MediaUtils.isActivityGone(activity)) {
                    return;
                }
                if(recorder != null) {
                    recorder.focusAt(x, y);
                }
            }
        });
    }

    public void setZoom(Activity activity, float ratio) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if(MediaUtils.isActivityGone(activity)) {
                    return;
                }
                if(recorder != null) {
                    recorder.setZoom(ratio);
                }
            }
        });
    }

    public void startRecord(Activity activity, float speed) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if(MediaUtils.isActivityGone(activity)) {
                    return;
                }
                if(recorder != null) {
                    // Unlike startRecording, this passes only a speed value and no file.
                    recorder.startRecord(speed);
                }
            }
        });
    }

    public void stopWithCallback(Activity activity, Runnable runnable) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if(MediaUtils.isActivityGone(activity)) {
                    return;
                }
                if(recorder != null) {
                    recorder.stopRecord();
                    // The callback is posted to the UI thread only after stopRecord returns; if
                    // there is no recorder or the activity is gone, it never runs.
                    activity.runOnUiThread(runnable);
                }
            }
        });
    }

    public void restartPreview(Activity activity, SurfaceView surfaceView, int cameraFacing, int videoType, int recorderType, ErrorListener errListener, Runnable runnable) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if(MediaUtils.isActivityGone(activity)) {
                    return;
                }
                if(recorder != null) {
                    try {
                        // Reuses the existing recorder with new view and camera settings instead
                        // of constructing a new one.
                        recorder.restartPreview(activity, surfaceView, cameraFacing, videoType, recorderType);
                    } catch (Throwable throwable) {
                        // Any failure closes the activity and skips both the listener rebinding
                        // and the callback.
                        activity.finish();
                        return;
                    }
                    // The error listener is attached again after the restart, before the UI
                    // callback is posted.
                    recorder.setErrorListener(errListener);
                    activity.runOnUiThread(runnable);
                }
            }
        });
    }
}
