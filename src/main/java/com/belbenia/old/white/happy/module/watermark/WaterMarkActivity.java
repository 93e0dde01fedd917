/*
 * Lets the user choose, place and edit a watermark over a bitmap handed over through the
 * ColorPlusUtils cache, then puts the finished image back into that cache. onCreate takes the
 * bitmap before any view exists. setupViews then restores the saved WatermarkBean and selects its
 * style in a four-column grid. After that, the image view, compose view, style adapter, location
 * helper and edit dialogs call back into this activity through the listener interfaces it
 * implements. On commit the watermark view is captured and drawn onto a copy of the source, or
 * only the bloom mark is drawn, and saveWatermarkState writes the edits back into the bean before
 * result 1021 is set. The three static flags are cleared on every style selection; drags and date
 * picks set two of them.
 */
package com.belbenia.old.white.happy.module.watermark;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.butterflies.shopping.util.DensityUtil;
import com.belbenia.old.white.happy.common.base.BaseActivity;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.common.utils.ConfirmDialog;
import com.belbenia.old.white.happy.common.utils.DensityUtils;
import com.belbenia.old.white.happy.common.utils.LoadingDialogs;
import com.belbenia.old.white.happy.common.utils.PrefsManager;
import com.belbenia.old.white.happy.common.widget.NormalSwitch;
import com.belbenia.old.white.happy.module.capture2.BeautyPrefs;
import com.belbenia.old.white.happy.module.colorplus.ColorPlusUtils;
import com.belbenia.old.white.happy.module.utils.LocationHelper;
import com.belbenia.old.white.happy.module.utils.MediaUtils;
import com.belbenia.old.white.happy.module.utils.WatermarkUtils;
import com.belbenia.old.white.happy.module.watermark.adapter.CustomWatermarkAdapter;
import com.belbenia.old.white.happy.module.watermark.dialog.ChoiceDateDialog;
import com.belbenia.old.white.happy.module.watermark.dialog.EditDescDialog;
import com.belbenia.old.white.happy.module.watermark.settings.TimeSettings;
import com.belbenia.old.white.happy.module.watermark.settings.WatermarkBean;
import com.belbenia.old.white.happy.module.watermark.utils.WatermarkSpaceItemDecoration;
import com.belbenia.old.white.happy.module.watermark.view.EditableWatermarkImageView;
import com.belbenia.old.white.happy.module.watermark.view.WatermarkComposeView;
import com.belbenia.old.white.happy.module.watermark.view.choicedate.DateSelectListener;
import com.sweet.foryou.camera.R;

import java.util.List;

import me.jessyan.autosize.internal.CancelAdapt;

