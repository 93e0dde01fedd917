/*
 * Static helpers for the gallery screen's pop-ups and status bar. showGalleryPullPopup turns a
 * folder-to-media map into Album rows and adds an all-photos row at the top. It sizes a
 * RecyclerView to at most seven rows, drops it below an anchor view and flips an arrow image while
 * the popup is open. showDeleteTipPopup measures a tip bubble, places it above an anchor and
 * reports dismissal through a callback. setStatusBarColor colours the status bar by API level, and
 * getStatusBarHeight serves its KitKat path.
 */
package com.belbenia.old.white.happy.module.gallery;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.butterflies.shopping.util.PermissionHelper;
import com.belbenia.old.white.happy.common.bean.edit.MediaData;
import com.belbenia.old.white.happy.common.utils.StatusBarUtils;
import com.belbenia.old.white.happy.common.widget.BottomArrowTextView;
import com.belbenia.old.white.happy.module.capture2.BeautyPrefs;
import com.belbenia.old.white.happy.module.gallery.adapter.GalleryPullAdapter;
import com.belbenia.old.white.happy.module.gallery.adapter.ItemSelectListener;
import com.belbenia.old.white.happy.module.gallery.model.Album;
import com.belbenia.old.white.happy.module.gallery.widget.GalleryPopupWindow;
import com.belbenia.old.white.happy.module.utils.MediaUtils;
import com.sweet.foryou.camera.R;
import com.belbenia.old.white.happy.core.listener.ViewClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GalleryWindowUtils {

	/**
	 * Takes the text after the last slash as the folder's display name. "/sdcard/DCIM/Camera"
	 * gives "Camera" and a path ending in "/" gives an empty name. A null, empty or slash-free key
	 * gives "unknown".
	 */
	private static String getFileName(String path) {
		if (TextUtils.isEmpty(path) || !path.contains("/")) {
			return "unknown";
		}
		return path.substring(path.lastIndexOf("/") + 1);
	}

	/**
	 * Looks up the platform's status_bar_height dimension by name and returns 0 when no resource
	 * id is found, which leaves the KitKat filler view with no height.
	 */
	private static int getStatusBarHeight(Activity activity) {
		int resourceId =
				activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			return activity.getResources().getDimensionPixelOffset(resourceId);
		}
		return 0;
	}

	public static void showGalleryPullPopup(final Activity activity, View targetView,
			HashMap<String, List<MediaData>> data, final ItemSelectListener listener,
			final ImageView arrowImg) {
		// A null or empty map shows nothing and leaves the arrow untouched.
		if (data == null || data.size() == 0) {
			return;
		}

		List<Album> albums = new ArrayList<>();
		String path = "";
		int allPhotoCount = 0;
		// Builds one Album per map key. HashMap gives no fixed key order, so the row order and the
		// all-photos cover follow its iteration order.
		for (String key : data.keySet()) {
			List<MediaData> mediaDataList = data.get(key);
			Album album = new Album();
			// An album's cover is its first item's path, and its count is the list size stored as
			// text. A null or empty list gets a null cover and "0".
			if (mediaDataList != null && mediaDataList.size() > 0) {
				album.coverPath = mediaDataList.get(0).getPath();
				// Keeps the first cover found as the cover of the all-photos row built below.
				if (TextUtils.isEmpty(path)) {
					path = album.coverPath;
				}
				int count = mediaDataList.size();
				allPhotoCount += count;
				album.count = String.valueOf(count);
			} else {
				album.coverPath = null;
				album.count = "0";
			}
			album.folderPath = key;
			album.name = getFileName(key);
			albums.add(album);
		}

		View menuLayout =
				LayoutInflater.from(activity).inflate(R.layout.gallery_pull_layout, null);

		final GalleryPopupWindow popupWindow =
				new GalleryPopupWindow(activity, menuLayout, LinearLayout.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, R.anim.pophidden_anim);

		RecyclerView recyclerView = menuLayout.findViewById(R.id.recycler_view);
		// The adapter is handed this same albums list, so the all-photos row inserted below still
		// reaches it before setAdapter.
		GalleryPullAdapter adapter =
				new GalleryPullAdapter(activity, albums, popupWindow, listener);
		LinearLayout.LayoutParams layoutParams =
				(LinearLayout.LayoutParams) recyclerView.getLayoutParams();

		int itemHeight = 50;
		int size = albums.size();
		if (size > 0) {
			// Counts the extra all-photos row, then caps the visible rows at 7. Three folders give
			// 4 rows; twelve folders give 7 rows and the rest scroll.
			size = size + 1;
			// The all-photos row goes first, carries "all" as its folderPath and sums the counts
			// of every folder.
			Album album = new Album();
			album.folderPath = "all";
			album.coverPath = path;
			album.count = String.valueOf(allPhotoCount);
			album.name = activity.getString(R.string.gallery_title_photo);
			albums.add(0, album);
			if (size > 7) {
				size = 7;
			}
			// Converts the 50dp row height to pixels. At density 3.0 that is 150px, so 4 rows set
			// the list height to 600px.
			float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, itemHeight,
					activity.getResources().getDisplayMetrics());
			layoutParams.height = Math.round(size * height);
		} else {
			layoutParams.height = 0;
		}
		recyclerView.setLayoutParams(layoutParams);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		recyclerView.setAdapter(adapter);

		// Gives the popup the list and root views to animate; its constructor already received
		// R.anim.pophidden_anim.
		popupWindow.setAnimationTargets(recyclerView, menuLayout);
		popupWindow.setFocusable(true);
		// A background colour of ARGB 0 is fully transparent, so only the inflated layout shows.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
		// The list's own show animation starts here, while the window animation comes from
		// popwindow_anim_style.
		recyclerView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.popshow_anim));
		// Skips showing the window when MediaUtils reports the activity gone.
		if (!MediaUtils.isActivityGone(activity)) {
			popupWindow.showAsDropDown(targetView);
		}
		arrowImg.setRotation(180);

		// Taps on the pop_container root, outside the rows, close the popup.
		View mainLayout = menuLayout.findViewById(R.id.pop_container);
		mainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// Dismissal by any route, including a row tap in GalleryPullAdapter, turns the arrow back
		// to 0 degrees.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				arrowImg.setRotation(0);
			}
		});
	}

	public static void showDeleteTipPopup(final Activity activity, View targetView,
			final ViewClickListener callback) {
		// Nothing is shown without an activity; callback may be null.
		if (activity == null) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.video_delete_tip, null);
		// A MeasureSpec of 0 is UNSPECIFIED, so the tip is measured at its natural size before it
		// is attached. That size drives the placement below.
		view.measure(0, 0);
		int height = view.getMeasuredHeight();
		int width = view.getMeasuredWidth();
		// 15dp gap between the tip and the anchor, in pixels.
		int margin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
				activity.getResources().getDisplayMetrics()));

		BottomArrowTextView arrowTextView = (BottomArrowTextView) view.findViewById(R.id.video_tip_bottom_arrow);
		arrowTextView.setBgColor(com.sweet.foryou.camera.R.color.tip_bubble_bg);
		arrowTextView.setArrowSize(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics())),
				Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, activity.getResources().getDisplayMetrics())));
		// The popup's left edge sits margin pixels left of the anchor, so this value is the
		// distance from the popup's centre to the anchor's centre. A 200px tip, 30px margin and
		// 80px anchor give -100 + 30 + 40 = -30. The anchor must already be measured.
		arrowTextView.setArrowOffsetX((-width / 2 + margin + targetView.getMeasuredWidth() / 2));

		// -2 is WRAP_CONTENT for both width and height.
		final PopupWindow popupWindow = new PopupWindow(view, -2, -2);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setAnimationStyle(R.style.popwindow_anim_style);

		int[] location = new int[2];
		// Window coordinates of the anchor's top-left corner.
		targetView.getLocationInWindow(location);

		if (!MediaUtils.isActivityGone(activity)) {
			// Places the tip margin pixels left of the anchor, with its bottom edge margin pixels
			// above the anchor's top. NO_GRAVITY makes these plain window offsets.
			popupWindow.showAtLocation(targetView, Gravity.NO_GRAVITY, location[0] - margin,
					location[1] - height - margin);
		}
		// The callback runs on every dismissal, with a null view, before the activity check.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (callback != null) {
					callback.onViewClick(null);
				}
				if (MediaUtils.isActivityGone(activity)) {
					return;
				}
				// After the tip closes, turns the PermissionHelper setting off when
				// BeautyPrefs.isTallScreen is set and the setting is on.
				if (BeautyPrefs.isTallScreen && PermissionHelper.isEnabled(activity)) {
					PermissionHelper.setEnabled(activity, false);
				}
			}
		});
	}

	/**
	 * From Lollipop on, the window colours the bar itself; on KitKat a coloured view is laid under
	 * a translucent bar; below KitKat nothing changes.
	 */
	public static void setStatusBarColor(Activity activity, int statusColor) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();
			// A translucent status flag would override the colour set below, so it is cleared
			// first.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// A transparent colour lets content draw behind the status bar: the layout goes
			// fullscreen and stable while the bar stays transparent.
			if (statusColor == Color.TRANSPARENT) {
				window.getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(Color.TRANSPARENT);
			} else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    View decor = window.getDecorView().getRootView();
                    int ui = decor.getSystemUiVisibility();
                    // A light colour sets the light-status-bar flag for dark icons, and a dark
                    // colour clears it. All other visibility bits keep their values.
                    int SYSTEM_UI_FLAG_LIGHT_STATUS_BAR =
                            !StatusBarUtils.isDarkColor(statusColor) ? ui | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : ui & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    decor.setSystemUiVisibility(SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    // Below Marshmallow the icon colour cannot be switched, so the colour is
                    // passed through StatusBarUtils.toCompatColor instead.
                    statusColor = StatusBarUtils.toCompatColor(statusColor);
                }

                // Below Oreo, plain black clears the draw-system-bar-backgrounds flag. Every other
                // case sets it, so setStatusBarColor takes effect.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                        && statusColor == Color.BLACK) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                } else {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                }
                window.setStatusBarColor(statusColor);
            }
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// KitKat has no setStatusBarColor, so the bar is made translucent and a view of the
			// bar's height in the colour is added to the content frame. Each call adds one more
			// such view.
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
			View statusBarView = new View(activity);
			int statusHeight = getStatusBarHeight(activity);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, statusHeight);
			statusBarView.setBackgroundColor(statusColor);
			parent.addView(statusBarView, lp);
		}
	}
}
