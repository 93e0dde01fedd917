package app.recorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceView;

import com.ralrilor.app.common.av.base.IntensityType;
import com.ralrilor.app.common.av.base.MediaFileInfo;
import com.ralrilor.app.common.av.base.RecorderConstant$CameraFlashMode;
import com.ss.android.vesdk.VEListener;
import com.ss.android.vesdk.x;
import com.ss.ttvesdk.recorder.TTVERecorderConstant$CameraFlashMode;

import app.model.ClipModel;
import app.model.EffectType;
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
    private com.ss.ttvesdk.recorder.a recorder;

    public CameraRecorder(Context context, SurfaceView surfaceView,
                          int screenType, int videoType, int recorderType) {
        setup(context, surfaceView, screenType, videoType, recorderType);
    }

    private void setup(Context context, SurfaceView surfaceView,
                       int screenType, int videoType, int recorderType) {
        recorder = new com.ss.ttvesdk.recorder.a(context, surfaceView);
        int[] videoSize;
        int[] previewSize;
        if (recorderType != 2) {
            videoSize = CameraSizes.getVideoSize(videoType);
            previewSize = CameraSizes.getPreviewSize(videoType);
        } else {
            videoSize = new int[]{256, 256};
            previewSize = CameraSizes.getPreviewSize(videoType);
        }
        EncodeConfigBuilder encodeConfigBuilder = new EncodeConfigBuilder();
        encodeConfigBuilder.setEncMode(3);
        encodeConfigBuilder.setResolution(videoSize[0], videoSize[1]);
        EncodeConfig encodeConfig = encodeConfigBuilder.build();
        VideoSizeBuilder videoSizeBuilder = new VideoSizeBuilder();
        videoSizeBuilder.setRotation(screenType);
        videoSizeBuilder.setSize(previewSize[0], previewSize[1]);
        VideoSize videoSize2 = videoSizeBuilder.build();
        try {
            recorder.q(videoSize2, encodeConfig);
            recorder.E(surfaceView.getHolder().getSurface());
        } catch (Exception e) {

        }
    }

    public int applyStyle(String key, String value, float level) {
        return recorder.K(key, value, level);
    }

    public void restart(Context context, SurfaceView surfaceView,
                        int screenType, int videoType, int recorderType) {
        recorder.H();
        recorder.r();
        setup(context, surfaceView, screenType, videoType, recorderType);
    }

    public int start(String path, int startPos, int endPos, boolean loop) {
        return recorder.g(path, startPos, endPos, loop);
    }

    public void stopPreview() {
        recorder.i();
    }

    public int setFlashMode(RecorderConstant$CameraFlashMode flash) {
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
        return recorder.j(flashMode);
    }

    public void setCaptureListener(final CaptureListener listener) {
        recorder.k(new com.ss.ttvesdk.recorder.c_2() {
            @Override
            public void a(ClipModel model) {
                if (listener != null) {
                    MediaFileInfo fileInfo = MediaConverter.toMediaFileInfo(model);
                    listener.onCaptured(fileInfo);
                }
            }

            @Override
            public void b() {
                if (listener != null) {
                    listener.onFailed();
                }
            }
        });
    }

    public void close() {
        recorder.m();
    }

    public int getZoom() {
        return recorder.n();
    }

    public int getExposure() {
        return recorder.o();
    }

    public void startPreview() {
        recorder.r();
    }

    public void switchCamera() {
        recorder.s();
    }

    public void pauseRecording() {
        recorder.t();
    }

    public int getRecordedDuration() {
        return recorder.u();
    }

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
                return true;
            }

            @Override
            public void b(int result, boolean success, boolean regionChange, float y, List<Integer> list) {
                if (listener != null) {
                    listener.onFocusEnd(result, success, regionChange, y, list);
                }
            }
        };
        recorder.v(eventListener);
    }

    public int focusAt(int x, int y) {
        return recorder.w(x, y);
    }

    public int setEffects(String[] keyPaths) {
        return recorder.x(keyPaths);
    }

    public int setStickerPath(String path) {
        return recorder.y(path);
    }

    public void setColorAdjust(float x, float y) {
        recorder.z(x, y);
    }

    public int setFilterStrength(IntensityType type, float value) {
        int result = -1;
        switch (type) {
            case Filter:
                result = recorder.A(EffectType.Filter, value);
                break;
        }
        return result;
    }

    public void setErrorListener(final ErrorListener listener) {
        recorder.B(new VEListener.n() {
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
        return recorder.C(path);
    }

    public void deleteLastClip() {
        recorder.D();
    }

    public void setSpeed(float speed) {
        recorder.F(speed);
    }

    public void setVolume(float volume) {
        recorder.G(volume);
    }

    public void stopRecording() {
        recorder.H();
    }

    public void cancelRecording() {
        recorder.I();
    }

    public void takePhoto(int quality, int count, int rotation, boolean isFront, final PhotoCallback callback) {
        com.ss.ttvesdk.recorder.b pictureCallback = new com.ss.ttvesdk.recorder.b() {
            @Override
            public void a(Bitmap bitmap) {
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
        recorder.J(quality, count, rotation, isFront, pictureCallback);
    }
}
