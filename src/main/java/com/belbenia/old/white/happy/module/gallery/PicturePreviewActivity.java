/*
 * Shows a full-screen, swipeable preview of the media list that was placed in MediaCache before
 * launch, opening at the index passed as the "keyPosition" extra. The current item can be deleted
 * after a confirm dialog, shared, or passed to the editor through the category strip at the
 * bottom. The pager listener keeps currentPosition and the "n of total" label in step with the
 * visible page. Result code 211 is set after a successful delete, after the editor is opened, or
 * when a child activity returns RESULT_OK. MediaCache is cleared only when the activity is really
 * finishing.
 */
package com.belbenia.old.white.happy.module.gallery;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.butterflies.shopping.util.ActionDialogs;
import com.belbenia.old.white.happy.core.listener.ViewClickListener;
import com.belbenia.old.white.happy.common.bean.dataInfo.ClipInfo;
import com.belbenia.old.white.happy.common.bean.edit.MediaData;
import com.belbenia.old.white.happy.common.utils.ActivityNavigator;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.common.utils.ConfirmDialog;
import com.belbenia.old.white.happy.common.utils.FileSizeUtils;
import com.belbenia.old.white.happy.common.utils.LoadingDialogs;
import com.belbenia.old.white.happy.common.utils.Logger;
import com.belbenia.old.white.happy.common.utils.ShareUtils;
import com.belbenia.old.white.happy.module.colorplus.ColorPlusUtils;
import com.belbenia.old.white.happy.module.gallery.adapter.CategoryAdapter;
import com.belbenia.old.white.happy.module.gallery.adapter.PictureSimpleFragmentAdapter;
import com.belbenia.old.white.happy.module.gallery.widget.PreviewViewPager;
import com.belbenia.old.white.happy.module.gallery.widget.photoview.OnPhotoTapListener;
import com.belbenia.old.white.happy.module.home.widget.ShareLoadingView;
import com.belbenia.old.white.happy.module.utils.NoMultiClickListenerWithView;
import com.belbenia.old.white.happy.module.utils.MediaUtils;
import com.belbenia.old.white.happy.module.watermark.settings.WatermarkBean;
import com.sweet.foryou.camera.R;

import java.util.ArrayList;
import java.util.List;

// 大图预览
public class PicturePreviewActivity extends NoMultiClickListenerWithView implements ConfirmDialog.ConfirmListener, OnPhotoTapListener {
    /**
     * Share and delete read the pager's current item, while the category strip reads
     * currentPosition; the page listener keeps the two equal.
     */
    protected PreviewViewPager viewPager;
    /**
     * A local copy of the MediaCache entries, filled once in initViews; a delete removes the item
     * from both this list and the cache.
     */
    List<MediaData> mediaList = new ArrayList<>();
    private PictureSimpleFragmentAdapter pictureAdapter;
    /**
     * Zero-based index of the visible page; it starts from the intent extra and is updated in
     * onPageSelected.
     */
    int currentPosition;
    private TextView indexText;
    /**
     * Flipped by each photo tap; true means the title bar and the category strip are hidden.
     */
    private boolean isHidden = false;
    private View titleLayout;
    /**
     * Its loading state is turned on by the share button and turned off again in onResume and
     * onDestroy.
     */
    private ShareLoadingView shareLoading = null;

