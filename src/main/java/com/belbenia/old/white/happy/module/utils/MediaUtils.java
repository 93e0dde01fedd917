/*
 * Static helpers for a camera and media app: deleting media files along with their MediaStore
 * rows, formatting durations, probing video dimensions, checking activity, fragment, network and
 * intent state, stepping the music volume, and rotating, watermarking and cropping captured
 * images. The class has no fields, so each method works only on its arguments and on system
 * services. The two frame-retry methods call themselves again through a Handler, carrying the best
 * bitmap so far and its score from one attempt to the next. applyWatermark uses rotateBitmap
 * first, so every watermark is drawn on the upright image.
 */
package com.belbenia.old.white.happy.module.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.butterflies.shopping.util.AppContext;
import com.butterflies.shopping.util.AsyncTaskUtils;
import com.butterflies.shopping.util.FileUtils;
import com.ralrilor.app.common.av.base.MediaFileInfo;
import com.belbenia.old.white.happy.common.utils.FileSizeUtils;
import com.belbenia.old.white.happy.module.capture2.BeautyPrefs;
import com.belbenia.old.white.happy.module.capture2.control.base.CaptureHost;
import com.belbenia.old.white.happy.module.capture2.control.base.SnapshotHost;
import com.belbenia.old.white.happy.module.colorplus.ColorPlusUtils;
import com.belbenia.old.white.happy.module.gifcapture.SimpleCaptureActivity;
import com.belbenia.old.white.happy.module.watermark.settings.WatermarkBean;

import app.recorder.callback.FrameCallback;
import app.recorder.callback.PhotoCallback;

import java.io.File;

public class MediaUtils {
	
	public interface Callback{
		void onComplete();
	}

