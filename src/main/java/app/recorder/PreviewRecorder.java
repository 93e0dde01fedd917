/*
 * Wraps one TTVEEditor for playing back and exporting a single media file. load converts a
 * MediaFileInfo into a ClipModel and initialises the editor with it, the playback and sticker
 * methods forward to the editor and return its values, and compile encodes the result to a file.
 * App-level callbacks are adapted to the editor's listener types and skipped when null. release
 * destroys the editor, and the field is never replaced.
 */
package app.recorder;

import android.content.Context;
import android.view.SurfaceView;

import app.editor.CompileListener;
import app.editor.TTVEEditor;
import app.model.ClipModel;
import app.model.CommonCallback;
import app.model.EncodeConfig;
import app.model.EncodeConfig.EncodeConfigBuilder;
import app.recorder.callback.RecordingCallback;
import app.recorder.callback.StateListener;
import app.recorder.util.MediaConverter;

import com.ralrilor.app.common.av.base.MediaFileInfo;

/**
 * 预览录制器
 *
 */
public class PreviewRecorder {
    private TTVEEditor engine;

    public PreviewRecorder(Context context) {
        engine = new TTVEEditor(context);
    }

    /**
     * Binds the editor to a surface view; the single-argument constructor creates it without one.
     */
    public PreviewRecorder(Context context, SurfaceView surfaceView) {
        engine = new TTVEEditor(context, surfaceView);
    }

    public int[] addStickers(int[] keys, int[] filters, String[] paths) {
        return engine.addStickers(keys, filters, paths);
    }

    /**
     * Builds an encode config at the requested resolution. crop true selects resize mode 2 with
     * the crop centred at (0.5, 0.5); crop false selects resize mode 1 with no crop position set.
     */
    public void compile(int width, int height, String savePath, boolean crop, final RecordingCallback callback) {
        EncodeConfigBuilder builder = new EncodeConfigBuilder();
        builder.setEncMode(3);
        builder.setResolution(width, height);
        builder.setCropMode(0);
        if (crop) {
            builder.setResizeMode(2);
            builder.setCropX(0.5f);
            builder.setCropY(0.5f);
        } else {
            builder.setResizeMode(1);
        }
        EncodeConfig config = builder.build();
        CompileListener listener = new CompileListener() {
            @Override
            public void onCompileDone() {
                if (callback != null) {
                    callback.onFinish();
                }
            }

            @Override
            public void onCompileProgress(float progress) {
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }

            @Override
            public void onCompileError(int error, String message) {
                if (callback != null) {
                    callback.onError(error, message);
                }
            }
        };
        // An exception thrown by compile is reported through onError with code -105 and the
        // exception message, which may be null, so the caller sees one error path instead of a
        // throw.
        try {
            engine.compile(savePath, config, listener);
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(-105, e.getMessage());
            }
        }
    }

    public void release() {
        engine.destroy();
    }

    public int load(MediaFileInfo info) {
        ClipModel clipModel = MediaConverter.toClipModel(info);
        return engine.init(clipModel);
    }

    public boolean isPlaying() {
        return engine.isPlaying();
    }

    public int pause() {
        return engine.pause();
    }

    public int play() {
        return engine.play();
    }

    public int getPosition() {
        return engine.getPosition();
    }

    public void setStateListener(final StateListener listener) {
        // All four state values are passed through unchanged.
        CommonCallback callback = new CommonCallback() {
            @Override
            public void onCallback(int type, int code, float value, String message) {
                if (listener != null) {
                    listener.onState(type, code, value, message);
                }
            }
        };
        engine.setCommonCallback(callback);
    }

    public void setLoopPlay(boolean loop) {
        engine.setLoopPlay(loop);
    }
}
