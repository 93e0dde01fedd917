/*
 * Runs a photo editing screen. A preview fragment (VideoFragment) renders the image with effects,
 * and a bottom TabLayout creates one editing panel per tab on first use. One EditDataManager is
 * shared by the preview and every panel. Setup is deferred: initListeners sends a message to
 * DelayedTaskHelper, and its handleMessage runs initData2, which reads the image size, builds the
 * ClipInfo, adds the preview and builds the tabs; panel 0 appears once the preview reports it is
 * ready. Panels report edits through the EditCallback methods, which forward them to the preview,
 * while sub-screens return through onActivityResult and PhotoResultEvent posts close the screen
 * after a save.
 */
package com.belbenia.old.white.happy.module.edit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sweet.foryou.camera.R;
import com.google.android.material.tabs.TabLayout;
import com.belbenia.old.white.happy.MainApplication;
import com.belbenia.old.white.happy.engine.edit.EditDataManager;
import com.belbenia.old.white.happy.engine.edit.EditEffectManager;
import com.belbenia.old.white.happy.engine.render.adjust.AdjustParams;
import com.belbenia.old.white.happy.common.ad.MainProcessHelper;
import com.belbenia.old.white.happy.common.base.BaseActivity;
import com.belbenia.old.white.happy.common.bean.AnalyticsPosition;
import com.belbenia.old.white.happy.common.bean.ComposerNode;
import com.belbenia.old.white.happy.common.bean.EffectSaveBean;
import com.belbenia.old.white.happy.common.bean.dataInfo.ClipInfo;
import com.belbenia.old.white.happy.common.bean.event.PhotoResultEvent;
import com.belbenia.old.white.happy.common.bean.event.StickerManagerEvent;
import com.belbenia.old.white.happy.common.utils.ActivityNavigator;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.common.utils.ConfirmDialog;
import com.belbenia.old.white.happy.common.utils.DelayedTaskHelper;
import com.belbenia.old.white.happy.common.utils.FileSizeUtils;
import com.belbenia.old.white.happy.common.utils.LoadingDialogs;
import com.belbenia.old.white.happy.common.utils.Logger;
import com.belbenia.old.white.happy.module.capture2.BeautyPrefs;
import com.belbenia.old.white.happy.module.capture2.view.ScaleRelativeLayout;
import com.belbenia.old.white.happy.module.colorplus.ColorPlusUtils;
import com.belbenia.old.white.happy.module.edit.beauty.BeautyFragment;
import com.belbenia.old.white.happy.module.edit.clipEdit.correctionColor.CorrectionColorFrament;
import com.belbenia.old.white.happy.module.edit.filter.FilterFragment;
import com.belbenia.old.white.happy.module.edit.sticker.ChartletFragment;
import com.belbenia.old.white.happy.module.edit.clipEdit.photo.ClipPhotoFragment;
import com.belbenia.old.white.happy.module.edit.sticker.StickerFragment;
import com.belbenia.old.white.happy.module.edit.view.CallbackableRelativeLayout;
import com.belbenia.old.white.happy.module.edit.view.EditWatermarkView;
import com.belbenia.old.white.happy.module.edit.view.UnblockImageView;
import com.belbenia.old.white.happy.module.gallery.model.GalleryTab;
import com.belbenia.old.white.happy.module.main.MainActivity;
import com.belbenia.old.white.happy.module.other.PhotoResultActivity;
import com.belbenia.old.white.happy.module.utils.AdConfig;
import com.belbenia.old.white.happy.module.utils.EffectCache;
import com.belbenia.old.white.happy.module.utils.MediaUtils;
import com.belbenia.old.white.happy.module.utils.WatermarkStickerManager;
import com.belbenia.old.white.happy.module.watermark.settings.WatermarkBean;
import com.belbenia.old.white.happy.module.watermark.view.EditableWatermarkImageView;

import java.util.HashMap;

import me.jessyan.autosize.internal.CancelAdapt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 图片编辑页面
 */
