/*
 * Plays a video from a URL through a MediaPlayer that draws into a Surface wrapped around this
 * TextureView's SurfaceTexture. playVideo or setupVideoView only stores the source and registers
 * the view as its own texture listener; the player is created and prepared once the texture
 * becomes available, and it starts itself in the prepared callback. Hiding the view, turning the
 * screen off or losing the surface pauses playback and saves the position. A handler polls
 * progress once a second, and start, pause, finish and error events go to the VideoPlayListener.
 */
package com.renrafen.exercises.ads.videoplay.media;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.renrafen.exercises.core.Logger;

import java.io.IOException;

public class VideoPlayView extends TextureView implements TextureView.SurfaceTextureListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener {

    /**
     * Source given to setupVideoView; read when the texture becomes available and when resumeVideo
     * rebuilds a released player.
     */
    private String sourceUrl;
    private MediaPlayer mediaPlayer;
    private boolean loading;

    /**
     * One-shot flag so that onVideoPlaying is sent only for the first info event, and only once a
     * listener is set.
     */
    private boolean progressReported = false;

    /**
     * Set when pauseVideo pauses a playing player. It makes the next surface either reattach (mode
     * 2) or reset and re-prepare, and it stops the prepared callbacks from reporting onVideoStart.
     */
    private boolean paused = false;

    /**
     * Set by onCompletion; after that, resumeVideo and onSurfaceTextureAvailable return at once.
     */
    private boolean finished = false;

    /**
     * Milliseconds saved at pause; after a re-prepare, playback seeks here when it is greater than
     * zero.
     */
    private int currentPosition = 0;

    /**
     * videoWidth and videoHeight come from the player in onVideoSizeChanged and stay zero until
     * then, which makes onMeasure skip its aspect fit.
     */
    private int videoWidth;

    private int videoHeight;

    /**
     * True from the prepared callback until release, a reset or an error; it guards start, stop
     * and progress reads.
     */
    private boolean prepared = false;

    /**
     * Set when onMeasure gets one EXACTLY and one AT_MOST dimension; a size change then relayouts
     * instead of transforming.
     */
    private boolean exactMeasure = false;

    /**
     * Copy of sourceUrl taken when preparation starts; this is the URL reported to the listener.
     */
    private String currentUrl = null;

    private VideoPlayListener playListener;

    // 1 = resume automatically when visible, 2 = keep the paused player on a new surface
    private int playMode = 1;

    /**
     * Set by playVideo and setupVideoView; pauseVideo and resumeVideo do nothing until then.
     */
    private boolean ready = false;

    /**
     * Wraps the latest SurfaceTexture; resumeVideo reuses it when it rebuilds the player.
     */
    private Surface surface;

    public VideoPlayView(Context context) {
        this(context, null);
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * The TextureView stretches the frame to fill the view. The pre-scale by video/view size
     * undoes that stretch, the translate centres the frame at native size, and the post-scale by
     * the smaller ratio fits it inside the view. Example: view 1080x1920, video 1920x1080 gives sx
     * 0.5625 and sy about 1.78, so the frame is scaled by 0.5625 to 1080x607 and centred
     * vertically.
     */
    private void updateTransform() {
        float sx = (float) getWidth() / videoWidth;
        float sy = (float) getHeight() / videoHeight;

        Matrix matrix = new Matrix();
        matrix.preTranslate((getWidth() - videoWidth) / 2, (getHeight() - videoHeight) / 2);
        matrix.preScale((float) videoWidth / getWidth(), (float) videoHeight / getHeight());
        Logger.logWarn("NoxVideoView", "update center---sx:" + sx + "---sy:" + sy);
        if (sx >= sy) {
            matrix.postScale(sy, sy, getWidth() / 2, getHeight() / 2);
        } else {
            matrix.postScale(sx, sx, getWidth() / 2, getHeight() / 2);
        }

        Logger.logWarn("NoxVideoView", "update ---------viewWidth:" + getWidth() + "----viewHeight:"
                + getHeight() + "---translate X:" + ((getWidth() - videoWidth) / 2)
                + "-----translate Y:" + ((getHeight() - videoHeight) / 2)
                + "------viewMeasuredWidth:" + getMeasuredWidth() + "---viewMeasuredHeight:" + getMeasuredHeight());
        setTransform(matrix);

        postInvalidate();
    }
    /**
     * Does nothing before a player exists, so it has no effect if called before the surface is
     * available.
     */
    public void mute() {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(0, 0);
        }
    }

