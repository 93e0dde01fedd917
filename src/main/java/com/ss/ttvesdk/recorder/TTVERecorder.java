/*
 * Wraps the recorder object in veRecorder behind calls that mostly check it for null and log their
 * arguments. It also tracks a small state machine in state, so that background music changes,
 * camera switching, cancelling and concatenation are refused at the wrong moment. startRecord
 * moves state from UNKNOWN or STOPPING to RECORDING, and stopRecord moves it back to STOPPING.
 * concatAsync runs the joining work on a new thread and posts the outcome to ResultHandler on the
 * main looper. ResultHandler builds a ClipModel, using the stored BGM settings when present,
 * returns state to STOPPING and fires the saved ConcatCallback once. init must be called with a
 * size and encode config before switchCamera can reuse them.
 */
package com.ss.ttvesdk.recorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

import com.ss.android.vesdk.VEAudioEncodeSettings;
import com.ss.android.vesdk.VECameraSettings;
import com.ss.android.vesdk.VEException;
import com.ss.android.vesdk.VEListener;
import com.ss.android.vesdk.x;
import com.ss.ttvesdk.tools.EncodeSettingsBuilder;
import com.ss.ttvesdk.tools.WorkspacePaths;

import app.flags.DebugFlags;
import app.model.ClipInfo2;
import app.model.ClipModel;
import app.model.EffectType;
import app.model.EncodeConfig;
import app.model.VideoSize;

import java.util.Arrays;

public class TTVERecorder {

    /**
     * Assigned only in the constructor; every operation here delegates to it.
     */
    private x veRecorder;
    /**
     * Decides which operations are allowed; written by startRecord, stopRecord and concatAsync on
     * the caller's thread and by ResultHandler on the main thread.
     */
    private RecorderState state;
    /**
     * Callback of the concat in progress; ResultHandler invokes it once and then clears it, so a
     * later message finds null and does nothing.
     */
    private ConcatCallback concatCallback;
    private ResultHandler handler;
    /**
     * Set by addRecordBGM and cleared by deleteRecordBGM; when non-null, a successful concat uses
     * its path, range and loop flag as the clip's audio instead of the recorded audio file.
     */
    private ClipInfo2 bgmConfig = null;
    /**
     * Saved by init so switchCamera can rebuild camera settings with the same size and encoding;
     * null until init is called with non-null arguments.
     */
    private VideoSize videoSize;
    private EncodeConfig encodeConfig;

    public TTVERecorder(Context context, SurfaceView svVideo) {
        DebugFlags.log("TTVERecorder", "new TTVERecorder:1.0.0.17");
        state = RecorderState.STATE_UNKNOWN;
        String cacheDir = WorkspacePaths.getRecorderPath();
        // Bound to the main looper so concat results, produced on a worker thread, reach
        // ConcatCallback on the main thread.
        handler = new ResultHandler(Looper.getMainLooper());
        veRecorder = new x(cacheDir, context, svVideo);
    }

    // 录制中、拼接中或已录制了内容时返回 true
    private boolean isBusy() {
        if (state == RecorderState.STATE_RECORDING || state == RecorderState.STATE_CONCATING) {
            return true;
        }
        // Being stopped alone is not busy: a recorder stopped with a duration of 0 still accepts
        // BGM changes and camera switches, while any recorded time blocks them.
        if (state == RecorderState.STATE_STOPPING && getRecordDuration() > 0) {//已录制了视频
            return true;
        }
        return false;
    }

    /**
     * 设置指定特效强度
     */
    public int setIntensity(EffectType type, float intensity) {
        if (veRecorder == null) {
            return -1;
        }
        // The enum's numeric value, not the enum itself, is handed on, and the recorder's result
        // code is returned unchanged.
        int iType = type.getValue();
        DebugFlags.log("TTVERecorder", String.format("setIntensity type:%d intensity:%f", iType, intensity));
        return veRecorder.o(iType, intensity);
    }

    public void setListener(VEListener.o listener) {
        veRecorder.w(listener);
    }

