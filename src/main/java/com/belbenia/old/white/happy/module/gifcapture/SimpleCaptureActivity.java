/*
 * Runs a camera screen that shows a square preview through a CameraRecorder with makeup composer
 * nodes applied, and on a tap asks a PhotoCapture controller for a snapshot, then returns a
 * picture path to the caller or offers a retry. onCreate calls bindViews before initState, so
 * every listener is wired while the controller and recorder are still null; the listeners read
 * those fields only when they fire. The SnapshotHost overrides are what PhotoCapture gets, since
 * it is built with this activity. resetPreview shows a loading dialog, showBitmap displays a frame
 * and runs a background check, and refresh dismisses the dialog. One main-thread Handler drives
 * the delayed fade and hide of the description text and a repeating centre-focus loop.
 */
package com.belbenia.old.white.happy.module.gifcapture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.util.Pair;

import com.butterflies.shopping.util.ScreenUtils;
import com.butterflies.shopping.util.AsyncTaskUtils;
import com.belbenia.old.white.happy.MainApplication;
import com.belbenia.old.white.happy.base.config.AppConfig;
import com.belbenia.old.white.happy.core.listener.ViewClickListener;
import com.belbenia.old.white.happy.common.base.BaseActivity;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.module.capture2.BeautyPrefs;
import com.belbenia.old.white.happy.module.capture2.control.PhotoCapture;
import com.belbenia.old.white.happy.module.capture2.control.base.SnapshotHost;
import com.belbenia.old.white.happy.module.capture2.view.ShortVideoView;
import com.belbenia.old.white.happy.module.capture2.widget.ScaleSurfaceView;
import com.belbenia.old.white.happy.module.gifyou.FaceGifManager;
import com.belbenia.old.white.happy.module.gifyou.LoadingDialog;
import com.belbenia.old.white.happy.module.gifyou.NoFacePromptDialog;
import com.belbenia.old.white.happy.module.utils.MediaUtils;
import com.sweet.foryou.camera.R;
import com.zeusee.main.hyperlandmark.jni.FaceTracking;

import app.recorder.CameraRecorder;
import app.recorder.callback.FocusListener;
import app.recorder.storage.StoragePaths;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Passed to PhotoCapture as its SnapshotHost, so these overrides supply the recorder, rotation
 * value, camera ratio and hosting activity.
 */
public class SimpleCaptureActivity extends BaseActivity implements SnapshotHost {

    private ShortVideoView shortVideoView;

    private ScaleSurfaceView surfaceView;

    private ImageView backButton;

    private ImageView switchButton;

    private AppCompatTextView descText;

    private RelativeLayout previewContainer;

    private RelativeLayout bottomContainer;

    private ImageView resultView;

    private ImageView focusRect;

    private AlphaAnimation fadeAnimation;

    private PhotoCapture captureController;

    private CameraRecorder recorder;

    /**
     * Set from hasFace in each onFocusEnd callback and starts false, so pinch zoom does nothing
     * until a focus pass has reported a face.
     */
    private boolean faceDetected = false;

    /**
     * Starts true and gates both tap focus and the centre-focus loop.
     */
    private boolean autoFocusEnabled = true;

    /**
     * Toggled between 0 and 1 by the switch button, and passed to the CameraRecorder constructor.
     */
    private int cameraFacing = 0;

    private LoadingDialog loadingDialog;

    private NoFacePromptDialog retryDialog;

    /**
     * Static, so every instance shares it; getRotation returns it as is.
     */
    private static int recordMode = 1;

    /**
     * Passed as the fourth CameraRecorder constructor argument.
     */
    private int maxFrames = 3;

    private void initState() {
        // The controller keeps this activity as its host, so it can reach getRecorder and the
        // other SnapshotHost methods.
        captureController = new PhotoCapture(this);
        // One-second fade from opaque to clear, restarted on each tap; with fillAfter false the
        // focus ring snaps back to full opacity when the animation ends.
        fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeAnimation.setDuration(1000);
        fadeAnimation.setFillAfter(false);
        // Runs last because the recorder renders into surfaceView, which bindViews has already
        // looked up.
        initRecorder();
    }

    private void initRecorder() {
        // Read before construction so the flag can go into the error event if construction fails.
        boolean isLibPrepared = MainApplication.getInstance().isBloomEnabled();
        try {
            // Catching Throwable also catches Errors, not just Exceptions; on failure the event is
            // logged and recorder stays null.
            recorder = new CameraRecorder(this, surfaceView, cameraFacing, maxFrames, 1);
        } catch (Throwable e) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isPrepared", isLibPrepared);
            AnalyticsLogger.getInstance().sendEvent("init_record_error", bundle);
        }
        // Without a recorder the screen closes, and the return skips the listener, preview and
        // composer setup, which would all dereference recorder.
        if (recorder == null) {
            finish();
            return;
        }