    private void initPager() {
        // The label is one-based: extra 2 with 5 items passes 3 and 5 to the format string.
        indexText.setText(getString(R.string.picture_preview_image_num, currentPosition + 1, mediaList.size()));
        pictureAdapter = new PictureSimpleFragmentAdapter(mediaList, null, this);
        viewPager.setAdapter(pictureAdapter);
        // This runs after setAdapter, so the requested index is checked against a real page count.
        viewPager.setCurrentItem(currentPosition);
        // The listener is added after the initial jump, so that jump does not call onPageSelected;
        // currentPosition already holds the extra.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                currentPosition = i;
                indexText.setText(getString(R.string.picture_preview_image_num, i+1, mediaList.size()));
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // A delayed second refresh of the pages that is skipped if the activity has already gone,
        // so a destroyed screen is not touched.
        viewPager.postDelayed(() -> {
            if (!MediaUtils.isActivityGone(PicturePreviewActivity.this)) {
                pictureAdapter.notifyDataSetChanged();
            }
        }, 500);

        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("viewpager onclick lintenre");
            }
        });
    }

    private void initViews() {
        // Defaults to 0, the first item, when the caller passed no index.
        currentPosition = getIntent().getIntExtra("keyPosition", 0);
        // This must run before initPager, because the adapter and the label both read mediaList.
        mediaList.addAll(MediaCache.getMediaCache());
        this.titleLayout = findViewById(R.id.lly_title);
        findViewById(R.id.picture_left_back).setOnClickListener(this);
        findViewById(R.id.picture_right_delete).setOnClickListener(this);
        shareLoading = findViewById(R.id.picture_right_share);
        shareLoading.setOnClickListener(this);

        indexText = findViewById(R.id.picture_current_index);
        viewPager = findViewById(R.id.preview_pager);

        // This runs after the view lookups above, because initPager reads indexText and viewPager.
        initPager();
        initCategories();

        // Resets ViewClickListener after 100 ms, unless the activity has gone by then.
        indexText.postDelayed(() -> {
            if (!MediaUtils.isActivityGone(PicturePreviewActivity.this)) {
                ViewClickListener.reset();
            }
        }, 100);
    }

    // 打开编辑页
    final void openEditor(String cachePath, boolean deleteOld, int position) {
        // Resets the shared editor config to a fresh WatermarkBean and then starts the editor with
        // the chosen category and the file path; this activity stays open.
        ColorPlusUtils.setCurrentPathAndConfig(null, new WatermarkBean());
        ActivityNavigator.startMediaMaker(this, null, position, cachePath, false);
        // deleteOld only controls the result code handed back to the caller.
        if (deleteOld) {
            setResult(211);
        }
    }

    /**
     * Wraps one path in a one-element ClipInfo list.
     */
    public static ArrayList<ClipInfo> buildClipList(String cachePath) {
        ArrayList<ClipInfo> clipList = new ArrayList<>();
        ClipInfo clipInfo = new ClipInfo();
        clipInfo.setFilePath(cachePath);
        clipList.add(clipInfo);
        return clipList;
    }

    private void initCategories() {
        RecyclerView categoryList = findViewById(R.id.recycler_view);
        categoryList.setLayoutManager(new GridLayoutManager(this, 1, LinearLayoutManager.HORIZONTAL, false));
        List itemList = FileSizeUtils.getCategoryList();
        CategoryAdapter categoryAdapter = new CategoryAdapter(this, itemList, (position) -> {
            // A bounds check on the index: if it is out of range, for example after every item was
            // deleted, tapping a category closes the preview instead.
            if (mediaList.size() > currentPosition && currentPosition >= 0) {
                // Category 4 needs location permission; if it is missing, the request goes through
                // ActionDialogs and the category index is handed to PicturePreviewCallback.
                if (position == 4) {
                    if (ActionDialogs.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        openEditor(mediaList.get(currentPosition).getPath(), true, position);
                    } else {
                        ActionDialogs permissionDialog = ActionDialogs.of("LOCATION");
                        permissionDialog.callback(new PicturePreviewCallback(this, position));
                        permissionDialog.request();
                    }
                } else {
                    openEditor(mediaList.get(currentPosition).getPath(), true, position);
                }
            } else {
                onBackPressed();
            }
        });
        categoryList.setAdapter(categoryAdapter);
    }

    @Override
    public void onNoMultiClick(View v) {
        switch (v.getId()) {
            case R.id.picture_left_back:
                onBackPressed();
                break;
            case R.id.picture_right_delete:
                new ConfirmDialog(this, getString(R.string.dialog_delete_title),
                        getString(R.string.dialog_delete_content),
                        getString(R.string.dialog_delete_positive),
                        getString(R.string.dialog_delete_negative), this).show();
                break;
            case R.id.picture_right_share:
                // The list can be empty after deletes, so going back is the fallback when no item
                // is left to share.
                if (mediaList == null || mediaList.size() <= viewPager.getCurrentItem()) {
                    onBackPressed();
                    return;
                }
                // Turns on the spinner only if it is not already running.
                if (shareLoading != null && !shareLoading.isLoading()) {
                    shareLoading.setLoading(true);
                }
                ShareUtils.shareFile(this, mediaList.get(viewPager.getCurrentItem()).getPath(), true);
                AnalyticsLogger.getInstance().logEvent("retouch_click_share_button");
                break;
        }
    }

    @Override
    public void onPositiveClick() {
        // Uses the pager's own index, so the page shown on screen is the one removed.
        int currentIndex = viewPager.getCurrentItem();
        if (currentIndex < 0 || currentIndex >= mediaList.size()) {
            return;
        }
        MediaData mediaData = mediaList.remove(currentIndex);
        // Removes the same object from the cache by equality, so a rebuilt page does not bring the
        // item back.
        MediaCache.getMediaCache().remove(mediaData);
        // The page disappears at once, before the file deletion has finished.
        pictureAdapter.notifyDataSetChanged();
        ProgressDialog progressDialog = LoadingDialogs.createRotatingDialog(this, true);
        MediaUtils.deleteMediaFileAsync(this, mediaData.getPath(), (deleteSuccess) -> {
            if (deleteSuccess) {
                setResult(211);
            }
            // The label is updated whether or not the file delete succeeded. Example: after
            // removing one of 3 items, the current item number over 2 is shown; when no items are
            // left it shows "0/0".
            int remainCount = mediaList.size();
            if (remainCount > 0) {
                indexText.setText(getString(R.string.picture_preview_image_num, viewPager.getCurrentItem() + 1
                        , remainCount));
            } else {
                indexText.setText("0/0");
            }
            // The rotating dialog is closed only here, in the delete callback.
            progressDialog.dismiss();
        });
        AnalyticsLogger.getInstance().logEvent("retouch_click_delete_button");
    }

    @Override
    public void onNegativeClick() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK sets 211, but only request 117 also closes this screen.
        if (resultCode == Activity.RESULT_OK) {
            setResult(211);
            if (requestCode == 117) {
                finish();
                overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the shared exit animation after the default back handling.
        overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is coloured before the content view is set.
        GalleryWindowUtils.setStatusBarColor(this, Color.WHITE);
        setContentView(R.layout.activity_picture_preview);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) { // a page rebuilt after a configuration change reads the list again
            MediaCache.clearMediaCache();
        }
        // Clears the editor config on every destroy, even when the page is only being rebuilt.
        ColorPlusUtils.setCurrentPathAndConfig(null, null);
        if (shareLoading != null && shareLoading.isLoading()) {
            shareLoading.setLoading(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stops the share spinner when the user comes back, for example from the share sheet.
        if (shareLoading != null && shareLoading.isLoading()) {
            shareLoading.setLoading(false);
        }
    }

    @Override
    public void onPhotoTap(ImageView view, float x, float y) {
        isHidden = !isHidden;
        Logger.log("onPhotoTap isHide = " + isHidden);
        // The title bar and the category strip are hidden or shown together.
        titleLayout.setVisibility(isHidden ? View.GONE : View.VISIBLE);
        findViewById(R.id.recycler_view).setVisibility(isHidden ? View.GONE : View.VISIBLE);
    }
}