    public int setSticker(String stickerPath) {
        if (veRecorder == null) {
            return -1;
        }
        DebugFlags.log("TTVERecorder", "setSticker path:" + stickerPath);
        return veRecorder.E(stickerPath);
    }

    public void deleteLastClip() {
        if (veRecorder != null) {
            veRecorder.y();
        }
    }


    public void startPreview(Surface surface) {
        if (veRecorder == null || surface == null) {
            return;
        }
        DebugFlags.log("TTVERecorder", "startPreview");
        veRecorder.z(surface);
    }

    /**
     * @param speed 录制速度
     */
    public void startRecord(float speed) {
        if (veRecorder == null) {
            return;
        }
        // Recording may start from the initial state or after a stop, so segments can be recorded
        // one after another; calls while recording or concatenating are ignored.
        if (state == RecorderState.STATE_UNKNOWN || state == RecorderState.STATE_STOPPING) {
            DebugFlags.log("TTVERecorder", "startRecord speed:" + speed);
            veRecorder.A(speed);
            state = RecorderState.STATE_RECORDING;
        }
    }

    public void setZoom(float zoom) {
        this.veRecorder.B(zoom);
    }

    public void startCapture() {
        if (veRecorder != null) {
            veRecorder.C();
        }
    }

    public void stopRecord() {
        if (veRecorder == null) {
            return;
        }
        // Only a running recording is stopped; in any other state neither the recorder nor state
        // is touched.
        if (state == RecorderState.STATE_RECORDING) {
            DebugFlags.log("TTVERecorder", "stopRecord");
            veRecorder.D();
            state = RecorderState.STATE_STOPPING;
        }
    }

    /**
     * 截取视频帧
     */
    public void takePicture(int width, int height, int fid, final boolean isAsy,
                            final PictureCallback callback) {
        if (veRecorder == null) {
            return;
        }
        // The fourth argument is always true here, while width, height and the async flag pass
        // through as the caller gave them.
        veRecorder.x(width, height, isAsy, true, new x.a() {

            @Override
            public void a(Bitmap bitmap, int i) {
                DebugFlags.log("TTVERecorder", "takePicture onShotScreen ret:" + i);
                if (callback == null) {
                    return;
                }
                // A code of 0 delivers the bitmap; any other code goes to onResult with 0 as the
                // first value and the code as the second, and no bitmap is delivered.
                if (i == 0) {
                    callback.onPicture(bitmap);
                } else {
                    callback.onResult(0, i);
                }
            }
        });
    }

    public int updateComposerNode(String path, String key, float value) {
        if (veRecorder == null) {
            return -1;
        }
        DebugFlags.log("TTVERecorder", String.format("updateComposerNodes path:%s key:%s value:%f", path, key, value));
        return veRecorder.H(path, key, value);
    }

    /**
     * 添加录制时的背景音乐
     *
     * @param path  音乐文件路径
     * @param start 音乐在音频文件中剪切的起始时间
     * @param end   音乐在音频文件中剪切的结束时间
     * @param enableLoop 是否循环
     */
    public int addRecordBGM(String path, int start, int end, boolean enableLoop) {
        // A null or empty path is rejected with -1 before the busy check and without logging.
        if (TextUtils.isEmpty(path)) {
            return -1;
        }
        // Music can change only before any recording exists, since isBusy also counts a stopped
        // recorder that holds recorded time.
        if (isBusy()) {
            DebugFlags.log("TTVERecorder", "started record,cannot add BGM");
            return -1;
        }
        DebugFlags.log("TTVERecorder", String.format("addRecordBGM path:%s in:%d out:%d loop:%b", path, start, end, enableLoop));
        if (veRecorder != null) {
            // The settings are kept so that ResultHandler can attach the same music to the
            // concatenated clip.
            bgmConfig = new ClipInfo2(path);
            bgmConfig.setStart(start);
            bgmConfig.setEnd(end);
            bgmConfig.setLoop(enableLoop);
            // Looping maps to 1 and no looping to 2; a result of 0 is returned as 50000, and any
            // other result is returned unchanged.
            int ret = veRecorder.v(path, start, end, enableLoop ? 1 : 2);
            if (ret == 0) {
                ret = 50000;
            }
            return ret;
        }
        return -1;
    }