    /**
     * playMode 1 resumes playback whenever the view becomes visible again; playMode 2 waits for
     * resumeVideo.
     */
    public void playVideo(String url, int playMode) {
        this.playMode = playMode;
        setupVideoView(url);
        ready = true;
    }

    public void unmute() {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(1, 1);
        }
    }

    public void pauseVideo() {
        if (!ready) {
            return;
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            paused = true;
            currentPosition = mediaPlayer.getCurrentPosition();
            Logger.logWarn("NoxVideoView", "pauseVideo-----currentPostion:" + currentPosition);
            mediaPlayer.pause();
            if (playListener != null) {
                playListener.onVideoPaused(currentUrl, currentPosition);
            }
        }
        // Records the screen state at pause time; resumeVideo builds a new player only when the
        // player is gone and the screen was off at the last pause.
        PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        screenOn = powerManager.isScreenOn();
        Logger.logWarn("NoxVideoView", "screen----" + powerManager.isScreenOn());
    }
    /**
     * Once the player is released, later resumes either rebuild it (when the screen was off) or do
     * nothing.
     */
    public void release() {
        if (mediaPlayer != null) {
            // stop is skipped unless prepare has finished.
            if (prepared) { // the player refuses stop while it prepares or after an error
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
        }
        // The handler is dropped only when a progress message was pending. Once it is null, later
        // resumes and prepared callbacks skip progress polling.
        if (progressHandler != null && progressHandler.hasMessages(1221)) {
            progressHandler.removeMessages(1221);
            progressHandler = null;
        }
    }

    private boolean screenOn = true;
    /**
     * Restarts the progress loop first. It removes any pending message and then sends one
     * immediately, so that only one self-rescheduling loop runs.
     */
    public void resumeVideo() {
        Logger.logWarn("NoxVideoView", "resumeVideo" + screenOn);
        if (finished) {
            return;
        }
        if (!ready) {
            return;
        }
        if (progressHandler != null) {
            Logger.logWarn("NoxVideoView", "porgressHandler is not null");
            if (progressHandler.hasMessages(1221)) {
                progressHandler.removeMessages(1221);
            }
            progressHandler.sendEmptyMessage(1221);
        }
        if (mediaPlayer != null) {
            Logger.logWarn("NoxVideoView", "resumeVideo");
            // An unprepared player is left to its prepared callback, which starts it.
            if (mediaPlayer.isPlaying() || !prepared) {
                return;
            }
            mediaPlayer.start();
        } else if (!screenOn) {
            try {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                mediaPlayer.reset();
                mediaPlayer.setDataSource(sourceUrl);
                Logger.logWarn("NoxVideoView", "sourceUrl----" + sourceUrl);
                mediaPlayer.setSurface(surface);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepareAsync();
                // Starts playback, then seeks back to the saved position. Progress and
                // onVideoStart are sent only when no pause has been recorded.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        loading = false;
                        mediaPlayer.start();
                        prepared = true;
                        Logger.logWarn("NoxVideoView", "currentPosition:" + currentPosition);
                        if (currentPosition > 0) {
                            mediaPlayer.seekTo(currentPosition);
                        }
                        if (!paused) {
                            if (progressHandler != null) {
                                progressHandler.sendEmptyMessage(1221);
                            }
                            if (playListener != null) {
                                playListener.onVideoStart();
                            }
                        }

                    }
                });
                mediaPlayer.setOnVideoSizeChangedListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnInfoListener(this);
                mediaPlayer.setOnErrorListener(this);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Reports the duration as float milliseconds along with the last frame from getBitmap. It then
     * stops polling and sets finished, which blocks any later resume or re-prepare.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        float duration = 0;
        // The duration read is guarded so that a player in a bad state still lets completion reach
        // the listener.
        try {
            duration = mp.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.logWarn("NoxVideoView", "onCompletion-------duration:" + duration);
        if (playListener != null) {
            playListener.onVideoFinished(currentUrl, duration, getBitmap());
        }

        if (progressHandler != null && progressHandler.hasMessages(1221)) {
            progressHandler.removeMessages(1221);
        }
        finished = true;

        setClickable(true);
    }


    /**
     * Every player error is reported as code -1 with a fixed message. The player is then released,
     * so recovery depends on resumeVideo's rebuild path.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (playListener != null) {
            playListener.onVideoError(-1, "player error");
        }
        prepared = false;
        release();
        if (progressHandler != null && progressHandler.hasMessages(1221)) {
            progressHandler.removeMessages(1221);
        }
        return false;
    }

    /**
     * Any info event counts as the video playing; every event is logged.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Logger.logWarn("NoxVideoView", "onInfo-----what:" + what + "---extra:" + extra);
        if (!progressReported) {
            if (playListener != null) {
                playListener.onVideoPlaying();
                progressReported = true;
            }
        }
        return false;
    }


    /**
     * With one EXACTLY and one AT_MOST dimension and a known video size, the height is derived
     * from the width spec size by aspect ratio. Example: width 1080 with a 1920x1080 video gives a
     * ratio of about 1.78 and a height of 607. In every other case the size chosen by super is
     * kept.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        Logger.logWarn("NoxVideoView", "onMeasure----widthMode:" + modeWidth + "---heightMode:" + modeHeight);
        if ((modeWidth == MeasureSpec.EXACTLY && modeHeight == MeasureSpec.AT_MOST)
                || (modeWidth == MeasureSpec.AT_MOST && modeHeight == MeasureSpec.EXACTLY)) {
            exactMeasure = true;
            if (videoWidth != 0 && videoHeight != 0) {
                float scale = (float) videoWidth / (float) videoHeight;
                int h = (int) (sizeWidth / scale);
                Logger.logWarn("NoxVideoView", "scale -------" + scale);

                Logger.logWarn("NoxVideoView", "onMeasure---exactly:::::width:" + getWidth() + "---height::" + getHeight()
                        + "---measureWidth:" + getMeasuredWidth() + "----measureHeight:" + getMeasuredHeight()
                        + "----sizeWidth:" +sizeWidth + "---sizeHeight:" + h);
                setMeasuredDimension(sizeWidth, h);
                return;
            }

        }
        Logger.logWarn("NoxVideoView", "onMeasure widthMeasureSpec:" + widthMeasureSpec
                + "---heightMs:" + heightMeasureSpec
                + "----width:" + getWidth()
                + "----height:" + getHeight()
                + "---measuredWidth:" + getMeasuredWidth()
                + "---measuredHeight:" + getMeasuredHeight());

    }

    /**
     * The Handler binds to the looper of the thread that builds the view. Each progress message
     * reports position and duration, then schedules another one second later in finally. The loop
     * therefore keeps running through exceptions and before preparation, until its messages are
     * removed.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1221) {
                try {
                    if (mediaPlayer != null && prepared) {
                        float position = mediaPlayer.getCurrentPosition();
                        float duration = mediaPlayer.getDuration();
                        if (playListener != null) {
                            playListener.onVideoProgressChanged(position, duration);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    progressHandler.sendEmptyMessageDelayed(1221, 1000);
                }
            }
        }
    };

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Only screen-off is handled; screen-on resumes nothing here, and resuming is left to
        // visibility changes or the caller.
        if (screenState == SCREEN_STATE_OFF) {
            pauseVideo();
        }
    }

    /**
     * A new Surface is made each time the texture appears. If paused in mode 2, the still-prepared
     * player simply moves to it and keeps its state. Otherwise the player is reset and prepared
     * from the start, and its prepared callback seeks to the saved position.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Logger.logWarn("NoxVideoView", "onSurfaceTextureAvailable----width:" + width + "---height:" + height);
        if (finished) {
            return;
        }
        this.surface = new Surface(surface);
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            if (paused) {
                Logger.logWarn("NoxVideoView", "reset------");
                if (playMode == 2) {
                    mediaPlayer.setSurface(this.surface);
                    return;
                } else {
                    prepared = false;
                    mediaPlayer.reset();
                }
            }
            // With no source yet, the player exists but stays idle.
            if (TextUtils.isEmpty(sourceUrl)) {
                return;
            }
            currentUrl = sourceUrl;
            mediaPlayer.setDataSource(sourceUrl);
            Logger.logWarn("NoxVideoView", "sourceUrl----" + sourceUrl);
            mediaPlayer.setSurface(this.surface);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    loading = false;
                    mediaPlayer.start();
                    prepared = true;
                    Logger.logWarn("NoxVideoView", "currentPosition:" + currentPosition);
                    if (currentPosition > 0) {
                        mediaPlayer.seekTo(currentPosition);
                    }
                    if (!paused) {
                        if (playListener != null) {
                            playListener.onVideoStart();
                        }
                    }
                    // Unlike the callback in resumeVideo, this one starts progress polling even
                    // while paused.
                    if (progressHandler != null) {
                        progressHandler.sendEmptyMessage(1221);
                    }
                }
            });
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnErrorListener(this);

        } catch (IOException e) {
            e.printStackTrace();
            if (playListener != null) {
                playListener.onVideoError(-1, "create player error");
            }
        }


    }

    /**
     * Returning true lets the TextureView release the SurfaceTexture itself. Pausing here saves
     * the position for the next surface.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Logger.logWarn("NoxVideoView", "onSurfaceTextureDestroyed");
        if (progressHandler != null && progressHandler.hasMessages(1221)) {
            progressHandler.removeMessages(1221);
        }
        pauseVideo();
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Logger.logWarn("NoxVideoView", "onSurfaceTextureSizeChanged---width:" + width + "--height:" + height);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        Logger.logWarn("NoxVideoView", "onSurfaceTextureUpdated");
    }

    /**
     * The size is read from the field player, not from the callback argument; the two are the same
     * object because this listener is only set on that player.
     */
    @Override
    public void onVideoSizeChanged(final MediaPlayer mp, int width, int height) {
        Logger.logWarn("NoxVideoView", "onVideoSizeChanged----width:" + width + "---height:" + height);
        videoWidth = mediaPlayer.getVideoWidth();
        videoHeight = mediaPlayer.getVideoHeight();
        if (exactMeasure) {
            requestLayout();
        } else {
            updateTransform();
        }
    }

    /**
     * Hidden states pause playback. Becoming visible resumes it only in mode 1, and resumeVideo
     * itself still returns if the video has finished or was never set up.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        Logger.logWarn("NoxVideoView", "onVisibilityChanged----" + visibility);
        if(visibility != View.VISIBLE) {
            pauseVideo();
        } else {
            if (playMode == 1) {
                resumeVideo();
            }
        }
    }

    public void setOnVideoPlayListener(VideoPlayListener playListener) {
        this.playListener = playListener;
    }

    /**
     * This creates no player; preparation happens in onSurfaceTextureAvailable, once the
     * TextureView delivers its texture.
     */
    public void setupVideoView(String url) {
        this.sourceUrl = url;
        setSurfaceTextureListener(this);
        ready = true;
    }

}