public class MediaMakerActivity extends BaseActivity implements CancelAdapt, BaseEditFragment.EditCallback,
        VideoFragment.EditCallback, EditableWatermarkImageView.OnSizeChangeListener, DelayedTaskHelper.HandlerCallback {

    /**
     * Current edit snapshot. saveClipInfo links a new ClipInfo after it in both directions (next
     * and previous) and then moves this field to the new node, so the field always points at the
     * newest snapshot.
     */
    private ClipInfo clipInfo;
    /**
     * Effect state shared by the preview and all panels. It is created in initData2, so it is null
     * until the deferred init has run; logEditResult and setFilterIntensity check for that case.
     */
    private EditDataManager effectManager;
    private boolean fromCaptureEdit = false; // 捕获页面编辑跳转的

    /**
     * Public and not assigned within this class. onSaveResult passes it to the result screen, and
     * handleRequestEvent puts it in the result intent as "grabPath".
     */
    public String resultPath;

    private TabLayout bottomTabLayout; // 底部tabs
    private FrameLayout videoLayout; // 视频播放view

    private FrameLayout editContainer; // 页面容器

    private View assetListLine;
    /**
     * Panel currently shown. showEditFragment hides it before showing the next one, so switching
     * tabs leaves earlier panels attached but hidden.
     */
    private BaseEditFragment currentFragment = null; // 当前选中的fragment

    private CallbackableRelativeLayout parentView;
    private EditWatermarkView customWatermark;
    private ViewStub photoResultViewStub;
    private WatermarkBean colorBean;

    /**
     * Pixel size of the source image, read in initData2 without decoding pixels and sent with the
     * analytics event.
     */
    private int originWidth, originHeight;
    /**
     * Height divided by width, e.g. a 4000 wide by 3000 high image gives 0.75. The value is passed
     * to ClipInfo and to the preview's setScale.
     */
    private float scaleRatio = 1.0F; // 图片高宽比

    /**
     * Created in initVideoFragment. Most callbacks below use it without a null check, so they are
     * expected to run only after initData2.
     */
    private VideoFragment videoFragment;
    private ScaleRelativeLayout watermarkLayout;
    private View watermarkBottomBg; // 水印底部背景
    private RelativeLayout parentBloomWatermark; // bloom水印的父布局
    private UnblockImageView bloomWatermark; // bloom水印
    private AdjustParams adjustParams;

    /**
     * Read from the "keyEditCode" extra in onAttachedToWindow. A value of 5 skips creating the
     * loading dialog, and the value is logged as "intentCode".
     */
    private int editCode = 0; // 编辑入口类型
    private int currentTab = 0;
    /**
     * Set from currentTab on each tab change, so onActivityResult can reselect the tab that was
     * open before the watermark screen.
     */
    private int lastTab = 0; // 记录上次的TAB

    /**
     * When greater than zero, back and close ask for confirmation instead of leaving the screen
     * directly.
     */
    private int editDepth = 0;

    /**
     * Empty by default; onCreate fills it from saved state or from the launching intent.
     */
    private String mediaPath = ""; // 图片或视频路径
    private ProgressDialog progressDialog; // 加载Dialog
    /**
     * Deferred setup: initListeners sends message 0, and handleMessage then calls initData2 on a
     * later message-loop turn.
     */
    private DelayedTaskHelper uiHandler = new DelayedTaskHelper(this);

    /**
     * 保存结果
     *
     * @param justRewards
     */
    private void openPhotoResult(String grabPath, boolean justRewards) {
        // Opens nothing until initViews has found the stub and the path is non-empty.
        if (photoResultViewStub == null || TextUtils.isEmpty(grabPath)) {
            return;
        }
        // The interstitial is shown only when config enables it and the save was not a
        // rewards-only save.
        boolean showInterstitialAd = AdConfig.getInstance().isPhotoSaveInterstitialEnabled() && !justRewards;
        PhotoResultActivity.start(this, 1, grabPath, "image/*", fromCaptureEdit, null, showInterstitialAd, false);
    }

    /**
     * TAB的item的标题
     *
     * @param title
     * @return
     */
    private View createTabView(String title) {
        // Plain custom tab view. Its text colour is switched by hand between the normal and
        // selected colours in the tab listener and in initTabs.
        final TextView tv = new TextView(this);
        tv.setBackground(null);
        tv.setTextSize(14);
        tv.setTypeface(Typeface.DEFAULT_BOLD);
        tv.setTextColor(getResources().getColor(R.color.edit_tab_text_normal));
        tv.setText(title);
        return tv;
    }

    /**
     * TAB初始化
     */
    private void initTabs() {
        // One tab per entry from getEditTabs. A tab's position is the index that showEditFragment
        // switches on and also uses as the fragment tag.
        for (GalleryTab tab : FileSizeUtils.getEditTabs()) {
            bottomTabLayout.addTab(bottomTabLayout.newTab().setCustomView(createTabView(getString(tab.textRes))));
        }
        bottomTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Stores the tab being left before updating currentTab.
                lastTab = currentTab;
                currentTab = tab.getPosition();
                showEditFragment(currentTab);
                final TextView tv = (TextView) tab.getCustomView();
                tv.setTextColor(getResources().getColor(R.color.edit_tab_text_selected));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                final TextView tv = (TextView) tab.getCustomView();
                tv.setTextColor(getResources().getColor(R.color.edit_tab_text_normal));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // TabLayout selects the first tab itself when it is added, which happens before the
        // listener is attached. For index 0, select() then only fires the empty onTabReselected,
        // so the selected colour is set directly below; panel 0 is shown later by the preview's
        // ready callback.
        final TabLayout.Tab currentTab = bottomTabLayout.getTabAt(this.currentTab);
        currentTab.select();
        final TextView tv = (TextView) currentTab.getCustomView();
        tv.setTextColor(getResources().getColor(R.color.edit_tab_text_selected));
    }

    /**
     * fragment的展示
     *
     * @param currentTab
     */
    private void showEditFragment(int currentTab) {
        // Panels are kept in the fragment manager under the tab index as tag. Returning to a tab
        // reuses that instance, so its state survives tab switches.
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(String.valueOf(currentTab));
        BaseEditFragment editFragment;
        if (fragment instanceof BaseEditFragment) {
            editFragment = (BaseEditFragment) fragment;
        } else {
            // Index 5 creates no panel; it re-renders the preview and returns with the current
            // panel still visible. Unknown indexes return without changing anything.
            switch (currentTab) {
                case 0:
                    editFragment = new CorrectionColorFrament();
                    ((CorrectionColorFrament) editFragment).setEditor(adjustParams);
                    assetListLine.setVisibility(View.GONE);
                    break;
                case 2:
                    editFragment = new FilterFragment();
                    assetListLine.setVisibility(View.GONE);
                    break;
                case 3:
                    editFragment = new BeautyFragment();
                    // The beauty panel always pushes the current beauty parameters to the preview
                    // when it is first created.
                    videoFragment.applyBeautyParams();
                    assetListLine.setVisibility(View.GONE);
                    break;
                case 1:  //prop
                    editFragment = new StickerFragment();
                    // The sticker tab reapplies beauty parameters only while canEdit returns true.
                    if (canEdit()) {
                        videoFragment.applyBeautyParams();
                    }
                    assetListLine.setVisibility(View.GONE);
                    break;
                case 4: // 贴纸
                    editFragment = new ChartletFragment();
                    // The chartlet panel needs the image size plus the preview's offset, width and
                    // height to place overlays over the rendered picture.
                    watermarkLayout.setOriginVideoWH(videoFragment.imageSize);
                    ((ChartletFragment) editFragment).configure(watermarkLayout,
                            videoFragment.previewOffset, videoFragment.previewWidth, videoFragment.previewHeight);
                    assetListLine.setVisibility(View.GONE);
                    break;
                case 5:  // 选择框
                    refreshVideoState();
                    return;
                case 6:  // 裁剪
                    editFragment = new ClipPhotoFragment();
                    assetListLine.setVisibility(View.GONE);
                    break;
                default:
                    return;
            }
            // commitAllowingStateLoss does not throw if state was already saved, but such a change
            // can be lost when the activity is recreated.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(com.sweet.foryou.camera.R.id.edit_container, editFragment, String.valueOf(currentTab))
                    .commitAllowingStateLoss();
        }
        // The outgoing panel is only hidden, not removed, which keeps it available for reuse by
        // tag.
        if (this.currentFragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .hide(this.currentFragment)
                    .commitAllowingStateLoss();
        }

        // Wiring runs on every show, including reused panels, so each visible panel holds the
        // current manager, listener and preview.
        if (editFragment != null) {
            this.currentFragment = editFragment;
            editFragment.setEditDataManager(effectManager);
            this.currentFragment.setEditListener(this);
            this.currentFragment.setVideoFragment(videoFragment);
            getSupportFragmentManager()
                    .beginTransaction()
                    .show(this.currentFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * 是否可以编辑
     */
    @Override
    public boolean canEdit () {
        // Tag "3" is the beauty tab. Until that panel has been created, editing is allowed;
        // afterwards the result follows the beauty panel's visibility flag.
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(String.valueOf(3));
        if (fragment instanceof BeautyFragment) {
            return ((BeautyFragment) fragment).isBeautyPanelVisible();
        }
        return true;
    }

    /**
     * ClipInfo的初始化
     */
    private void initData2() {
        // Must exist before initVideoFragment, which hands it to the preview through
        // setEffectEngine.
        effectManager = new EditEffectManager(this);

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decode: it fills outWidth and outHeight without allocating a bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mediaPath, options);
        originWidth = options.outWidth;
        originHeight = options.outHeight;
        scaleRatio = originHeight / (float) originWidth;
        this.clipInfo = ClipInfo.initDefaultClipInfo(mediaPath, scaleRatio);

        // A stored watermark config overrides the default watermark bean of the new ClipInfo.
        WatermarkBean waterMarkBean = ColorPlusUtils.getWatermarkConfig();
        if (waterMarkBean != null) {
            clipInfo.bean.copyFrom(waterMarkBean);
        }

        // Created before the preview so setBeautyRenderer and the tab 0 panel's setEditor receive
        // the same instance.
        adjustParams = new AdjustParams();
        initVideoFragment(fromCaptureEdit, editCode);

        // Tabs are built after the preview exists, because selecting a tab can call into
        // videoFragment.
        initTabs();
        Bundle bundle = new Bundle();
        bundle.putInt("intentCode", editCode);
        AnalyticsLogger.getInstance().sendEvent("retouch_select_photo", bundle);
    }


    /**
     * 初始化预览Fragment
     */
    private void initVideoFragment(boolean fromCaptureEdit, int imageType) {
        // The bloom watermark shows only when the preference is on and the watermark bean has no
        // style; any styleId other than -1 turns it off.
        boolean isWaterTypeBloom = BeautyPrefs.bloomWatermark;
        if (clipInfo != null)
            isWaterTypeBloom = clipInfo.bean.styleId != -1 ? false : isWaterTypeBloom;
        videoFragment = new VideoFragment();
        // These views come from initViews, which therefore has to run before this method.
        videoFragment.bottomSpace = watermarkBottomBg;
        videoFragment.photoLayout = watermarkLayout;
        videoFragment.watermarkView = customWatermark;
        videoFragment.bottomContainer = parentView;
        videoFragment.previewContainer = parentBloomWatermark;
        videoFragment.unblockImage = bloomWatermark;
        videoFragment.setWatermarkVisible(isWaterTypeBloom);

        if (clipInfo != null) {
            videoFragment.watermarkParams = clipInfo.bean;
        }
        // The default panel is shown only after the preview signals it is ready, not directly
        // during setup.
        videoFragment.setReadyListener(new VideoFragment.ReadyListener() {
            @Override
            public void onReady() {
                showEditFragment(0);   // 默认显示点击调整
            }
        });

        videoFragment.setEffectEngine(effectManager);
        videoFragment.setImagePath(mediaPath);
        videoFragment.setEditCallback(this);
        Logger.log("initVideoFragment scaleRadio = " + scaleRatio);
        videoFragment.setScale(scaleRatio);
        videoFragment.setBeautyRenderer(adjustParams);
        Bundle bundle = new Bundle();
        bundle.putInt("titleHeight", 0);
        // Tells the preview how much height the bottom tabs occupy, based on their layout params.
        bundle.putInt("bottomHeight", bottomTabLayout.getLayoutParams().height);
        bundle.putBoolean("playBarVisible", true);
        bundle.putBoolean("voiceButtonVisible", true);
        videoFragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction()
                .add(com.sweet.foryou.camera.R.id.video_layout, videoFragment)
                .commitAllowingStateLoss();
        getSupportFragmentManager().beginTransaction()
                .show(videoFragment);

    }

    /**
     * 刷新视频的状态
     */
    private void refreshVideoState() {
        // Does nothing before clipInfo exists. It hides the bloom watermark when that preference
        // is on, then re-renders only if the clip has a file path.
        if (clipInfo != null) {
            if (BeautyPrefs.bloomWatermark) {
                videoFragment.setWatermarkVisible(false);
            }
            if (!TextUtils.isEmpty(clipInfo.getFilePath())) {
                videoFragment.takePictureAndRender(true);
            }
        }
    }

    /**
     * 尺寸变化
     *
     * @param x
     * @param y
     */
    @Override
    public void onSize(int x, int y) {
        if (videoFragment != null) {
            // Posted so the preview refreshes after the current layout pass, once the parent has
            // its new size.
            parentView.post(() -> videoFragment.refreshLayout());
        }
    }

    @Override
    public void updateFloatValue(String compose, String str, float progress) {
        // Forwards a panel's float parameter change for a composer node to the preview.
        videoFragment.updateComposerNode(compose, str, progress);
    }

    public int getEditCode() {
        return editCode;
    }

    /**
     * DIALOG隐藏
     */
    public void dismissProgress() {
        // Checked again inside the runnable, because it may run later on the UI thread, after the
        // dialog was already dismissed or cleared.
        if (progressDialog != null && progressDialog.isShowing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * 美颜调节
     *
     * @param material
     * @param param
     * @param value
     */
    @Override
    public void updateBoolValue(String material, String param, boolean value) {
        videoFragment.setBeautyParam(material, param, value);
    }

    @Override
    public void handleMessage(Message msg) {
        // Any message starts the deferred setup; initListeners sends only message 0.
        initData2();
    }

    /**
     * Firebase上传
     */
    public void logEditResult(boolean b) {
        // Collects rounded beauty values, the sticker and filter ids, the scale and the original
        // and current image sizes. It sends them as a save event when b is true and as a return
        // event otherwise.
        Logger.log("logFireBase >>>>>>>>>>>>>>");
        Bundle filterBundle = new Bundle();
        // Without a manager, only the scale and size fields are logged.
        if (this.effectManager != null) {
            filterBundle.putDouble("strength", roundTwoDecimals(effectManager.getComposerValue("smooth")));
            filterBundle.putDouble("whiten", roundTwoDecimals(effectManager.getComposerValue("whiten")));
            filterBundle.putDouble("cheekThinning", roundTwoDecimals(effectManager.getComposerValue("Internal_Deform_Overall")));
            filterBundle.putDouble("eyeEnlarging", roundTwoDecimals(effectManager.getComposerValue("Internal_Deform_Eye")));
            filterBundle.putDouble("forhead", roundTwoDecimals(effectManager.getComposerValue("Internal_Deform_Forehead")));
            filterBundle.putDouble("chin", roundTwoDecimals(effectManager.getComposerValue("Internal_Deform_Chin")));
            filterBundle.putDouble("nose", roundTwoDecimals(effectManager.getComposerValue("Internal_Deform_Nose")));
            filterBundle.putDouble("pouch", roundTwoDecimals(effectManager.getComposerValue("BEF_BEAUTY_REMOVE_POUCH")));
            filterBundle.putDouble("teeth", roundTwoDecimals(effectManager.getComposerValue("BEF_BEAUTY_WHITEN_TEETH")));
            filterBundle.putDouble("smilefolds", roundTwoDecimals(effectManager.getComposerValue("BEF_BEAUTY_SMILES_FOLDS")));
            effectManager.fillAnalytics(filterBundle);

            EffectSaveBean stickerEffectBean = this.effectManager.getStickerEffect();
            // An empty id is logged when no sticker is selected, so the key is present in every
            // event.
            if (stickerEffectBean != null && !TextUtils.isEmpty(stickerEffectBean.uid)) {
                filterBundle.putString("sceneId", stickerEffectBean.uid);
            } else {
                filterBundle.putString("sceneId", "");
            }

            EffectSaveBean filterEffectBean = this.effectManager.getFilterEffect();
            if (filterEffectBean != null && !TextUtils.isEmpty(filterEffectBean.uid)) {
                filterBundle.putString("filterId", filterEffectBean.uid);
            } else {
                filterBundle.putString("filterId", "");
            }
        }


        // Reads videoFragment with no null check, so this must run after setup.
        filterBundle.putFloat("clip_ratio",videoFragment.getScale());
        filterBundle.putInt("orginWidth", originWidth);
        filterBundle.putInt("orginHeight", originHeight);

        // Measures the preview's current image file, which can differ from the original after
        // cropping.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(videoFragment.getImagePath(), options);
        filterBundle.putInt("currentWidth", options.outWidth);
        filterBundle.putInt("currentHeight", options.outHeight);

        if (b) {
            AnalyticsLogger.getInstance().sendEvent("retouch_click_save_button", filterBundle);
        } else {
            AnalyticsLogger.getInstance().sendEvent("retouch_click_return_button", filterBundle);
        }
    }


    public double roundTwoDecimals(double value) {
        // Math.round returns a long, so it is cast before dividing to keep the decimals, e.g.
        // 0.456 becomes 45.6, rounds to 46, and gives 0.46.
        return (double) Math.round(value * 100) / 100;
    }

    /**
     * 选择了水印
     */
    public void onWatermarkPicked(Bitmap watermark) {
        // Runs on the UI thread and is skipped once the activity is gone.
        runOnUiThread(() -> {
            if (!MediaUtils.isActivityGone(this)) {
                AnalyticsLogger.getInstance().logEvent("retouch_click_water");
                // Keeps the global watermark config in colorBean, because the watermark screen
                // works on a global copy of this clip's bean; onActivityResult puts colorBean back
                // afterwards.
                colorBean = ColorPlusUtils.getWatermarkConfig();
                ColorPlusUtils.setWatermarkConfig(new WatermarkBean().copyFrom(clipInfo.bean));
                ActivityNavigator.setLastClickTime(0L);
                ColorPlusUtils.setCachedBitmap(watermark);
                ActivityNavigator.startWaterMark(this, null, 1);
            }
        });
    }

    /**
     * 赋值当前的clipInfo 修改水印信息
     */
    public void saveClipInfo() {
        // Appends a snapshot to the ClipInfo chain. If the preview now shows a different file, the
        // snapshot starts from defaults and all effects and adjustments are reset; otherwise it
        // copies the current effect state.
        String imagePath;
        ClipInfo nextClipInfo;
        EffectSaveBean filterEffectBean;
        if (effectManager != null && clipInfo != null) {
            imagePath = videoFragment.getImagePath();
            // A changed path means the preview image was replaced, so effects built for the old
            // image are cleared.
            if (!clipInfo.getFilePath().equals(imagePath)) {
                nextClipInfo = ClipInfo.initDefaultClipInfo(imagePath, videoFragment.getScale());
                effectManager.reset();
                adjustParams.reset();
            } else {
                nextClipInfo = new ClipInfo();
                nextClipInfo.setFilePath(imagePath);
                // Path nodes are copied into a new map owned by the snapshot.
                HashMap<String, String> pathNodes = new HashMap<>();
                pathNodes.putAll(effectManager.getPathNodes());
                nextClipInfo.setPathNodes(pathNodes);
                // Defaults go in first and current nodes override matching keys, so beauty items
                // never touched keep their default values.
                HashMap<String, ComposerNode> beautyParms = ClipInfo.initDefaultBeauty();
                beautyParms.putAll(effectManager.getBeautyNodes());
                nextClipInfo.setBeautyParms(beautyParms);
                EffectSaveBean stickerEffectBean = effectManager.getStickerEffect();
                EffectSaveBean bean = null;
                if (stickerEffectBean != null) {
                    // New bean carrying uid, path and scale from the current sticker effect.
                    bean = new EffectSaveBean(stickerEffectBean.uid, stickerEffectBean.path);
                    bean.setScale(stickerEffectBean.getScale());
                }
                nextClipInfo.setStickerEffectBean(bean);
                filterEffectBean = effectManager.getFilterEffect();
                EffectSaveBean bean1 = null;
                if (filterEffectBean != null) {
                    // New bean carrying uid, path and intensity from the current filter.
                    bean1 = new EffectSaveBean(filterEffectBean.uid, filterEffectBean.path, filterEffectBean.intensity);
                }
                nextClipInfo.setFilterEffectBean(bean1);
                // The five colour adjustment values are stored by name.
                HashMap<String, Float> adJustParms = new HashMap<>();
                adJustParms.put("Brightness", adjustParams.getBrightness());
                adJustParms.put("Contrast", adjustParams.getContrast());
                adJustParms.put("Saturation", adjustParams.getSaturation());
                adJustParms.put("Amount", adjustParams.getAmount());
                adJustParms.put("Degree", adjustParams.getDegree());
                nextClipInfo.setAdJustParms(adJustParms);
                nextClipInfo.setScaleRadio(videoFragment.getScale());
            }
            // In both branches the watermark comes from the preview's current parameters.
            nextClipInfo.bean = videoFragment.watermarkParams;
            // Links old and new nodes both ways, then makes the new node current.
            clipInfo.setNextClipInfo(nextClipInfo);
            nextClipInfo.setPreClipInfo(clipInfo);
            clipInfo = nextClipInfo;
        }
    }

    /**
     * 图片保存传递参数
     */
    @Override
    public Bundle getSaveArgs() {
        // Builds a type from the static locked or paid state of the sticker and filter panels:
        // "pic_both", "pic_sticker", "pic_filter", or an empty string. Each uid stays empty when
        // its effect is not counted.
        boolean hasSticker = StickerFragment.isCurrentEffectLocked();
        boolean hasFilter = FilterFragment.needsPayment();
        String type = "";
        String uid = "";
        String effectUid = "";
        if (hasSticker && hasFilter) {
            type = "pic_both";
            uid = StickerFragment.selectedEffect.uid;
            effectUid = FilterFragment.selectedItem.getUuid();
        } else if (hasSticker) {
            type = "pic_sticker";
            uid = StickerFragment.selectedEffect.uid;
        } else if (hasFilter) {
            type = "pic_filter";
            effectUid = FilterFragment.selectedItem.getUuid();
        }
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("stickerUid", uid);
        bundle.putString("filterUid", effectUid);
        return bundle;
    }

    /**
     * Beauty 更新
     *
     * @param progress
     */
    @Override
    public void onProgressChanged(float progress) {
        videoFragment.setBeautyLevel(progress);
    }

    /**
     * 美容重置
     */
    @Override
    public void onEditReset() {
        videoFragment.resetEffects();
    }

    /**
     * 关闭页面时的过渡动画
     */
    @Override
    public void finish() {
        super.finish();
        // Applies the custom exit transition on every finish, including finishes triggered
        // elsewhere.
        overridePendingTransition(com.sweet.foryou.camera.R.anim.enter_anim, com.sweet.foryou.camera.R.anim.out_anim);
    }

    /**
     * 收到事件后的回调
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRequestEvent(final PhotoResultEvent event) {
        final int type = event.type;
        // Types 0 and 1 return the result path to the caller and close. Type 2 goes home. Other
        // types are ignored.
        if (type == 0 || type == 1) {
            final Intent intent = new Intent();
            intent.putExtra("grabPath", resultPath);
            setResult(Activity.RESULT_OK, intent);
            ConfirmDialog.showToastCenter(getApplicationContext(), getString(com.sweet.foryou.camera.R.string.snakebar_save));
            logEditResult(true);
            finish();
        } else if (type == 2) {
            Intent homeIntent = new Intent(MainApplication.getInstance(), MainActivity.class);
            // Required because the activity is started from the application context, not from an
            // activity.
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MainApplication.getInstance().startActivity(homeIntent);
            if (AdConfig.getInstance().isResultHomeInterstitialEnabled()) {
                ActivityNavigator.startInterstitialAd("show_ad_edit_home");
                overridePendingTransition(com.sweet.foryou.camera.R.anim.enter_anim, com.sweet.foryou.camera.R.anim.out_anim);
            }
            logEditResult(true);
            // Avoids finishing twice if the screen is already closing.
            if (!isFinishing() && !isDestroyed()) {
                finish();
                overridePendingTransition(com.sweet.foryou.camera.R.anim.enter_anim, com.sweet.foryou.camera.R.anim.out_anim);
            }
        }
    }

    @Override
    public void onEffectSaved(EffectSaveBean effectSaveBean) {
        videoFragment.applyEffect(effectSaveBean);
    }

    /**
     * 返回上一个页面
     */
    @Override
    public void onCloseClicked() {
        // Asks for confirmation only when edits exist and the preview layout is visible. The
        // negative callback closes the screen and the positive one leaves the user in the editor.
        if (editDepth > 0 && videoLayout.getVisibility() == View.VISIBLE) {
            new ConfirmDialog(this,
                    getString(com.sweet.foryou.camera.R.string.common_tip_title),
                    getString(com.sweet.foryou.camera.R.string.edit_cancel_tip),
                    getString(com.sweet.foryou.camera.R.string.cancel),
                    getString(com.sweet.foryou.camera.R.string.quit),
                    new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onNegativeClick() {
                            MediaMakerActivity.this.finish();
                            overridePendingTransition(com.sweet.foryou.camera.R.anim.enter_anim, com.sweet.foryou.camera.R.anim.out_anim);
                        }

                        @Override
                        public void onPositiveClick() {

                        }
                    }).show();
        } else {
            // Otherwise the normal back handling decides.
            onBackPressed();
        }
    }

    @Override
    public void onEffectApplied(EffectSaveBean effect) {
        // Forwards an applied effect to the preview as an update.
        videoFragment.updateEffect(effect);
    }

    /**
     * 选了风格（美颜页的风格面板）时，滤镜由风格决定，不能单独选
     */
    @Override
    public boolean shouldBlockFilter() {
        // True exactly when canEdit is false.
        return !canEdit();
    }

    /**
     * 调整当前滤镜强度（0-1）
     */
    @Override
    public void setFilterIntensity(float intensity) {
        // Does nothing before initData2 has created the manager.
        if (effectManager == null) {
            return;
        }
        // read on the GL thread, after the filter just chosen (setFilterEffect) is on effectManager
        videoFragment.mLiveWindow.queueEvent(() -> {
            EffectSaveBean filter = effectManager.getFilterEffect();
            // A null filter means none is selected, so the intensity change is dropped.
            if (filter != null) {
                videoFragment.updateEffect(new EffectSaveBean(filter.uid, filter.path, intensity));
            }
        });
    }

    /**
     * 选中/取消滤镜
     */
    @Override
    public void setFilterEffect(EffectSaveBean effectSaveBean) {
        // Forwards a panel's filter selection or removal straight to the preview.
        videoFragment.updateEffect(effectSaveBean);
    }


    /**
     * 水印恢复处理
     * 贴纸恢复处理
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1011 is the return from the watermark screen, which first reselects the tab that
        // was open before it.
        if (requestCode == 1011) {
            if (bottomTabLayout != null) {
                final TabLayout.Tab tab = bottomTabLayout.getTabAt(lastTab);
                if (tab != null) {
                    tab.select();
                } else {
                    AnalyticsLogger.getInstance().logEvent(AnalyticsPosition.MEDIAMAKER_NULL_TABAT);
                }
            } else {
                AnalyticsLogger.getInstance().logEvent(AnalyticsPosition.MEDIAMAKER_NULL_TABLAYOUT);
            }
            // Shows a loading dialog while the watermark state is updated synchronously, then
            // dismisses it at the end.
            final ProgressDialog cpd = LoadingDialogs.createRotatingDialog(this, true);
            // Result 1021 means the watermark changed, so the preview adopts the global config and
            // relays out.
            if (resultCode == 1021) {
                final WatermarkBean bean = ColorPlusUtils.getWatermarkConfig();
                if (videoFragment != null) {
                    videoFragment.watermarkParams = bean;
                    videoFragment.refreshLayout();
                }
            }
            if (videoFragment != null) {
                final WatermarkBean bean = videoFragment.watermarkParams;
                // A styled watermark hides the bloom watermark; with no style, the preference
                // decides.
                if (bean != null && bean.styleId != -1) {
                    videoFragment.setWatermarkVisible(false);
                } else if (BeautyPrefs.bloomWatermark) {
                    videoFragment.setWatermarkVisible(true);
                }
            }
            // Puts back the global watermark config saved in onWatermarkPicked.
            ColorPlusUtils.setWatermarkConfig(colorBean);
            if (!MediaUtils.isActivityGone(this)) {
                // Records the possibly changed watermark as a new ClipInfo snapshot.
                saveClipInfo();
            }
            cpd.dismiss();
        } else if (requestCode == 145) {
            // Result 146 re-applies the cached prop names to the sticker panel if it is current.
            // It then posts StickerManagerEvent when a watermark sticker is pending, or clears the
            // cached names otherwise.
            if (resultCode == 146) {
                final BaseEditFragment editFragment = currentFragment;
                if (editFragment instanceof StickerFragment) {
                    ((StickerFragment) editFragment).applyPropFilter(true, EffectCache.getNames());
                }
                if (WatermarkStickerManager.getInstance().isPending()) {
                    EventBus.getDefault().post(new StickerManagerEvent());
                } else {
                    EffectCache.setNames(null);
                }
            }
        }
    }

    /**
     * 读取编辑类型并创建加载框
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Edit code 5 skips the loading dialog.
        editCode = getIntent().getIntExtra("keyEditCode", 0);
        if (getEditCode() == 5) {
            return;
        }
        // Created but not shown here; dismissProgress and onDestroy close it if it is showing.
        progressDialog = LoadingDialogs.createLoadingViewDialog(this, true);
    }

    /**
     * 未编辑时直接返回，否则弹出确认框
     */
    @Override
    public void onBackPressed() {
        // Without edits it leaves directly. With edits it shows the confirmation and logs the
        // return event.
        if (editDepth <= 0) {
            releaseResources();
            super.onBackPressed();
            overridePendingTransition(com.sweet.foryou.camera.R.anim.enter_anim, com.sweet.foryou.camera.R.anim.out_anim);
        } else {
            onCloseClicked();
            logEditResult(false);
        }
    }

    /**
     * 入参
     * 注册EventBus
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if an already registered subscriber registers again, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        MainProcessHelper.getInstance().notifyAdClosed();
        // After recreation, the saved path and flag take precedence over the launching intent.
        if (savedInstanceState != null) {
            fromCaptureEdit = savedInstanceState.getBoolean("fromCaptureEdit");
            mediaPath = savedInstanceState.getString("orginMediaPath");
        } else {
            fromCaptureEdit = getIntent().getBooleanExtra("keyCaptureEdit", false);
            mediaPath = getIntent().getStringExtra("keyMediaPath");
        }
        // Every creation starts on tab 0.
        currentTab = 0;
    }

    /**
     * 注销EventBus
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed so the dialog window does not outlive the activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Clears the static sticker selection that getSaveArgs reads, so a later editor does not
        // see a stale choice.
        StickerFragment.selectedEffect = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 路径存储
     * @param outState
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Only the path and capture flag are kept; the rest is rebuilt by the deferred setup.
        outState.putString("orginMediaPath", mediaPath);
        outState.putBoolean("fromCaptureEdit", fromCaptureEdit);
        Logger.log(" mediaMaker onSaveInstanceState orginMediaPath = " + mediaPath);
    }

    /**
     * 传递图片路径进入下一个页面
     * @param justRewards
     */
    @Override
    public void onSaveResult(boolean justRewards) {
        Logger.log("onClickSaveBar >>>>>>>>>> justRewards = " + justRewards);
        // Uses resultPath as the image to show on the result screen.
        openPhotoResult(resultPath, justRewards);
    }

    /**
     * 发送初始化消息
     */
    @Override
    protected void initListeners() {
        // Sends the message that makes handleMessage run initData2.
        uiHandler.sendEmptyMessage(0);
    }

    @Override
    public void onRefresh() {
        // Asks the preview to disable its filter.
        videoFragment.setFilterEnabled(false);
    }

    /**
     * 页面配置
     */
    @Override
    protected void initViews() {
        Logger.log("initViews>>>>>>>>>>>>>>>>>");
        // These views must be found before initData2, because initVideoFragment and
        // showEditFragment hand them on.
        bottomTabLayout = (TabLayout) findViewById(com.sweet.foryou.camera.R.id.bottom_tab_layout);
        videoLayout = (FrameLayout) findViewById(com.sweet.foryou.camera.R.id.video_layout);
        assetListLine = findViewById(com.sweet.foryou.camera.R.id.assetRecycleListLine);
        editContainer = (FrameLayout) findViewById(com.sweet.foryou.camera.R.id.edit_container);
        customWatermark = findViewById(com.sweet.foryou.camera.R.id.custom_watermark);
        parentView = findViewById(com.sweet.foryou.camera.R.id.parent_view);
        photoResultViewStub = findViewById(com.sweet.foryou.camera.R.id.photo_result_view_stub);
        watermarkLayout = findViewById(com.sweet.foryou.camera.R.id.watermark_layout);
        watermarkBottomBg = findViewById(com.sweet.foryou.camera.R.id.watermark_layout_bottom_bg);
        parentBloomWatermark = findViewById(com.sweet.foryou.camera.R.id.parent_bloom_watermark);
        bloomWatermark = findViewById(com.sweet.foryou.camera.R.id.bloom_watermark);
        // The watermark layout gets the bloom watermark view as its event view.
        watermarkLayout.setEventView(bloomWatermark);
        // Size changes of the parent view arrive in onSize, which refreshes the preview layout.
        parentView.setOnSizeChangeListener(this);
    }

    private void releaseResources() {

    }

    /**
     * 入参
     */
    @Override
    protected void initParams() {
    }

    @Override
    protected int getLayoutId() {
        // Layout that holds the view ids looked up in initViews.
        return com.sweet.foryou.camera.R.layout.activity_video_edit;
    }

    @Override
    protected void initData() {

    }
}