    public void release() {
        if (veRecorder != null) {
            veRecorder.a();
        }
    }

    public int setFlashMode(TTVERecorderConstant$CameraFlashMode mode) {
        if (veRecorder == null) {
            return -1;
        }
        // Each of the four modes maps to the matching camera flash constant; the method returns 0
        // whatever happens, and -1 only when there is no recorder.
        switch (mode) {
            case FLASH_MODE_OFF:
                veRecorder.G(VECameraSettings.CAMERA_FLASH_MODE.CAMERA_FLASH_OFF);
                break;
            case FLASH_MODE_ON:
                veRecorder.G(VECameraSettings.CAMERA_FLASH_MODE.CAMERA_FLASH_ON);
                break;
            case FLASH_MODE_TORCH:
                veRecorder.G(VECameraSettings.CAMERA_FLASH_MODE.CAMERA_FLASH_TORCH);
                break;
            case FLASH_MODE_AUTO:
                veRecorder.G(VECameraSettings.CAMERA_FLASH_MODE.CAMERA_FLASH_AUTO);
                break;
            default:
                break;
        }
        return 0;
    }

    public void concat(ConcatCallback callback) {
        // Null paths send the worker down the branch that takes no paths.
        concatAsync(null, null, callback);
    }

    public void concatAsync(final String filePathVideo, final String filePathAudio,
                            final ConcatCallback callback) {
        if (veRecorder == null) {
            return;
        }
        // Concatenating while recording fails at once through onError on the calling thread, while
        // a second request during a concat is dropped without any callback.
        if (state == RecorderState.STATE_RECORDING) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        if (state == RecorderState.STATE_CONCATING) {
            DebugFlags.log("TTVERecorder", "concatAsync concating");
            return;
        }
        // The state is set before the thread starts, so a call arriving meanwhile sees CONCATING
        // and returns.
        state = RecorderState.STATE_CONCATING;
        DebugFlags.log("TTVERecorder", "concatAsync vPath:" + filePathVideo + " aPath:" + filePathAudio);
        concatCallback = callback;
        new Thread(new Runnable() {

            @Override
            public void run() {
                String[] fileNames = null;
                int retCode = 0;
                try {
                    // Only when both paths are empty is the no-argument call used; if either is
                    // set, both are passed along, one of them possibly null or empty.
                    if (TextUtils.isEmpty(filePathVideo) && TextUtils.isEmpty(filePathAudio)) {
                        fileNames = veRecorder.b();
                    } else {
                        fileNames = veRecorder.d(filePathVideo, filePathAudio);
                    }
                } catch (VEException ex) {
                    DebugFlags.log("TTVERecorder", ex.toString());
                    retCode = -1;
                }
                DebugFlags.log("TTVERecorder", "concatAsync ret:" + retCode);
                // Success is posted as message 0 carrying the file array; an exception or a null
                // array is posted as message 1, and ResultHandler handles both on the main looper.
                if (callback != null && handler != null) {
                    if (retCode == -1 || fileNames == null) {
                        handler.sendEmptyMessage(1);
                    } else {
                        Message message = new Message();
                        message.what = 0;
                        message.obj = fileNames;
                        handler.sendMessage(message);
                    }
                }
            }
        }).start();
    }

    public void cancelRecord() {
        // Cancelling is refused mid-recording or mid-concat; from the initial or stopped state it
        // reaches the recorder.
        if (state == RecorderState.STATE_RECORDING || state == RecorderState.STATE_CONCATING) {
            return;
        }
        if (veRecorder != null) {
            veRecorder.e();
        }
    }

    public int deleteRecordBGM() {
        if (isBusy()) {
            DebugFlags.log("TTVERecorder", "started record,cannot delete BGM");
            return -1;
        }
        if (veRecorder != null) {
            DebugFlags.log("TTVERecorder", "deleteRecordBGM");
            // Clearing bgmConfig means the next concat attaches the recorded audio instead; a null
            // path with a zero range is then sent to the recorder.
            bgmConfig = null;
            return veRecorder.v(null, 0, 0, 1);
        }
        return -1;
    }