        recorder.setFocusListener(new FocusListener() {
            @Override
            public boolean isFocusEnabled() {
                return true;
            }

            @Override
            public void onFocusEnd(int cameraId, boolean hasFace, boolean canDownSample, float maxZoom, List<Integer> capabilities) {
                faceDetected = hasFace;
                // The zoom ceiling reported by each focus pass becomes the surface view's slider
                // maximum.
                surfaceView.setMax(maxZoom);
            }

            @Override
            public void onFocusStart(int cameraId, float zoomValue, boolean isNormalCamera) {

            }
        });
        // Preview starts first, then the composer nodes and intensities are applied to the running
        // recorder.
        recorder.startPreview();
        applyMakeupParams();
    }

    @Override
    public CameraRecorder getRecorder() {
        return recorder;
    }

    private void bindViews() {
        shortVideoView = findViewById(R.id.short_video_gif_capture);
        surfaceView = findViewById(R.id.sv_gif_capture);
        previewContainer = findViewById(R.id.rl_gif_capture_container);
        switchButton = findViewById(R.id.iv_gif_capture_switch);
        backButton = findViewById(R.id.iv_gif_capture_back);
        resultView = findViewById(R.id.iv_gif_capture_result);
        bottomContainer = findViewById(R.id.rl_gif_bottom_container);
        focusRect = findViewById(R.id.iv_auto_focus_rect);
        descText = findViewById(R.id.tv_gif_capture_desc);
        // Waits for a pass in which the container spans the screen width, then makes the surface
        // square and centres it in the space above the bottom bar. With width 1080, container
        // height 1920 and bar height 400, topMargin is (1920 − 400 − 1080) / 2 = 220. Earlier
        // passes return and keep listening; the listener removes itself only after one successful
        // pass.
        previewContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (previewContainer == null || surfaceView == null) {
                    return;
                }
                if (MediaUtils.isActivityGone(SimpleCaptureActivity.this)) {
                    return;
                }
                if (previewContainer.getWidth() != ScreenUtils.getScreenWidth()) {
                    return;
                }
                // square preview, centered above the bottom bar
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) surfaceView.getLayoutParams();
                layoutParams.width = surfaceView.getWidth();
                layoutParams.height = layoutParams.width;
                layoutParams.topMargin = (previewContainer.getHeight() - bottomContainer.getHeight() - layoutParams.height) / 2;
                surfaceView.setLayoutParams(layoutParams);
                previewContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        backButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });

        shortVideoView.setOnClickListener(new ViewClickListener() {

            @Override
            public void onViewClick(View v) {
                AnalyticsLogger.getInstance().logEvent("click_gif_camera");
                captureController.takeSnapshot(1);
            }
        });


        switchButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Only mirrors the facing locally; the recorder switches on its own, and
                // startPreview restarts the preview afterwards.
                if (cameraFacing == 1) {
                    cameraFacing = 0;
                } else {
                    cameraFacing = 1;
                }
                if (recorder != null) {
                    recorder.switchCamera();
                    recorder.startPreview();
                }
            }
        });

        surfaceView.setOnScaleChangeListener(new ScaleSurfaceView.ScaleChangeListener() {
            @Override
            public void onSlide(int y) {
            }

            @Override
            public void onSingleTap(final MotionEvent e) {
                // The radius is half the ring's width. Taps closer than that to any edge are
                // ignored so the whole ring stays over the surface: with a 120-pixel ring, radius
                // 60, a tap at x = 40 fails since 40 − 60 < 0.
                float radius = focusRect.getWidth() / 2;
                float x = e.getX();
                float y = e.getY();
                if ((x - radius < 0)
                        || (x + radius > surfaceView.getWidth())
                        || (y - radius < 0)
                        || (y + radius > surfaceView.getHeight())) {
                    return;
                }

                int[] location = new int[2];
                surfaceView.getLocationOnScreen(location);
                int left = location[0];
                int top = location[1];

                // Adds the surface's screen offset to the surface-local tap and subtracts the
                // radius so the ring is centred on the finger. With x = 300, y = 400, surface at
                // (0, 200) and radius 60, the ring goes to (240, 540).
                float l = x + left - radius;
                float t = y + top - radius;
                focusRect.setX(l);
                focusRect.setY(t);

                focusRect.startAnimation(fadeAnimation);
                if (autoFocusEnabled) {
                    if (uiHandler != null) {
                        // Cancels a pending centre-focus message so the loop does not override the
                        // tapped point right away; focusAt itself gets surface-local coordinates.
                        uiHandler.removeMessages(AUTO_FOCUS);
                    }
                    String msg = " set focus centerX 2 = " + x + " centerY 2= " + y;
                    if (recorder != null) {
                        recorder.focusAt(x, y);
                    }
                }
            }

            @Override
            public void onProgressChanged(float value) {
                // Slider changes are dropped until a face has been reported, even when a recorder
                // exists.
                if (!faceDetected) {
                    return;
                }
                if (recorder != null) {
                    recorder.setZoom(value);
                }
            }
        });
        if (uiHandler != null) {
            // uiHandler is built at field initialisation, so it exists here. After 3 s the text
            // fades over 1 s, and SIGN_HIDE hides it 1 s later.
            uiHandler.sendEmptyMessageDelayed(SIGN_HIDE_ANIMATION, SIGN_HIDE_DELAY);
        }
    }

    /**
     * Copies GifCapturePaths.paths into an array for the composer, then walks
     * BeautyPrefs.beautyPairs. Each value is a raw Pair cast to a String path in first and a Float
     * intensity in second. Known keys map to fixed internal makeup node keys; any other key is
     * used as the node key itself, with a storage path chosen by pair.first.
     */
    private void applyMakeupParams() {
        ArrayList<String> paths = new ArrayList<>();
        paths.addAll(GifCapturePaths.paths);
        recorder.setComposerMode(1, 0);
        recorder.setComposerNodes(paths.toArray(new String[paths.size()]));
        Iterator iterator = BeautyPrefs.beautyPairs.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Pair pair = (Pair) entry.getValue();
            String adjustItem = (String) entry.getKey();
            switch (adjustItem) {
                case "eyeshadow":
                    recorder.updateComposerNode((String) pair.first, "Internal_Makeup_Eye",
                            (Float) pair.second);
                    break;
                case "lip":
                    recorder.updateComposerNode((String) pair.first, "Internal_Makeup_Lips",
                            (Float) pair.second);
                    break;
                case "blush":
                    recorder.updateComposerNode((String) pair.first, "Internal_Makeup_Blusher",
                            (Float) pair.second);
                    break;
                case "eyebrow":
                    recorder.updateComposerNode((String) pair.first, "Internal_Makeup_Brow",
                            (Float) pair.second);
                    break;
                case "facial":
                    recorder.updateComposerNode((String) pair.first, "Internal_Makeup_Facial",
                            (Float) pair.second);
                    break;
                case "pupil":
                    recorder.updateComposerNode((String) pair.first, "Internal_Makeup_Pupil",
                            (Float) pair.second);
                    break;
                case "hair":
                    // The hair entry passes an empty node key.
                    recorder.updateComposerNode((String) pair.first, "",
                            (Float) pair.second);
                    break;
                default:
                    String path;
                    // TextUtils.equals accepts null, so a null first falls through to the effect
                    // path.
                    if (TextUtils.equals((CharSequence) pair.first, "beauty_Android")) {
                        path = StoragePaths.getBeautyPath();
                    } else if (TextUtils.equals((CharSequence) pair.first, "reshape")) {
                        path = StoragePaths.getReshapePath();
                    } else {
                        path = StoragePaths.getEffectPath();
                    }
                    recorder.updateComposerNode(path, adjustItem,
                            (Float) pair.second);
                    break;
            }
        }
    }

    @Override
    public void resetPreview() {
        // Dismisses any earlier dialog before replacing the reference, so no shown dialog is left
        // unreachable.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();
    }

    @Override
    public int getRotation() {
        return recordMode;
    }

    @Override
    public void refresh() {
        // Dismisses only a dialog that is showing; safe to call with none created, as onDestroy
        // and onRetry do.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private static final int AUTO_FOCUS = 111;


    private static final long SIGN_HIDE_DELAY = 3000;

    private static final long AUTO_FOCUS_DELAY = 5000;

    /**
     * Created without a Looper, so it binds to the thread that builds the activity, the main
     * thread. Returning false lets Handler's own handleMessage run as well.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case AUTO_FOCUS:
                    focusCenter();
                    // AUTO_FOCUS re-posts itself every 5 s, so once started it repeats until
                    // removed by a tap or onDestroy.
                    uiHandler.sendEmptyMessageDelayed(AUTO_FOCUS, AUTO_FOCUS_DELAY);
                    break;
                case SIGN_HIDE:
                    if (descText != null && descText.getVisibility() != View.INVISIBLE) {
                        // INVISIBLE keeps the text's layout space, so the views around it do not
                        // shift.
                        descText.setVisibility(View.INVISIBLE);
                    }
                    break;
                case SIGN_HIDE_ANIMATION:
                    if (descText != null) {
                        // This fade has no fillAfter, so the text would reappear at its end;
                        // SIGN_HIDE is posted 1 s later, matching the duration, to hide it then.
                        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                        animation.setDuration(1000);
                        descText.startAnimation(animation);
                    }
                    uiHandler.sendEmptyMessageDelayed(SIGN_HIDE, SIGN_HIDE_ANIMATION_DELAY);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    private void focusCenter() {
        RectF area = new RectF();
        // Targets a 300 × 300 square around the centre plus one pixel. With width 1080, centerX is
        // 541, the square spans 391 to 691, and focusAt receives 541 back as its centre.
        int centerX = surfaceView.getWidth() / 2 + 1;
        int centerY = surfaceView.getHeight() / 2 + 1;
        area.set(centerX - 150, centerY - 150,
                centerX + 150, centerY + 150);
        String msg = " start auto focus 1... left = " + area.left + " top = " + area.top + " right = "
                + area.right + " bottom = " + area.bottom;
        if (autoFocusEnabled) {
            if (recorder != null) {
                recorder.focusAt(area.centerX(), area.centerY());
            }
        }
    }

    @Override
    public void showBitmap(final Bitmap bitmap) {
        // Skips all work once the activity is finishing or destroyed.
        if (MediaUtils.isActivityGone(this)) {
            return;
        }
        int[] locations = new int[2];
        // Places the result image as a square as tall as the surface, at the surface's vertical
        // position in the window, so the frame covers the preview.
        surfaceView.getLocationInWindow(locations);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) resultView.getLayoutParams();
        layoutParams.height = surfaceView.getHeight();
        layoutParams.width = layoutParams.height;
        layoutParams.topMargin = locations[1];
        resultView.setLayoutParams(layoutParams);
        resultView.setImageBitmap(bitmap);
        AsyncTaskUtils.execute(new AsyncTaskUtils.Task<Boolean>() {
            @Override
            public Boolean doInBackground() {
                // Runs off the main thread; the boolean it returns decides success in onSuccess.
                return FaceTracking.f().k(bitmap);
            }

            @Override
            public void onSuccess(Boolean result) {
                // Checked again because the activity can close while the background task runs.
                if (MediaUtils.isActivityGone(SimpleCaptureActivity.this)) {
                    return;
                }
                long timeStamp = FaceGifManager.getInstance().getCurrentFaceKey();
                long delta = System.currentTimeMillis() - timeStamp;
                // a face key older than 30 minutes counts as a failed capture
                if (delta > 1800000L) {
                    result = false;
                }
                // The output path is derived from the same face key whose age was just checked.
                String path = FaceGifManager.getOutsidePath(timeStamp);
                if (result) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("key_result_pic_path", path);
                    // Returns result code 1113 with the path under key_result_pic_path, then
                    // closes.
                    setResult(1113, returnIntent);
                    finish();
                } else {
                    AnalyticsLogger.getInstance().logEvent("camera_face_recogn_fail");
                    showRetryDialog();
                }
            }
        });
    }

    @Override
    public int getCameraRatio() {
        return 3;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    private void showRetryDialog() {
        // Only one retry dialog is kept; a showing one is closed before the new one replaces it.
        if (retryDialog != null && retryDialog.isShowing()) {
            retryDialog.dismiss();
        }
        retryDialog = new NoFacePromptDialog(getActivity());
        retryDialog.setRetryListener(new NoFacePromptDialog.OnRetryListener() {
            @Override
            public void onRetry() {
                // Closes the loading dialog and hides the captured frame, so the live preview
                // shows again for another attempt.
                refresh();
                resultView.setVisibility(View.GONE);
            }
        });
        retryDialog.show();
    }

    private static final int SIGN_HIDE = 113;

    private static final long SIGN_HIDE_ANIMATION_DELAY = 1000;

    private static final int SIGN_HIDE_ANIMATION = 114;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the process-wide AppConfig flag before the layout is built.
        AppConfig.FILTER_CAPTURED = true;
        setStatusBarStyle(Color.WHITE);
        setContentView(R.layout.activity_gif_capture);
        // Views and listeners come first because initRecorder needs surfaceView.
        bindViews();
        initState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (captureController != null) {
            captureController.release();
        }
        if (retryDialog != null && retryDialog.isShowing()) {
            retryDialog.dismiss();
        }
        refresh();
        if (uiHandler != null) {
            uiHandler.removeMessages(AUTO_FOCUS);
            uiHandler.removeMessages(SIGN_HIDE);
            // Drops every pending message, including the self-repeating AUTO_FOCUS loop and any
            // queued text fade or hide, so none runs against a destroyed activity.
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (recorder != null) {
            // Preview is paused and resumed with the activity; both calls are skipped when the
            // recorder failed to build.
            recorder.pausePreview();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (recorder != null) {
            recorder.resumePreview();
        }
    }

}
