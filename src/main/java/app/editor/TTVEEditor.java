/*
 * Wraps one editor of type m, built with or without a SurfaceView, and records what it loads in an
 * EditTimeline. Callers call init with a ClipModel first, then use play, pause and getPosition,
 * and export with compile. Most public methods check veEditor for null and then return -1, an
 * empty array or nothing. reverseEditor and state are reset together by cancelReverseVideo and
 * destroy, and compile calls cancelReverseVideo first when state is STATE_REVERSE. MessageHandler
 * turns Messages into FrameListener and ReverseListener calls on the thread of the Looper it is
 * given.
 */
package app.editor;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;

import com.ss.android.vesdk.VEListener;
import com.ss.android.vesdk.VEVideoEncodeSettings;
import com.ss.android.vesdk.k;
import com.ss.android.vesdk.m;
import com.ss.ttvesdk.tools.EncodeSettingsBuilder;
import com.ss.ttvesdk.tools.TTVEUtils;
import com.ss.ttvesdk.tools.WorkspacePaths;

import app.flags.DebugFlags;
import app.model.ClipInfo2;
import app.model.ClipModel;
import app.model.ClipRange;
import app.model.CommonCallback;
import app.model.EditTimeline;
import app.model.EncodeConfig;
import app.model.MediaSource;

import java.util.Arrays;

public class TTVEEditor {
    private final static String TAG = "TTVEEditor";
    private m veEditor;
    private m reverseEditor = null;
    /**
     * -1 means no output size; compile uses outWidth and outHeight only when both are positive and
     * the config's own size is unset.
     */
    private int outWidth = -1;
    private int outHeight = -1;
    private EditTimeline timeline;
    private SurfaceView surfaceView;
    private CommonCallback callback = null;

    private static final int STATE_NORMAL = 1;
    private static final int STATE_REVERSE = 2;
    private int state = STATE_NORMAL;