    public int getCameraFacing() {
        if (veRecorder == null) {
            return -1;
        }
        // The back camera is reported as 1, the front camera or any other facing as 0, and -1 only
        // when there is no recorder.
        switch (veRecorder.f()) {
            case FACING_BACK:
                DebugFlags.log("TTVERecorder", "camera facing back");
                return 1;
            case FACING_FRONT:
                DebugFlags.log("TTVERecorder", "camera facing front");
                return 0;
            default:
                DebugFlags.log("TTVERecorder", "camera facing front default");
                return 0;
        }
    }

    // 获取已录制的时长
    public long getRecordDuration() {
        if (veRecorder != null) {
            return veRecorder.h();
        }
        return -1;
    }

    public int init(VideoSize videoSize, EncodeConfig encodeConfig) {
        DebugFlags.log("TTVERecorder", "init");
        if (veRecorder == null || videoSize == null || encodeConfig == null) {
            return -1;
        }
        // Stored before the recorder is set up, so switchCamera can rebuild the same configuration
        // later even if the setup below returns an error.
        this.videoSize = videoSize;
        this.encodeConfig = encodeConfig;

        VECameraSettings.CAMERA_FACING_ID cameraFacing = VECameraSettings.CAMERA_FACING_ID.FACING_FRONT;
        // Rotation 0 picks the front camera and 1 the back; any other value keeps the front
        // default.
        if (videoSize.getRotation() == 0) {
            cameraFacing = VECameraSettings.CAMERA_FACING_ID.FACING_FRONT;
        } else if (videoSize.getRotation() == 1) {
            cameraFacing = VECameraSettings.CAMERA_FACING_ID.FACING_BACK;
        }

        VECameraSettings.b builder = new VECameraSettings.b();
        builder.c((byte) 3);
        builder.b(cameraFacing);
        builder.d(videoSize.getWidth(), videoSize.getHeight());
        VECameraSettings cameraSettings = builder.a();

        VEAudioEncodeSettings audioEncodeSettings = new VEAudioEncodeSettings();

        // The encode settings are built from encodeConfig with 1 as the second argument, and
        // default audio settings are used; a nonzero ret is logged and returned as is.
        int ret = veRecorder.j(cameraSettings, EncodeSettingsBuilder.buildEncodeSettings(encodeConfig, 1),
            audioEncodeSettings, 0, 0);
        if (ret != 0) {
            DebugFlags.log("TTVERecorder", "recorder init fail");
        } else {
            DebugFlags.log("TTVERecorder", "recorder init success");
        }
        return ret;
    }

    /**
     * 切换前后摄像头：用另一侧镜头按原尺寸和编码参数重新初始化相机
     */
    public int switchCamera() {
        // Refused before init has stored a size and config, and while isBusy is true, so the
        // camera cannot change during or after a recorded segment.
        if (veRecorder == null || videoSize == null || encodeConfig == null || isBusy()) {
            return -1;
        }
        // Back becomes front, and front or any other facing becomes back.
        VECameraSettings.CAMERA_FACING_ID facing = veRecorder.f() == VECameraSettings.CAMERA_FACING_ID.FACING_BACK
            ? VECameraSettings.CAMERA_FACING_ID.FACING_FRONT : VECameraSettings.CAMERA_FACING_ID.FACING_BACK;
        DebugFlags.log("TTVERecorder", "switchCamera facing:" + facing);
        VECameraSettings.b builder = new VECameraSettings.b();
        builder.c((byte) 3);
        builder.b(facing);
        builder.d(videoSize.getWidth(), videoSize.getHeight());
        // Builds the same settings as init except for the facing and returns the recorder's result
        // code.
        return veRecorder.j(builder.a(), EncodeSettingsBuilder.buildEncodeSettings(encodeConfig, 1),
            new VEAudioEncodeSettings(), 0, 0);
    }

