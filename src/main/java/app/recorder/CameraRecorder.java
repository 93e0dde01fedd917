/*
 * Wraps one TTVERecorder tied to a SurfaceView and exposes camera preview, clip recording,
 * background music, effects, flash, focus and photo capture to the app. The constructor runs
 * setup, which derives encode and preview sizes from the video and recorder types, initializes the
 * recorder and starts preview on the view's surface. Most methods forward straight to the recorder
 * and pass back its int status unchanged. Listener setters wrap app callbacks in SDK callback
 * types, dropping events when the app listener is null. The last composer node array is mirrored
 * here so it can be read back.
 */
package app.recorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceView;

import com.ralrilor.app.common.av.base.EffectType;
import com.ralrilor.app.common.av.base.MediaFileInfo;
import com.ralrilor.app.common.av.base.RecorderConstant$CameraFlashMode;
import com.ss.android.vesdk.VEListener;
import com.ss.android.vesdk.x;
import com.ss.ttvesdk.recorder.ConcatCallback;
import com.ss.ttvesdk.recorder.PictureCallback;
import com.ss.ttvesdk.recorder.TTVERecorder;
import com.ss.ttvesdk.recorder.TTVERecorderConstant$CameraFlashMode;

import app.model.ClipModel;
import app.model.EncodeConfig;
import app.model.EncodeConfig.EncodeConfigBuilder;
import app.model.VideoSize;
import app.model.VideoSize.VideoSizeBuilder;
import app.recorder.callback.CaptureListener;
import app.recorder.callback.ErrorListener;
import app.recorder.callback.FocusListener;
import app.recorder.callback.PhotoCallback;
import app.recorder.util.MediaConverter;

import java.util.List;

/**
 * 相机录制
 *
 */
public class CameraRecorder {
    /**
     * Replaced with a fresh instance on every setup call, so restartPreview swaps the recorder
     * every other method talks to.
     */
    private TTVERecorder recorder;
    /**
     * Starts as an empty array so getComposerNodes returns a non-null value before any nodes are
     * set.
     */
    private String[] composerNodes = new String[0];
    /**
     * Kept so startPreview can reach the surface again without the caller passing the view.
     */
    private SurfaceView surfaceView;

    /**
     * Fails with an unchecked IllegalStateException if recorder init or preview start throws.
     */
    public CameraRecorder(Context context, SurfaceView surfaceView,
                          int cameraFacing, int videoType, int recorderType) {
        setup(context, surfaceView, cameraFacing, videoType, recorderType);
    }