	/**
	 * Runs on a new thread. The MediaStore row is removed only after FileUtils.deleteFile
	 * succeeds. A failure in that MediaStore delete is only printed, and the listener still gets
	 * true. The listener is always called on act's UI thread, so act must outlive the deletion.
	 */
	public static void deleteMediaFileAsync(final Activity act, final String path, final ResultListener listener){
		final Thread thread = new Thread(() -> {
			if (FileUtils.deleteFile(path)){
				try {
					act.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							MediaStore.Images.Media.DATA + "=?", new String[]{path});
				} catch (Exception e) {
					e.printStackTrace();
				}
				act.runOnUiThread(() -> listener.onResult(true));
			} else {
				act.runOnUiThread(() -> listener.onResult(false));
			}
		});
		thread.start();
	}

	/**
	 * Turns milliseconds into HH:MM:SS, padding each field below 10 with a zero. For example,
	 * 3725000 ms is 3725 s, which gives 1 hour, then 125 s left, so 2 minutes and 5 seconds, and
	 * the result is "01:02:05". Hours never wrap into days, so 100 hours or more prints three hour
	 * digits.
	 */
	public static String formatDuration(long duration){
		duration /= 1000;
		final long hour = duration / 3600;
		duration -= hour * 3600;
		final long min = duration / 60;
		final long sec = duration - min * 60;

		final StringBuilder builder = new StringBuilder();
		if (hour < 10) {
			builder.append("0");
		}
		builder.append(hour);
		builder.append(":");
		if (min < 10) {
			builder.append("0");
		}
		builder.append(min);
		builder.append(":");
		if (sec < 10) {
			builder.append("0");
		}
		builder.append(sec);
		return builder.toString();
	}
	
	/**
	 * Maps a screen-orientation constant to degrees: reverse landscape gives 90, landscape 270 and
	 * reverse portrait 180. Any other value, portrait included, returns the input bitmap
	 * untouched.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int cameraRotation){
		switch (cameraRotation) {
			case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
				bitmap = ColorPlusUtils.rotateBitmap(bitmap, 90, false);
				break;
				
			case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
				bitmap = ColorPlusUtils.rotateBitmap(bitmap, 270, false);
				break;
				
			case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
				bitmap = ColorPlusUtils.rotateBitmap(bitmap, 180, false);
				break;
		}
		return bitmap;
	}
	
	/**
	 * Returns {width, height} as displayed. The stored width and height are swapped when the
	 * rotation tag is 90 or 270. An empty path, a missing file or a missing metadata value leaves
	 * zeros, because parseInt(null) throws and the outer catch swallows it. If only the second
	 * parse fails, the first slot stays set.
	 */
	public static int[] getVideoSize(String path){
		final int[] size = new int[2];
		try {
			if (!TextUtils.isEmpty(path) && new File(path).exists()) {
				MediaMetadataRetriever extractor = new MediaMetadataRetriever();
				try {
				extractor.setDataSource(path);
				String ws = extractor.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
				String hs = extractor.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
				String rotation = extractor.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
				if ("90".equals(rotation) || "270".equals(rotation)){
					size[0] = Integer.parseInt(hs);
					size[1] = Integer.parseInt(ws);
				} else {
					size[0] = Integer.parseInt(ws);
					size[1] = Integer.parseInt(hs);
				}
				} finally {
					try {
						// Release is in finally so the retriever is freed even when parsing
						// throws.
						extractor.release();
					} catch (Exception ignore) {}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}
	
	public static boolean isActivityGone(Activity activity){
		return activity == null || activity.isFinishing()
				|| activity.isDestroyed();
	}
	
	/**
	 * Also counts a fragment as gone when its host activity is null, finishing or destroyed.
	 */
	public static boolean isFragmentGone(Fragment fragment){
		return fragment == null || fragment.isRemoving() || fragment.isDetached()
				|| isActivityGone(fragment.getActivity());
	}
	
	public static boolean isIntentResolvable(Intent intent) {
		PackageManager pm = AppContext.getContext().getPackageManager();
		// MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which is what
		// startActivity resolves against.
		return pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
	}

	public static boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo network = cm.getActiveNetworkInfo();
				if (network != null && network.isAvailable() && network.isConnected()) {
					return true;
				}
			}
		}
		return false;
	}
	
    /**
     * Moves STREAM_MUSIC by 7% of its maximum, rounded, and clamps the result to 0..max. For
     * example, with max 15 and index 7, up gives round(8.05) = 8 and down gives round(5.95) = 6.
     * Both volume keys return true even if setStreamVolume throws, so the caller can consume the
     * key event. Any other key returns false.
     */
    public static boolean adjustVolume(Context context, int keyCode){
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP){
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int index = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            int newIndex = Math.min(Math.round(index + max * 0.07f), max);
            try {
                am.setStreamVolume(AudioManager.STREAM_MUSIC, newIndex, AudioManager.FLAG_SHOW_UI);
            } catch (Exception ignore) {}
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
        	AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int index = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            int newIndex = Math.max(Math.round(index - max * 0.07f), 0);
            try {
            	am.setStreamVolume(AudioManager.STREAM_MUSIC, newIndex, AudioManager.FLAG_SHOW_UI);
            } catch (Exception ignore) {}
        	return true;
        } else {
        	return false;
        }
    }
	
	// Keeps the better-scored of the previous and the new frame and retries until the
	// score reaches 2000, the retries run out or a second has passed since the start.
	public static void retryCaptureFrame(CaptureHost host, int cameraId, int rotation, int retry,
			long time, Bitmap bitmap, double score, FrameCallback callback, Handler handler){
		// Stops at once when the host or its recorder is gone, the activity is finishing or
		// destroyed, the host is stopped, no retries remain, or a second has passed since time. It
		// then delivers whatever bitmap it was handed.
		if (host == null || host.getRecorder() == null
				|| MediaUtils.isActivityGone(host.getCaptureActivity()) || host.isStopped()
				|| retry <= 0 || System.currentTimeMillis() - time >= 1000){
			if (bitmap != null){
				callback.onFrame(bitmap);
			} else {
				callback.onResult(0, 0);
			}
			return;
		}
		final int retriesLeft = retry - 1;
		host.getRecorder().takePhoto(cameraId, rotation, 0, false, new PhotoCallback() {
			@Override
			public void onPhoto(Bitmap frame) {
				Bitmap best = bitmap;
				// -1 marks an unmeasured score. On the next call, a score of -1 makes the previous
				// bitmap get measured again.
				double bestScore = -1;
				if (best != null){
					final double frameScore = NativeHelper.measureDimension(frame);
					final double previousScore = score == -1 ? NativeHelper.measureDimension(bitmap) : score;
					// Keeps the higher-scored bitmap and recycles the other, so only one candidate
					// is held at a time. Ties go to the new frame. For example, a previous score
					// of 1500 against a new 1800 recycles the previous bitmap and keeps the new
					// one.
					if (previousScore > frameScore){
						if (frame != null) {
							frame.recycle();
						}
						best = bitmap;
						bestScore = previousScore;
					} else {
						bitmap.recycle();
						best = frame;
						bestScore = frameScore;
					}
				} else {
					// The first frame is scored only when another attempt may follow. On the last
					// attempt the score is never compared, so measuring it would be wasted.
					if (retriesLeft > 0){
						bestScore = NativeHelper.measureDimension(frame);
					}
					best = frame;
				}

				if (retriesLeft == 0 || bestScore >= 2000 || System.currentTimeMillis() - time >= 1000){
					if (best != null){
						callback.onFrame(best);
					} else {
						callback.onResult(0, 0);
					}
				} else {
					final Bitmap bestForRetry = best;
					final double bestScoreForRetry = bestScore;
					// Re-posts with no delay, so the next takePhoto is started from the handler's
					// thread and not from inside this callback.
					handler.postDelayed(() -> retryCaptureFrame(host, cameraId, rotation, retriesLeft,
							time, bestForRetry, bestScoreForRetry, callback, handler), 0L);
				}
			}

			@Override
			public void onResult(int width, int height) {
				// takePhoto reported no photo. The best bitmap so far is either delivered or kept,
				// and the retry waits 50 ms before trying again.
				if (retriesLeft == 0 || System.currentTimeMillis() - time >= 1000){
					if (bitmap != null){
						callback.onFrame(bitmap);
					} else {
						callback.onResult(0, 0);
					}
				} else {
					handler.postDelayed(() -> retryCaptureFrame(host, cameraId, rotation, retriesLeft,
							time, bitmap, score, callback, handler), 50L);
				}
			}
		});
	}
	
	/**
	 * The same keep-the-best loop as retryCaptureFrame, driven by a SnapshotHost. Its early exit
	 * checks only a null host, a finishing or destroyed activity, the retry count and the
	 * one-second limit.
	 */
	public static void retrySnapshotFrame(SnapshotHost host, int cameraId, int rotation, int retry,
			long time, Bitmap bitmap, double score, FrameCallback callback, Handler handler){
		if (host == null || MediaUtils.isActivityGone(host.getActivity())
				|| retry <= 0 || System.currentTimeMillis() - time >= 1000){
			if (bitmap != null){
				callback.onFrame(bitmap);
			} else {
				callback.onResult(0, 0);
			}
			return;
		}
		final int retriesLeft = retry - 1;
		host.getRecorder().takePhoto(cameraId, rotation, 0, false, new PhotoCallback() {
			@Override
			public void onPhoto(Bitmap frame) {
				Bitmap best = bitmap;
				double bestScore = -1;
				if (best != null){
					final double frameScore = NativeHelper.measureDimension(frame);
					final double previousScore = score == -1 ? NativeHelper.measureDimension(bitmap) : score;
					if (previousScore > frameScore){
						if (frame != null) {
							frame.recycle();
						}
						best = bitmap;
						bestScore = previousScore;
					} else {
						bitmap.recycle();
						best = frame;
						bestScore = frameScore;
					}
				} else {
					if (retriesLeft > 0){
						bestScore = NativeHelper.measureDimension(frame);
					}
					best = frame;
				}

				if (retriesLeft == 0 || bestScore >= 2000 || System.currentTimeMillis() - time >= 1000){
					if (best != null){
						callback.onFrame(best);
					} else {
						callback.onResult(0, 0);
					}
				} else {
					final Bitmap bestForRetry = best;
					final double bestScoreForRetry = bestScore;
					handler.postDelayed(() -> retrySnapshotFrame(host, cameraId, rotation, retriesLeft,
							time, bestForRetry, bestScoreForRetry, callback, handler), 0L);
				}
			}

			@Override
			public void onResult(int width, int height) {
				if (retriesLeft == 0 || System.currentTimeMillis() - time >= 1000){
					if (bitmap != null){
						callback.onFrame(bitmap);
					} else {
						callback.onResult(0, 0);
					}
				} else {
					handler.postDelayed(() -> retrySnapshotFrame(host, cameraId, rotation, retriesLeft,
							time, bitmap, score, callback, handler), 50L);
				}
			}
		});
	}

	/**
	 * Passes a new default WatermarkBean and no watermark bitmap. This skips the image-overlay
	 * branch of applyWatermark, which needs a non-null watermark.
	 */
	public static Bitmap addWatermark(Context context, String path, Bitmap bitmap, int rotation, boolean saveConfig) {
		return applyWatermark(context, path, bitmap, rotation, saveConfig, new WatermarkBean(), null);
	}
	
	public static Bitmap applyWatermark(Context context, String path, Bitmap bitmap, int rotation, boolean saveConfig,
                                        WatermarkBean config, Bitmap watermark) {
		bitmap = MediaUtils.rotateBitmap(bitmap, rotation);

		// Runs before the bitmap null check, so path is handed to deletePath even when null is
		// returned.
		com.belbenia.old.white.happy.common.utils.FileUtils.deletePath(path);

		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}

		if (config == null) {
			config = new WatermarkBean();
		}

		// The background task saves the bitmap returned by copyBitmap, taken before any watermark
		// is drawn. It records the path and config only if saveBitmap succeeded. The caller gets
		// its result without waiting for the save.
		if (saveConfig){
			final Bitmap copy = ColorPlusUtils.copyBitmap(bitmap);
			final WatermarkBean config2 = config;
			AsyncTaskUtils.execute(new AsyncTaskUtils.Task() {
				@Override
				public Object doInBackground() {
					String watermarkPath = com.belbenia.old.white.happy.common.utils.FileUtils.getWatermarkImagePath();
					if (!FileSizeUtils.saveBitmap(copy, watermarkPath)) {
						watermarkPath = null;
					}

					if (!TextUtils.isEmpty(watermarkPath)) {
						ColorPlusUtils.setCurrentPathAndConfig(watermarkPath, config2);
					}
					return null;
				}

				@Override
				public void onSuccess(Object result) {

				}
			});
		}

		// The bloom watermark is drawn only when the preference is on, no style is chosen (styleId
		// -1) and the context is not a SimpleCaptureActivity.
		if (BeautyPrefs.bloomWatermark && config.styleId == -1 &&
				!(context instanceof SimpleCaptureActivity)) {
			bitmap = WatermarkUtils.drawBloomWatermark(context, bitmap,
					false, false);
		}

		if (config.styleId != -1 && watermark != null) {
			// A position other than -1 anchors the watermark by gravity. Otherwise x and y place
			// it. In both cases config.bounds is written on the caller's config object, recording
			// where the watermark landed in the output bitmap.
			if (config.position != -1) {
				bitmap = WatermarkUtils.drawWatermark(bitmap, watermark, config.position);
				config.bounds = WatermarkUtils.createGravityRect(bitmap.getWidth(), bitmap.getHeight(),
						watermark.getWidth(), watermark.getHeight(), config.position);
			} else {
				bitmap = WatermarkUtils.drawWatermarkAt(bitmap, watermark, new float[]{config.x, config.y});
				config.bounds = WatermarkUtils.createNormalizedRect(bitmap.getWidth(), bitmap.getHeight(),
						watermark.getWidth(), watermark.getHeight(), config.x, config.y);
			}
		}
		return bitmap;
	}
	
	public static MediaFileInfo copyConfig(MediaFileInfo info){
		MediaFileInfo.Builder builder = new MediaFileInfo.Builder();
		// the clip without its audio track (its source): the video pieces and their ranges
		builder.setLabels(info.getPaths());
		builder.setSizes(info.getSrcSizes(), info.getDstSizes());
		return builder.build();
	}

	/**
	 * Blank or null text copies nothing and returns false. Otherwise the text is trimmed before it
	 * is placed on the clipboard.
	 */
	public static boolean copyToClipboard(Context context, String text){
		if (!TextUtils.isEmpty(text)) {
			ClipboardManager cb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("text/plain", text.trim());
			cb.setPrimaryClip(clip);
			return true;
		}
		return false;
	}
	
	/**
	 * Crops size, which is {width, height}, in place to the largest box of the chosen ratio that
	 * fits: 1 is 9:16, 3 is square, and any other value is 3:4. For example, at 9:16 a size of
	 * 1080x2400 becomes 1080x1920, while 1080x1500 becomes round(843.75) = 844 wide by 1500 high.
	 */
	public static void applyAspectRatio(int[] size, int aspectRatio){
		switch (aspectRatio) {
		case 1:
			// size[0] * 16 is integer math before the float divide, so widths above about 134
			// million overflow.
			int height16x9 = Math.round(size[0] * 16 / 9f);
			if (size[1] >= height16x9){
				size[1] = height16x9;
			} else {
				size[0] = Math.round(size[1] * 9 / 16f);
			}	
			break;

		case 3:
			size[0] = size[1] = Math.min(size[0], size[1]);
			break;

		default:
			int height4x3 = Math.round(size[0] * 4 / 3f);
			if (size[1] >= height4x3){
				size[1] = height4x3;
			} else {
				size[0] = Math.round(size[1] * 3 / 4f);
			}
			break;
		}

	}
	
	/**
	 * Mode 4 gives 2, mode 3 gives 1, and every other mode, 0 included, gives 0.
	 */
	public static int mapRotationMode(int mode){
		switch (mode) {
		case 4:
			return 2;

		case 3:
			return 1;

			case 0:		
		default:
			return 0;
		}
	}
}