    public void onDestroy() {
        if (veRecorder != null) {
            DebugFlags.log("TTVERecorder", "onDestroy");
            veRecorder.k();
        }
    }

    public void onPause() {
        if (veRecorder != null) {
            DebugFlags.log("TTVERecorder", "onPause");
            veRecorder.l();
        }
    }

    public void onResume() {
        if (veRecorder != null) {
            DebugFlags.log("TTVERecorder", "onResume");
            veRecorder.m();
        }
    }

    public int getFrameCount() {
        return veRecorder.n();
    }

    public void setEventListener(@NonNull x.c_2 listener) {
        veRecorder.p(listener);
    }

    public int setComposerMode(int mode, int filterIndex) {
        if (veRecorder == null) {
            return -1;
        }
        DebugFlags.log("TTVERecorder", "setComposerMode mode:" + mode);
        return veRecorder.q(mode, filterIndex);
    }

    public int setComposerNodes(String[] path) {
        if (veRecorder == null) {
            return -1;
        }
        if (path == null) {
            // A null list becomes an empty array, so the count passed along is 0.
            path = new String[0];
        }
        DebugFlags.log("TTVERecorder", "setComposerNodes nodes:" + Arrays.toString(path));
        return veRecorder.r(path, path.length);
    }

    public int setFilter(String filterPath) {
        if (veRecorder == null) {
            return -1;
        }
        DebugFlags.log("TTVERecorder", "setFilter path:" + filterPath);
        return veRecorder.s(filterPath);
    }

    public void setFocus(float x, float y) {
        if (veRecorder != null) {
            DebugFlags.log("TTVERecorder", "setFocus x:" + x + " y:" + y);
            veRecorder.u(x, y);
        }
    }

    /**
     * Non-static, so it reads and writes the outer recorder's state, concatCallback and bgmConfig;
     * message 0 is the success post and message 1 the failure post from concatAsync.
     */
    private class ResultHandler extends Handler {

        public ResultHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (concatCallback != null) {
                        // The concat result is read as the video path at index 0 and the recorded
                        // audio path at index 1.
                        String[] concatVideos = (String[])msg.obj;
                        ClipModel model = null;
                        // With music set, the clip's audio is the BGM file with its stored start,
                        // end and loop and true as the last flag; otherwise the recorded audio is
                        // used with 0, 0, false and false.
                        if (bgmConfig != null) {
                            //如果设置了BGM给视频加上
                            ClipModel.ClipModelBuilder modelBuilder = new ClipModel.ClipModelBuilder();
                            modelBuilder.setPath(concatVideos[0]);
                            modelBuilder.setAudio(bgmConfig.getPath(), bgmConfig.getStart(),
                                bgmConfig.getEnd(), bgmConfig.isLoop(), true);
                            model = modelBuilder.build();
                        } else {
                            ClipModel.ClipModelBuilder modelBuilder = new ClipModel.ClipModelBuilder();
                            modelBuilder.setPath(concatVideos[0]);
                            modelBuilder.setAudio(concatVideos[1], 0, 0, false, false);
                            model = modelBuilder.build();
                        }
                        // State returns to STOPPING before the callback runs, so the callback
                        // itself may start recording or concatenating again.
                        state = RecorderState.STATE_STOPPING;
                        concatCallback.onSuccess(model);
                        // Clearing the callback makes each concat report only once.
                        concatCallback = null;
                    }
                    break;
                case 1:
                    if (concatCallback != null) {
                        state = RecorderState.STATE_STOPPING;
                        concatCallback.onError();
                        concatCallback = null;
                    }
                    break;
            }
        }
    }


    /**
     * Transitions: UNKNOWN or STOPPING to RECORDING by startRecord, RECORDING to STOPPING by
     * stopRecord, UNKNOWN or STOPPING to CONCATING by concatAsync, and CONCATING back to STOPPING
     * when ResultHandler receives a result.
     */
    enum RecorderState {
        //未启动
        STATE_UNKNOWN,
        //录制中
        STATE_RECORDING,
        //录制停止
        STATE_STOPPING,
        // 拼接中
        STATE_CONCATING
    }
}
