/*
 * Grid adapter for the gallery. Items flagged isCamera get a tile that starts
 * SimpleCaptureActivity for a result; the others show a Glide thumbnail. A thumbnail tap depends
 * on mode. Mode 1 decodes the photo, checks it in the background through FaceTracking and returns
 * its path only on success. Mode 2 opens the photo in ColorPlus or the media maker, depending on
 * source. Any other mode returns the path at once. GIFs are refused in every mode, and one
 * LoadingDialog field is shared by taps and dismissLoading.
 */
package com.belbenia.old.white.happy.module.gallery.adapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belbenia.old.white.happy.MainApplication;
import com.belbenia.old.white.happy.base.image.BitmapUtils;
import com.belbenia.old.white.happy.core.listener.ViewClickListener;
import com.belbenia.old.white.happy.common.bean.edit.MediaData;
import com.belbenia.old.white.happy.common.utils.ActivityNavigator;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.common.utils.ConfirmDialog;
import com.belbenia.old.white.happy.common.utils.DensityUtils;
import com.belbenia.old.white.happy.common.utils.Logger;
import com.belbenia.old.white.happy.module.colorplus.ColorPlusActivity;
import com.belbenia.old.white.happy.module.gallery.PicturePreviewActivity;
import com.belbenia.old.white.happy.module.gifcapture.SimpleCaptureActivity;
import com.belbenia.old.white.happy.module.gifyou.LoadingDialog;
import com.belbenia.old.white.happy.module.utils.MediaUtils;
import com.butterflies.shopping.util.AsyncTaskUtils;
import com.sweet.foryou.camera.R;
import com.zeusee.main.hyperlandmark.jni.FaceTracking;