    /**
     * Builds the encode config and preview size, then init must run before startPreview on the
     * same recorder.
     */
    private void setup(Context context, SurfaceView surfaceView,
                       int cameraFacing, int videoType, int recorderType) {
        recorder = new TTVERecorder(context, surfaceView);
        this.surfaceView = surfaceView;
        int[] videoSize;
        int[] previewSize;
        // Recorder type 2 fixes the encoded output at 256x256, while the preview still follows
        // videoType; any other type takes both sizes from CameraSizes.
        if (recorderType != 2) {
            videoSize = CameraSizes.getVideoSize(videoType);
            previewSize = CameraSizes.getPreviewSize(videoType);
        } else {
            videoSize = new int[]{256, 256};
            previewSize = CameraSizes.getPreviewSize(videoType);
        }
        EncodeConfigBuilder encodeConfigBuilder = new EncodeConfigBuilder();
        // Encode mode value is passed to the builder as is.
        encodeConfigBuilder.setEncMode(3);
        encodeConfigBuilder.setResolution(videoSize[0], videoSize[1]);
        EncodeConfig encodeConfig = encodeConfigBuilder.build();
        VideoSizeBuilder videoSizeBuilder = new VideoSizeBuilder();
        // The camera facing value is what goes into the preview size's rotation field.
        videoSizeBuilder.setRotation(cameraFacing);
        videoSizeBuilder.setSize(previewSize[0], previewSize[1]);
        VideoSize previewVideoSize = videoSizeBuilder.build();
        // Any exception from init or startPreview is rethrown as IllegalStateException, so a
        // half-set-up object is never returned from the constructor.
        try {
            recorder.init(previewVideoSize, encodeConfig);
            recorder.startPreview(surfaceView.getHolder().getSurface());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public int updateComposerNode(String key, String value, float level) {
        return recorder.updateComposerNode(key, value, level);
    }

    /**
     * Calls startCapture, destroys the current recorder, then runs setup again with the new
     * arguments, which creates a new recorder and restarts preview on the given view.
     */
    public void restartPreview(Context context, SurfaceView surfaceView,
                        int cameraFacing, int videoType, int recorderType) {
        recorder.startCapture();
        recorder.onDestroy();
        setup(context, surfaceView, cameraFacing, videoType, recorderType);
    }

    public int addRecordBGM(String path, int startPos, int endPos, boolean loop) {
        return recorder.addRecordBGM(path, startPos, endPos, loop);
    }

    public void switchCamera() {
        recorder.switchCamera();
    }

    public int setFlashMode(RecorderConstant$CameraFlashMode flash) {
        // A constant outside the four cases leaves this null and null is passed on; a null flash
        // argument throws NullPointerException at the switch.
        TTVERecorderConstant$CameraFlashMode flashMode = null;
        switch (flash) {
            case FLASH_MODE_OFF:
                flashMode = TTVERecorderConstant$CameraFlashMode.FLASH_MODE_OFF;
                break;
            case FLASH_MODE_ON:
                flashMode = TTVERecorderConstant$CameraFlashMode.FLASH_MODE_ON;
                break;
            case FLASH_MODE_TORCH:
                flashMode = TTVERecorderConstant$CameraFlashMode.FLASH_MODE_TORCH;
                break;
            case FLASH_MODE_AUTO:
                flashMode = TTVERecorderConstant$CameraFlashMode.FLASH_MODE_AUTO;
                break;
        }
        return recorder.setFlashMode(flashMode);
    }

    /**
     * Calls concat on the recorder at once rather than only storing the listener; the result
     * arrives later through this callback.
     */
    public void setCaptureListener(final CaptureListener listener) {
        recorder.concat(new ConcatCallback() {
            @Override
            public void onSuccess(ClipModel model) {
                if (listener != null) {
                    // Converts the SDK clip model to the app's MediaFileInfo before handing it
                    // over.
                    MediaFileInfo fileInfo = MediaConverter.toMediaFileInfo(model);
                    listener.onCaptured(fileInfo);
                }
            }

            @Override
            public void onError() {
                if (listener != null) {
                    listener.onFailed();
                }
            }
        });
    }

    public void cancelRecord() {
        recorder.cancelRecord();
    }

    public int deleteRecordBGM() {
        return recorder.deleteRecordBGM();
    }

    public int getCameraFacing() {
        return recorder.getCameraFacing();
    }

    /**
     * Destroys the recorder; setup must run again (via restartPreview) before it is usable.
     */
    public void release() {
        recorder.onDestroy();
    }

    public void pausePreview() {
        recorder.onPause();
    }

    public void resumePreview() {
        recorder.onResume();
    }

    public int getFrameCount() {
        return recorder.getFrameCount();
    }

    /**
     * Uses the stored surfaceView, which after restartPreview is the view passed there.
     */
    public void startPreview() {
        recorder.startPreview(surfaceView.getHolder().getSurface());
    }

    /**
     * Each override forwards its arguments unchanged to the matching FocusListener method.
     */
    public void setFocusListener(final FocusListener listener) {
        x.c_2 eventListener = new x.c_2() {
            @Override
            public void a(int x, float y, boolean multi) {
                if (listener != null) {
                    listener.onFocusStart(x, y, multi);
                }
            }

            @Override
            public boolean c() {
                if (listener != null) {
                    return listener.isFocusEnabled();
                }
                // With no listener, c reports true.
                return true;
            }

            @Override
            public void b(int result, boolean success, boolean regionChange, float y, List<Integer> list) {
                if (listener != null) {
                    listener.onFocusEnd(result, success, regionChange, y, list);
                }
            }
        };
        recorder.setEventListener(eventListener);
    }

    public int setComposerMode(int x, int y) {
        return recorder.setComposerMode(x, y);
    }

    /**
     * Stores the caller's array reference itself, so later changes to that array show up in
     * getComposerNodes.
     */
    public int setComposerNodes(String[] keyPaths) {
        composerNodes = keyPaths;
        return recorder.setComposerNodes(keyPaths);
    }

    public String[] getComposerNodes() {
        return composerNodes;
    }

    public int setFilter(String path) {
        return recorder.setFilter(path);
    }

    public void focusAt(float x, float y) {
        recorder.setFocus(x, y);
    }

    /**
     * Only Filter is mapped, to the app.model EffectType; any other type returns -1 without
     * calling the recorder.
     */
    public int updateIntensity(EffectType type, float value) {
        int result = -1;
        switch (type) {
            case Filter:
                result = recorder.setIntensity(app.model.EffectType.Filter, value);
                break;
        }
        return result;
    }

    /**
     * Each of the four overrides forwards to one ErrorListener method: a to onError, b to
     * onWarning, c to onStateChanged, d to onEvent.
     */
    public void setErrorListener(final ErrorListener listener) {
        recorder.setListener(new VEListener.n() {
            @Override
            public void a(int code, String message) {
                if (listener != null) {
                    listener.onError(code, message);
                }
            }

            @Override
            public void b(int code, String message) {
                if (listener != null) {
                    listener.onWarning(code, message);
                }
            }

            @Override
            public void c(boolean status) {
                if (listener != null) {
                    listener.onStateChanged(status);
                }
            }

            @Override
            public void d(int pts, int dur, String path) {
                if (listener != null) {
                    listener.onEvent(pts, dur, path);
                }
            }
        });
    }

    public int setSticker(String path) {
        return recorder.setSticker(path);
    }

    public void deleteLastClip() {
        recorder.deleteLastClip();
    }

    public void startRecord(float speed) {
        recorder.startRecord(speed);
    }

    public void setZoom(float zoom) {
        recorder.setZoom(zoom);
    }

    public void startCapture() {
        recorder.startCapture();
    }

    public void stopRecord() {
        recorder.stopRecord();
    }

    /**
     * Arguments go to takePicture unchanged; the callback may receive a bitmap through onPicture
     * and an error and result code pair through onResult.
     */
    public void takePhoto(int quality, int count, int rotation, boolean isFront, final PhotoCallback callback) {
        PictureCallback pictureCallback = new PictureCallback() {
            @Override
            public void onPicture(Bitmap bitmap) {
                if (callback != null) {
                    callback.onPhoto(bitmap);
                }
            }

            @Override
            public void onResult(int error, int result) {
                if (callback != null) {
                    callback.onResult(error, result);
                }
            }
        };
        recorder.takePicture(quality, count, rotation, isFront, pictureCallback);
    }
}