public class WaterMarkActivity extends BaseActivity implements CancelAdapt,
        CustomWatermarkAdapter.OnItemSelectListener, WatermarkComposeView.OnWatermarkActionListener,
        EditableWatermarkImageView.OnSizeChangeListener, LocationHelper.LocationCallback {

    /**
     * Static, so the values outlive this instance; onItemSelected clears all three,
     * onPositionChanged sets userScrolled and both date pickers set dateOrTimeChanged.
     */
    public static boolean userScrolled;
    public static boolean dateOrTimeChanged;
    public static boolean locationChanged;

    /**
     * Taken from the ColorPlusUtils cache in loadSourceBitmap; commit draws only on ARGB_8888
     * copies of it, so each render starts from the untouched image.
     */
    private Bitmap sourceBitmap;
    private CustomWatermarkAdapter watermarkAdapter;
    private ChoiceDateDialog dateDialog;
    private EditDescDialog textDialog;
    /**
     * Saved watermark configuration from ColorPlusUtils and may be null; saveWatermarkState writes
     * the user's edits back into this same object.
     */
    private WatermarkBean currentWatermark;

    @BindView(R.id.editable_img_view)
    EditableWatermarkImageView editableImgView;

    @BindView(R.id.watermark_compose_view)
    WatermarkComposeView watermarkComposeView;

    @BindView(R.id.bloom_watermark)
    ImageView waterMarkBloom;

    @BindView(R.id.scroll_topview_id)
    FrameLayout scrollTopviewId;

    @BindView(R.id.scroll_listview_id)
    RecyclerView recyclerView;

    @BindView(R.id.total_view)
    WaterMarkLayout totalView;

    @BindView(R.id.fl_watermark_container)
    FrameLayout flContainer;

    /**
     * When true, commit only saves state without rendering, and onSize posts layoutForImage
     * instead of running it at once.
     */
    private boolean fromPhotoShop;
    /**
     * Holds a preset position that the first drag cleared, so onBackPressed can put it back if the
     * user leaves without committing; -1 means nothing to restore.
     */
    private int pendingIndex = -1;

    /**
     * Needs ButterKnife.bind and loadSourceBitmap to have run first, because it reads the bound
     * views and sourceBitmap.
     */
    private void setupViews() {
        Intent intent = getIntent();
        fromPhotoShop = intent.getBooleanExtra("from_photo_shop", false);
        int ratio = intent.getIntExtra("key_ratio", 1);
        // A missing screenHeight preference reads as 0, and a missing ratio extra reads as 1.
        int screenHeight = PrefsManager.getInstance().getInt("screenHeight", 0);
        totalView.updateTopViewHeight(ratio, screenHeight);

        // The bottom bar is 52dp tall and is inserted at child index 1 of the container, not
        // appended.
        ViewGroup bottomBar = (ViewGroup)View.inflate(this, R.layout.water_mark_bottom, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, (int)DensityUtils.dpToPx(52.0f));
        params.gravity = 80;
        flContainer.addView(bottomBar, 1, params);

        editableImgView.setOnSizeChangeListener(this);
        watermarkComposeView.setOnWatermarkClearListener(this);
        watermarkComposeView.setWaterMarkBloom(waterMarkBloom);
        editableImgView.setImageBitmap(sourceBitmap);

        // A saved styleId doubles as the grid index to select. With no config, or an id of -1,
        // this counts as a first visit, so onItemSelected below gets needAnalytic true. Example: a
        // stored styleId of 9 becomes 0, so the first grid item is selected.
        int selectedPos = 0;
        boolean isFirstTime = false;
        currentWatermark = ColorPlusUtils.getWatermarkConfig();
        if (currentWatermark != null && currentWatermark.styleId != -1) {
            if (currentWatermark.styleId == 9) {
                currentWatermark.styleId = 0;
            }
            selectedPos = currentWatermark.styleId;
        } else {
            isFirstTime = true;
        }

        totalView.setCanScroll(false);
        totalView.setScrollerListener(new WaterMarkLayout.ScrollerListener() {
            @Override
            public void onScroll(float y, float x) {
                // bottomVisibleHeight is the gap, floored at 0, between the compose view's lower
                // edge (widened by |insetY|) and the image bottom; the top view's translation is
                // capped at that gap plus originY. Example: bottom 1000, y 700, height 200, insetY
                // -20 gives 80; with originY 40 a scroll of 150 yields translateY 30, so the
                // translation becomes 120, not 150.
                float bottomVisibleHeight = Math.max(editableImgView.getBottom() - watermarkComposeView.getY() - watermarkComposeView.getMeasuredHeight() - Math.abs(watermarkComposeView.insetY), 0f);
                float translateY = y - (bottomVisibleHeight + watermarkComposeView.originY);
                if (translateY > 0f) {
                    scrollTopviewId.setTranslationY(y - translateY);
                } else {
                    scrollTopviewId.setTranslationY(y);
                }
            }

            @Override
            public void onTopHiddenChanged(boolean hidden) {

            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
        // selectedPos must be a valid index into this style list, or list.get below throws.
        List<TimeSettings> list = WatermarkUtils.createStyles();
        watermarkAdapter = new CustomWatermarkAdapter(this, list, this);
        watermarkAdapter.setSelectedPosition(selectedPos);
        recyclerView.setAdapter(watermarkAdapter);
        recyclerView.addItemDecoration(new WatermarkSpaceItemDecoration(DensityUtil.dpToPx(6.0f)));
        TimeSettings curWatermarkStyle = list.get(selectedPos);
        // The style's enabled flag is passed as isLocation and isFirstTime as needAnalytic, so
        // restoring a saved style neither hides the bloom nor logs a template change.
        onItemSelected(curWatermarkStyle.enabled, isFirstTime);

        // A restored style pushes its saved address and mood into the compose view. Location
        // updates are subscribed only when there is no config, its style is -1, or its address
        // still equals the location_set_info text.
        if (currentWatermark != null) {
            if (currentWatermark.styleId != -1) {
                if (!TextUtils.isEmpty(currentWatermark.address)) {
                    watermarkComposeView.address = currentWatermark.address;
                }
                if (!TextUtils.isEmpty(currentWatermark.mood)) {
                    watermarkComposeView.mood = currentWatermark.mood;
                }
                watermarkComposeView.applyInfo(currentWatermark);
                String place = getResources().getString(R.string.location_set_info);
                if (place.equals(currentWatermark.address)) {
                    LocationHelper.getInstance().addLocationCallback(WaterMarkActivity.class, this);
                }
            } else {
                LocationHelper.getInstance().addLocationCallback(WaterMarkActivity.class, this);
            }
        } else {
            LocationHelper.getInstance().addLocationCallback(WaterMarkActivity.class, this);
        }

        findViewById(R.id.custom_watermark_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Cleared so that the onBackPressed call below keeps the dragged position instead
                // of restoring the preset one.
                pendingIndex = -1;

                if (fromPhotoShop) {
                    saveWatermarkState(currentWatermark);
                    setResult(1021);
                    onBackPressed();
                } else {
                    // Three render paths. If the watermark view captures to a bitmap, that bitmap
                    // is drawn at getWatermarkLocation on a mutable copy, and its normalized rect
                    // is stored on the bean. If the capture returns null, or there is no watermark
                    // view, the copy receives only the bloom mark, and only when that is enabled.
                    ProgressDialog dialog = LoadingDialogs.createRotatingDialog(WaterMarkActivity.this, true);
                    View watermarkView = watermarkComposeView.getWatermarkView();
                    if (watermarkView != null) {
                        Bitmap newBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        watermarkComposeView.clearBackground();
                        Bitmap watermarkBmp = WatermarkUtils.captureView(watermarkView, true);
                        if (watermarkBmp != null) {
                            float[] watermarkPoint = watermarkComposeView.getWatermarkLocation();
                            Bitmap resultBitmap = WatermarkUtils.drawWatermarkAt(newBitmap, watermarkBmp, watermarkPoint);
                            if (currentWatermark != null) {
                                // The rect is derived from the result and watermark sizes plus the
                                // draw point, so it does not depend on the on-screen scale.
                                currentWatermark.normalizedRect = WatermarkUtils.createNormalizedRect(resultBitmap.getWidth(), resultBitmap.getHeight(), watermarkBmp.getWidth(), watermarkBmp.getHeight(), watermarkPoint[0], watermarkPoint[1]);
                            }
                            ColorPlusUtils.setCachedBitmap(resultBitmap);
                            // The captured watermark is recycled once drawn, since only
                            // resultBitmap is cached.
                            watermarkBmp.recycle();
                        } else {
                            if (sourceBitmap != null) {
                                Bitmap editedWatermarkBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                                if(BeautyPrefs.bloomWatermark) {
                                    editedWatermarkBitmap = WatermarkUtils.drawBloomWatermark(WaterMarkActivity.this, editedWatermarkBitmap, false, false);
                                }
                                ColorPlusUtils.setCachedBitmap(editedWatermarkBitmap);
                            }
                        }
                    } else {
                        Bitmap newBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        if(BeautyPrefs.bloomWatermark) {
                            newBitmap = WatermarkUtils.drawBloomWatermark(WaterMarkActivity.this, newBitmap, false, false);
                        }
                        ColorPlusUtils.setCachedBitmap(newBitmap);
                    }
                    // The state is saved after rendering, then the result is set and the dialog
                    // dismissed; onBackPressed then also logs the exit event.
                    saveWatermarkState(currentWatermark);
                    setResult(1021);
                    dialog.dismiss();
                    onBackPressed();
                }
            }
        });
        final NormalSwitch bloomWatermarkSwitch = findViewById(R.id.switch_setting_autosave);
        bloomWatermarkSwitch.setChecked(BeautyPrefs.bloomWatermark);
        bloomWatermarkSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the static preference and persists the new value in a single call, then
                // syncs the switch and the compose view's bloom preview.
                BeautyPrefs.setBloomWatermark(BeautyPrefs.bloomWatermark = !BeautyPrefs.bloomWatermark);
                bloomWatermarkSwitch.setChecked(BeautyPrefs.bloomWatermark);
                watermarkComposeView.updateBloom();
            }
        });
    }

    /**
     * The cache is cleared right after reading, so each handoff is used once. A missing or
     * recycled bitmap finishes the activity with the same transition as a normal exit.
     */
    private void loadSourceBitmap() {
        sourceBitmap = ColorPlusUtils.getCachedBitmap();
        ColorPlusUtils.setCachedBitmap(null);
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            finish();
            overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
        }
    }

    /**
     * A null bean is ignored. With no selected style (-1 after onClose) the coordinates are zeroed
     * and the bean is reset. Otherwise the slide location is stored when the slide flag is set,
     * else the view's own x/y, together with the relative location and the view's text info.
     * Setting position to -1 tells onSize on a later visit to restore these coordinates through
     * moveWithin.
     */
    private void saveWatermarkState(WatermarkBean bean) {
        if (bean != null) {
            bean.styleId = watermarkAdapter.getSelectedPosition();
            if (bean.styleId == -1) {
                bean.x = 0.0f;
                bean.y = 0.0f;
                bean.reset();
            } else {
                boolean slide = watermarkComposeView.getTheWatermarkSlideFlag();
                if (slide) {
                    float[] slidePoint = watermarkComposeView.getWatermarkSlideLocation();
                    bean.x = slidePoint[0];
                    bean.y = slidePoint[1];
                } else {
                    bean.x = watermarkComposeView.getX();
                    bean.y = watermarkComposeView.getY();
                }
                bean.position = -1;
                float[] points = watermarkComposeView.getWatermarkLocationRelative();
                bean.relativeX = points[0];
                bean.relativeY = points[1];
                watermarkComposeView.collectInfo(bean);
            }
        }
    }

    /**
     * Called by the image view with its displayed size; the compose view maps that size against
     * the bitmap's pixel size. The saved-position restore is posted, so it runs on a later
     * main-thread turn, after the layoutForImage call above.
     */
    @Override
    public void onSize(final int width, final int height) {
        if (fromPhotoShop) {
            watermarkComposeView.post(() -> watermarkComposeView.layoutForImage(width, height, sourceBitmap.getWidth(), sourceBitmap.getHeight()));
        } else {
            watermarkComposeView.layoutForImage(width, height, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        }

        if (currentWatermark != null && currentWatermark.styleId != -1) {
            editableImgView.post(() -> {
                if (currentWatermark.position == -1) {
                    watermarkComposeView.moveWithin(currentWatermark.x, currentWatermark.y, currentWatermark.relativeX, currentWatermark.relativeY);
                }
            });
        }
    }

    /**
     * A drag resets the outer scroll and marks the slide flag. It also moves a preset position
     * into pendingIndex and sets the bean's position to -1, so saving uses the dragged
     * coordinates.
     */
    @Override
    public void onPositionChanged() {
        totalView.scrollTo(0,0);
        watermarkComposeView.setTheWatermarkSlideFlag(true);
        if(currentWatermark != null && currentWatermark.position != -1) {
            pendingIndex = currentWatermark.position;
            currentWatermark.position = -1;
        }
        userScrolled = true;
    }

    @Override
    public void onTap() {
    }

    /**
     * Called by the adapter when a grid item is chosen, and once from setupViews. The style's
     * position sets the compose view's gravity before the watermark is shown. Only a user pick
     * hides the bloom and logs. The top view's translation is reset for position 3, or for
     * position 0 when a user pick happens while the layout is scrolled.
     */
    @Override
    public void onItemSelected(boolean isLocation, boolean needAnalytic) {
        TimeSettings style = watermarkAdapter.getSelectedItem();
        if (style != null) {
            watermarkComposeView.setTheWatermarkSlideFlag(true);
            WatermarkUtils.setGravity(watermarkComposeView, style.position);
            watermarkComposeView.showWatermark(style.styleId, style.cornerMode, isLocation, needAnalytic);
            if (needAnalytic) {
                watermarkComposeView.hideBloom();
                AnalyticsLogger.getInstance().logWaterPreviewChangeTemplate(WatermarkUtils.getWatermarkId(watermarkAdapter.getSelectedPosition()));
            }

            userScrolled = false;
            dateOrTimeChanged = false;
            locationChanged = false;

            if ((needAnalytic && totalView.getScrollY() != 0 && style.position == 0) || style.position == 3) {
                scrollTopviewId.setTranslationY(0);
            }
        }
    }

    /**
     * Clears the selection to -1 so a later saveWatermarkState resets the bean. The old index is
     * kept first, both to redraw that grid cell and to log which template was closed.
     */
    @Override
    public void onClose() {
        if(BeautyPrefs.bloomWatermark) {
            watermarkComposeView.showBloom();
        }
        int lastSelectedPosition = watermarkAdapter.getSelectedPosition();
        watermarkAdapter.setSelectedPosition(-1);
        watermarkAdapter.notifyItemChanged(lastSelectedPosition);
        AnalyticsLogger.getInstance().logWaterPreviewClickClose(WatermarkUtils.getWatermarkId(lastSelectedPosition));
    }

    /**
     * The activity-gone check is repeated inside the callback, because the address can arrive
     * after the activity has closed. The result is moved to the UI thread and then queued on the
     * compose view. An empty address or a failure leaves the current text as it is.
     */
    @Override
    public void onLocationReady() {
        if (MediaUtils.isActivityGone(this)) {
            return;
        }
        LocationHelper.getInstance().requestAddress(new LocationHelper.AddressCallback() {
            @Override
            public void onAddress(final String address) {
                if (MediaUtils.isActivityGone(WaterMarkActivity.this)) {
                    return;
                }
                runOnUiThread(() -> {
                    if (!TextUtils.isEmpty(address)) {
                        watermarkComposeView.post(() -> {
                            watermarkComposeView.setAddress(address, true);
                            watermarkComposeView.address = address;
                        });
                    }
                });
            }

            @Override public void onAddressFailed() { }
        });
    }

    /**
     * Action codes: -1 picks a date, 4 a date and time, 1 edits the mood text, 2 the address text;
     * any other code does nothing. Each case first dismisses a showing dialog of the same field so
     * only one is open. Date dialog errors are printed, and no dialog is shown.
     */
    @Override
    public void onStyleChanged(int position) {
        switch (position) {
            case -1:
                try {
                    if (dateDialog != null && dateDialog.isShowing()) {
                        dateDialog.dismiss();
                    }
                    dateDialog = new ChoiceDateDialog(this, true);
                    dateDialog.setListener(new DateSelectListener() {
                        @Override
                        public void onDateSelected(int year, int month, int day, int hour, int minute) {
                            // Picker months are 0-based, so the +1 turns January's 0 into 1 before
                            // display.
                            watermarkComposeView.setDate(year, month + 1, day, true);
                            int lastSelectedPosition = watermarkAdapter.getSelectedPosition();
                            if (lastSelectedPosition != -1) {
                                AnalyticsLogger.getInstance().logWaterPreviewClickDatepicker(WatermarkUtils.getWatermarkId(lastSelectedPosition));
                            }
                            dateOrTimeChanged = true;
                        }
                    });
                    dateDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    if (dateDialog != null && dateDialog.isShowing()) {
                        dateDialog.dismiss();
                    }

                    dateDialog = new ChoiceDateDialog(this);
                    dateDialog.setListener(new DateSelectListener() {
                        @Override
                        public void onDateSelected(int year, @IntRange(from = 0, to = 11) int month, @IntRange(from = 1, to = 31) int day, @IntRange(from = 0, to = 23) int hour, @IntRange(from = 0, to = 59) int min) {
                            // Same month shift as the date-only picker; hour and minute are passed
                            // through unchanged.
                            watermarkComposeView.setDateTime(year, month + 1, day, hour, min, true);
                            int lastSelectedPosition = watermarkAdapter.getSelectedPosition();
                            if (lastSelectedPosition != -1) {
                                AnalyticsLogger.getInstance().logWaterPreviewClickDatepicker(WatermarkUtils.getWatermarkId(lastSelectedPosition));
                            }
                            dateOrTimeChanged = true;
                        }
                    });
                    dateDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                if (textDialog != null && textDialog.isShowing()) {
                    textDialog.dismiss();
                }

                // Seeded with the current mood text; onDone updates both the displayed text and
                // the view's mood field.
                textDialog = new EditDescDialog(this, watermarkComposeView.getMoodText());
                textDialog.setCallback(new EditDescDialog.DoneCallback() {
                    @Override
                    public void onDone(String text) {
                        watermarkComposeView.setMood(text, true);
                        watermarkComposeView.mood = text;
                        int lastSelectedPosition = watermarkAdapter.getSelectedPosition();
                        if(lastSelectedPosition != -1) {
                            AnalyticsLogger.getInstance().logWaterPreviewClickText(WatermarkUtils.getWatermarkId(lastSelectedPosition));
                        }
                    }
                });
                textDialog.show();
                break;
            case 2:
                if (textDialog != null && textDialog.isShowing()) {
                    textDialog.dismiss();
                }

                // Seeded with the current address text; a manual edit overwrites both the
                // displayed address and the stored address field.
                textDialog = new EditDescDialog(this, watermarkComposeView.getAddressText());
                textDialog.setCallback(new EditDescDialog.DoneCallback() {
                    @Override
                    public void onDone(String text) {
                        watermarkComposeView.setAddress(text, true);
                        watermarkComposeView.address = text;
                        int lastSelectedPosition = watermarkAdapter.getSelectedPosition();
                        if(lastSelectedPosition != -1) {
                            AnalyticsLogger.getInstance().logWaterPreviewClickLocation(WatermarkUtils.getWatermarkId(lastSelectedPosition));
                        }
                    }
                });
                textDialog.show();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        AnalyticsLogger.getInstance().sendEvent("water_preview_exit", null);
        // pendingIndex is only set in onPositionChanged from a non-null currentWatermark, so a
        // bean exists here.
        if (pendingIndex != -1) {
            currentWatermark.position = pendingIndex;
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so a missing bitmap finishes the activity before its layout
        // is inflated.
        loadSourceBitmap();
        super.onCreate(savedInstanceState);
        setStatusBarStyle(getResources().getColor(com.sweet.foryou.camera.R.color.white));
        setContentView(R.layout.activity_water_mark);
        ButterKnife.bind(this);
        // Location is refreshed before setupViews registers the callback that receives the result.
        LocationHelper.refreshLocation(true);
        setupViews();
    }

    /**
     * Open dialogs are dismissed so they are not left attached to a destroyed window. The location
     * callback is removed by class key, matching how it was added.
     */
    @Override
    protected void onDestroy() {
        if (dateDialog != null && dateDialog.isShowing()) {
            dateDialog.dismiss();
        }
        if (textDialog != null && textDialog.isShowing()) {
            textDialog.dismiss();
        }
        LocationHelper.getInstance().removeLocationCallback(WaterMarkActivity.class);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 90 is the one handled here. An empty result array is treated like a denial
        // and shows the error toast.
        if (requestCode == 90) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LocationHelper.getInstance().startLocationUpdates();
            } else {
                ConfirmDialog.showToastCenter(this, getString(R.string.location_permission_error));
            }
        }
    }
}