    /**
     * Dispatches on msg.what: 1 is a frame, 2 is reverse done and 3 is reverse progress. msg.obj
     * must be the matching listener type or the cast throws ClassCastException, and a null obj
     * skips the message.
     */
    private class MessageHandler extends Handler{
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    FrameListener listener = (FrameListener) msg.obj;
                    if (listener != null) {
                        Bundle frameData = msg.getData();
                        if (frameData == null) {
                            return;
                        }
                        DebugFlags.log(TAG, "MESSAGE_GET_IMAGE");
                        // Missing Bundle keys read as defaults (getByteArray gives null, getInt
                        // gives 0), so the sender must fill all four keys.
                        listener.onFrame(frameData.getByteArray("bytes"),
                                frameData.getInt("pts"),
                                frameData.getInt("width"),
                                frameData.getInt("height"));
                    }
                    break;
                }
                case 2: {
                    ReverseListener listener = (ReverseListener) msg.obj;
                    DebugFlags.log(TAG, "MESSAGE_GEN_REVERSE_DONE");
                    if (listener != null) {
                        // The order is swapped against the Message: arg2 carries the result code
                        // and arg1 the clip index.
                        listener.onReverseDone(msg.arg2, msg.arg1);
                    }
                    break;
                }
                case 3: {
                    ReverseListener listener = (ReverseListener) msg.obj;
                    if (listener != null) {
                        Bundle processData = msg.getData();
                        if (processData == null) {
                            return;
                        }
                        listener.onReverseProgress(processData.getInt("clipIndex"), processData.getDouble("progress"));
                    }
                    break;
                }
            }
        }
    }

    /**
     * Besides building the editor with it, the SurfaceView is kept in surfaceView; the other
     * constructor leaves that field null.
     */
    public TTVEEditor(Context context, SurfaceView sv) {
        DebugFlags.log(TAG, "new TTVEEditor with surface");
        surfaceView = sv;
        String workspace = WorkspacePaths.getEditorPath();
        veEditor = new m(workspace, surfaceView);
        timeline = new EditTimeline();
    }

    public TTVEEditor(Context context) {
        DebugFlags.log(TAG, "new TTVEEditor without surface");
        String workspace = WorkspacePaths.getEditorPath();
        veEditor = new m(workspace);
        timeline = new EditTimeline();
    }

    /**
     * Calls M() on each editor that exists and clears the timeline; veEditor stays referenced,
     * while reverseEditor is dropped and state reset, so a later compile skips cancelReverseVideo.
     */
    public void destroy() {
        DebugFlags.log(TAG, "destroy");
        if (veEditor != null) {
            veEditor.M();
        }
        if (reverseEditor != null) {
            reverseEditor.M();
            reverseEditor = null;
            if (state == STATE_REVERSE) {
                state = STATE_NORMAL;
            }
        }
        if (timeline != null) {
            timeline.clear();
        }
    }
    /**
     * Returns 0 on success, -1 for a missing editor, model or path list, or the SDK's nonzero
     * code. No audio loads through Q with per-path starts and ends (mediaType 0); audio with isBgm
     * loads through P, then passes the audio path, range and loop flag to I (mediaType 4); other
     * audio goes to P with the audio path (mediaType 3). Timeline entries are written only after
     * success.
     */
    public int init(ClipModel sourceModel) {
        if (veEditor == null) {
            DebugFlags.log(TAG, "mVEEditor is null");
            return -1;
        }
        if (sourceModel == null) {
            DebugFlags.log(TAG, "sourceModel is null");
            return -1;
        }
        DebugFlags.log(TAG, "init model:" + sourceModel.toString());

        String[] videoPathList = sourceModel.getPaths();
        if (EncodeSettingsBuilder.isArrayEmpty(videoPathList)) {
            DebugFlags.log(TAG, "videopath is empty");
            return -1;
        }

        int ret = -1;
        int mediaType = 0; // 0 video 3 audio 4 BGM

        veEditor.g0(1080, 1920);

        // Both audio branches pass only the paths to P; the model's starts and ends reach only the
        // timeline loop below.
        if (sourceModel.hasAudio()) {

            if (sourceModel.isBgm()) {
                mediaType = 4;
                ret = veEditor.P(videoPathList, null, null,
                        m.l.VIDEO_OUT_RATIO_ORIGINAL);
                if (ret != 0) {
                    DebugFlags.log(TAG, "editor init2 fail ret:" + ret);
                    return ret;
                }

                int bgmindex = veEditor.I(sourceModel.getAudioPath(),
                        sourceModel.getAudioStart(), sourceModel.getAudioEnd(),
                        sourceModel.isLoop());
                if (bgmindex < 0) {
                    DebugFlags.log(TAG, "addAudioTrack fail ret:" + bgmindex);
                    return bgmindex;
                }
                // a valid audio track index means the init succeeded
                ret = 0;

                if (timeline != null) {
                    ClipInfo2 clipInfo = new ClipInfo2(sourceModel.getAudioPath());
                    clipInfo.setTrackIndex(bgmindex);
                    clipInfo.setStart(sourceModel.getAudioStart());
                    clipInfo.setEnd(sourceModel.getAudioEnd());
                    clipInfo.setLoop(sourceModel.isLoop());
                    timeline.putClipInfo(bgmindex, clipInfo);
                    timeline.setSpeed(0);
                }
            } else {
                mediaType = 3;
                ret = veEditor.P(videoPathList, null,
                        new String[] { sourceModel.getAudioPath() },
                        m.l.VIDEO_OUT_RATIO_ORIGINAL);
            }
        } else {
            mediaType = 0;
            ret = veEditor.Q(videoPathList, sourceModel.getStarts(), sourceModel.getEnds(),
                    null, null, null, null, m.l.VIDEO_OUT_RATIO_ORIGINAL);
        }

        if (ret != 0) {
            DebugFlags.log(TAG, "editor init2 fail");
        } else if (timeline != null) {
            int[] starts = sourceModel.getStarts();
            int[] ends = sourceModel.getEnds();
            // Example: paths a and b with starts {500} and ends {0, 4000}: a gets start 500 and,
            // as its end is 0, its duration from TTVEUtils; b gets no setStart call and ends at
            // 4000.
            for (int i = 0; i < videoPathList.length; ++i) {
                MediaSource mediaSource = new MediaSource(videoPathList[i]);
                mediaSource.setMediaType(mediaType);
                ClipRange range = new ClipRange();
                if (starts != null && i < starts.length) {
                    range.setStart(starts[i]);
                }
                if (ends != null && i < ends.length && ends[i] > 0) {
                    range.setEnd(ends[i]);
                } else {
                    range.setEnd(TTVEUtils.getVideoDurationMs(videoPathList[i]));
                }
                timeline.addSource(mediaSource, range);
            }
        }

        return ret;
    }

    public boolean isPlaying() {
        // True only when O() reports m.j_2.STARTED; any other state, or a null editor, gives
        // false.
        return veEditor != null && veEditor.O() == m.j_2.STARTED;
    }

    public int pause() {
        int ret = -1;
        if (veEditor != null) {
            DebugFlags.log(TAG, "pause");
            ret = veEditor.Z();
        }
        return ret;
    }

    /**
     * Returns b0()'s code, or -1 without an editor; the result is logged either way.
     */
    public int play() {
        int ret = -1;
        if (veEditor != null) {
            ret = veEditor.b0();
        }
        DebugFlags.log(TAG, "play ret:" + ret);
        return ret;
    }

    /**
     * The arrays go unchanged to J, whose result is returned; without an editor the result is an
     * empty array, not null.
     */
    public int[] addStickers(int[] starts, int[] ends, String[] paths) {
        if (veEditor == null) {
            return new int[0];
        }
        DebugFlags.log(TAG, "addStickers paths:" + Arrays.toString(paths));
        return veEditor.J(starts, ends, paths);
    }

    public void setLoopPlay(boolean loop) {
        if (veEditor != null) {
            DebugFlags.log(TAG, "setLoopPlay:" + loop);
            veEditor.f0(loop);
        }
    }

    public int getPosition() {
        int pts = -1;
        if (veEditor != null) {
            pts = veEditor.c0();
        }
        return pts;
    }


    /**
     * The callback is stored before the editor check, and the listener given to h0 reads the field
     * on each event, so a later call with null silences events and a new callback takes over.
     */
    public void setCommonCallback(CommonCallback callback) {
        this.callback = callback;
        if (veEditor == null) {
            return;
        }
        veEditor.h0(new k() {
            @Override
            public void a(int errorCode, int trackIndex, float progress, String message) {
                if (TTVEEditor.this.callback != null) {
                    DebugFlags.log(TAG, String.format("CommonCallback type:%d msg:%s",
                            errorCode, message));
                    TTVEEditor.this.callback.onCallback(errorCode, trackIndex, progress, message);
                }
            }
        });
    }

    /**
     * Does nothing without an editor; config must be non-null, as its toString and size are read
     * first. Example: width -1 with stored outWidth 720 and outHeight 1280 encodes at 720x1280; a
     * config of 1080x1920 keeps what buildEncodeSettings chose.
     */
    public void compile(final String outputPath, final EncodeConfig config, final CompileListener listener) {
        if (veEditor != null) {
            DebugFlags.log(TAG, String.format("compile path:%s %s", outputPath, config.toString()));
            if (state == STATE_REVERSE) {
                cancelReverseVideo();
            }
            VEVideoEncodeSettings encodeSettings =
                    EncodeSettingsBuilder.buildEncodeSettings(config, 2);
            // if out size is not given, fall back to the stored output size
            if ((config.getWidth() <= 0 || config.getHeight() <= 0)
                    && outWidth > 0 && outHeight > 0) {
                encodeSettings.setVideoRes(outWidth, outHeight);
            }
            // a, b and c forward completion, progress and errors to the CompileListener, each
            // skipped when it is null; errorType and the error's progress are dropped.
            veEditor.L(outputPath, null, encodeSettings, new VEListener.e_2() {

                @Override
                public void a() {
                    if (listener != null) {
                        DebugFlags.log(TAG, "onCompileDone");
                        listener.onCompileDone();
                    }
                }

                @Override
                public void b(float progress) {
                    if (listener != null) {
                        listener.onCompileProgress(progress);
                    }
                }

                @Override
                public void c(int ret, int errorType, float progress, String msg) {
                    if (listener != null) {
                        DebugFlags.log(TAG, "onCompileError msg:" + msg);
                        listener.onCompileError(ret, msg);
                    }
                }
            });
        }
    }

    /**
     * state is reset first, then reverseEditor, if present, gets M() and is dropped, so repeated
     * calls do nothing further.
     */
    public void cancelReverseVideo() {
        if (state == STATE_REVERSE) {
            state = STATE_NORMAL;
        }
        if (reverseEditor != null) {
            DebugFlags.log(TAG, "cancelReverseVideo");
            reverseEditor.M();
            reverseEditor = null;
        }
    }


}