import java.io.IOException;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter {
  private Activity activity;
  /**
   * A source of "home_scenery" sends mode-2 taps to ColorPlus.
   */
  private String source;
  private int mode;
  private List<MediaData> items;
  /**
   * At most one loading dialog is kept; a new tap dismisses the previous one first.
   */
  private LoadingDialog loadingDialog = null;

  public PhotoAdapter(Activity activity, List<MediaData> items, String source, int mode) {
    this.items = items;
    this.activity = activity;
    this.source = source;
    this.mode = mode;
  }

  private void bindCameraHolder(CameraHolder cameraHolder, final MediaData mediaData) {
    cameraHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent callCameraIntent = new Intent(activity, SimpleCaptureActivity.class);
        // Uses request code 1111, so the host activity receives the capture result.
        activity.startActivityForResult(callCameraIntent, 1111);
      }
    });
  }

  private void bindPhotoHolder(final PhotoHolder holder, final MediaData mediaData) {
    Glide.with(holder.photo)
            .load(mediaData.getPath())
            .into(holder.photo);
    holder.photo.setOnClickListener(new ViewClickListener() {
      @Override
      public void onViewClick(View v) {
        // Paths ending in ".gif" only get a centred toast; the check is case-sensitive.
        if (mediaData.getPath() != null && mediaData.getPath().endsWith(".gif")) {
          ConfirmDialog.showToastCenter(activity, activity.getString(R.string.gif_not_support));
        } else {
          if (mode == 1) {
            AnalyticsLogger.getInstance().logEvent("click_gif_item_gallery");
            if (loadingDialog != null && loadingDialog.isShowing()) {
              loadingDialog.dismiss();
            }
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.show();

            // The first pass with inJustDecodeBounds reads only the image size.
            // calculateInSampleSize compares that size with the screen size to pick a downsampling
            // factor before the real decode.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            String selectPhoto = mediaData.getPath();
            BitmapFactory.decodeFile(selectPhoto, options);

            options.inSampleSize =
                    BitmapUtils.calculateInSampleSize(options,
                            DensityUtils.getScreenWidth(activity),
                            DensityUtils.getScreenHeight(activity));
            Logger.debug(
                    "selectPhoto = " + selectPhoto + "options.inSampleSize = " + options.inSampleSize);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(selectPhoto, options);
            try {
              // Applies the EXIF orientation to the decoded bitmap; on IOException the unrotated
              // bitmap is kept.
              bitmap = BitmapUtils.rotateByExif(bitmap, selectPhoto);
            } catch (IOException e) {
              e.printStackTrace();
            }

            // A failed decode leaves bitmap null and is reported with the same toast as a failed
            // check.
            if (bitmap != null) {
              final Bitmap finalBitmap = bitmap;
              AsyncTaskUtils.execute(new AsyncTaskUtils.Task<Boolean>() {
                @Override
                public Boolean doInBackground() {
                  // Runs off the main thread; the Boolean it returns decides the outcome in
                  // onSuccess.
                  return FaceTracking.f().k(finalBitmap);
                }

                @Override
                public void onSuccess(Boolean dx) {
                  loadingDialog.dismiss();
                  // True returns the path to the caller with RESULT_OK and closes the activity, if
                  // it is still there. False shows a toast and keeps the grid open.
                  if (dx) {
                    if (!MediaUtils.isActivityGone(activity)) {
                      AnalyticsLogger.getInstance().logEvent("gallery_face_recogn_success");
                      Intent data = new Intent();
                      data.putExtra("selectPhoto", mediaData.getPath());
                      activity.setResult(Activity.RESULT_OK, data);
                      activity.finish();
                    }
                  } else {
                    AnalyticsLogger.getInstance().logEvent("gallery_face_recogn_fail");
                    Toast.makeText(MainApplication.getInstance(),
                            R.string.gif_capture_dialog_content, Toast.LENGTH_SHORT).show();
                  }
                }
              });
            } else {
              loadingDialog.dismiss();
              Toast.makeText(MainApplication.getInstance(), R.string.gif_capture_dialog_content,
                      Toast.LENGTH_SHORT).show();
            }
          } else if (mode == 2) {
            try {
              // Any exception from opening the preview is caught and ignored, so the tap then does
              // nothing.
              openPhotoPreview(holder);
            } catch (Exception e) {
            }
          } else {
            // Default mode returns the path to the caller straight away.
            Intent data = new Intent();
            data.putExtra("selectPhoto", mediaData.getPath());
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
          }
        }
      }
    });
  }

  /**
   * Open image with ColorPlus
   */
  private void openColorPlus(final String path, PhotoHolder holder, boolean isResult) {
    AnalyticsLogger.getInstance().logEvent("vivid_select_photo");
    // The clip list is built before ColorPlusActivity starts.
    PicturePreviewActivity.buildClipList(path);
    View sourceView = holder.itemView;
    // Scales the new activity up from the cell's full bounds.
    ActivityOptions options = ActivityOptions.makeScaleUpAnimation(sourceView, 0, 0,
            sourceView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());
    Intent intent = new Intent(activity, ColorPlusActivity.class);
    // isResult travels as the gallery_refresh_flag extra, and the result comes back under request
    // code 210.
    intent.putExtra("gallery_refresh_flag", isResult);
    activity.startActivityForResult(intent, 210, options.toBundle());
    activity.overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
  }

  /**
   * Opens the photo at the holder's position, in ColorPlus for the scenery source.
   */
  private void openPhotoPreview(PhotoHolder holder) {
    if (!TextUtils.isEmpty(source) && "home_scenery".equals(source)) {
      // getAdapterPosition gives the item's current position rather than the one captured at bind
      // time.
      openColorPlus(items.get(holder.getAdapterPosition()).getPath(), holder, true);
    } else {
      String path = items.get(holder.getAdapterPosition()).getPath();

      // Other sources hand the path to ActivityNavigator.startMediaMaker.
      ActivityNavigator.startMediaMaker(activity, null, 0, path, false);
    }
  }

  @Override
  public int getItemCount() {
    return items == null ? 0 : items.size();
  }

  @Override
  public int getItemViewType(int position) {
    // 111 is the camera tile type and 112 the photo type; positions past the end of the list count
    // as photos.
    if (items != null && items.size() > position && items.get(position).isCamera) {
      return 111;
    }
    return 112;
  }

  /**
   * Lets the host close a pending loading dialog; does nothing when none is showing.
   */
  public void dismissLoading() {
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
    }
  }

  /**
   * Dispatches by holder class, which onCreateViewHolder picks from the view type.
   */
  @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    MediaData mediaData = items.get(position);
    if (holder instanceof CameraHolder) {
      bindCameraHolder((CameraHolder) holder, mediaData);
    } else if (holder instanceof PhotoHolder) {
      bindPhotoHolder((PhotoHolder) holder, mediaData);
    }
  }

  @NonNull @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
      int viewType) {
    if (viewType == 111) {
      View itemView =
              LayoutInflater.from(activity).inflate(R.layout.item_camera, parent, false);
      return new CameraHolder(itemView);
    } else {
      View itemView =
              LayoutInflater.from(activity).inflate(R.layout.item_photo, parent, false);
      return new PhotoHolder(itemView);
    }
  }
}
