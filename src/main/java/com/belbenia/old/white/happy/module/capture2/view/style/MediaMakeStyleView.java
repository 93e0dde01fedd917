/*
 * Style list for the editor's beauty panel that turns a chosen StyleBean into effect calls on the
 * VideoFragment supplied by a MediaHost. switchStyle follows one of three paths. An empty
 * styleName clears the style and restores default beauty values. A style that still needs
 * resources is downloaded first and applied on the main thread when the download is done. A ready
 * style is applied at once through the base class's applyStyle. switchStyle and each overridden
 * apply method return early unless isDelegateReady holds. currentStyle records the latest request,
 * so a late download result is applied only if its uid still matches.
 */
package com.belbenia.old.white.happy.module.capture2.view.style;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belbenia.old.white.happy.common.bean.EffectSaveBean;
import com.belbenia.old.white.happy.common.bean.style.StyleResponseBean;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.module.capture2.BeautyPrefs;
import com.belbenia.old.white.happy.module.edit.VideoFragment;
import com.belbenia.old.white.happy.module.utils.MediaUtils;
import com.belbenia.old.white.happy.module.utils.StyleResourceManager;

import app.recorder.storage.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片编辑页美颜面板里的风格列表：与拍摄页的 StyleCategoryView 相同，效果交给编辑页的 VideoFragment
 */
public class MediaMakeStyleView extends StyleBaseView {
    private MediaHost delegate;

    public MediaMakeStyleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(MediaHost delegate) {
        this.delegate = delegate;
        // With a live activity, the selection starts at the empty style bean rather than null, and
        // switchStyle compares new styles against it by uid.
        if (delegate != null && !MediaUtils.isActivityGone(delegate.getMediaMakerActivity())) {
            currentStyle = StyleResponseBean.getEmptyStyleBean();
        }
    }

    /**
     * Null when there is no delegate or the delegate gives no fragment.
     */
    private VideoFragment video() {
        return delegate == null ? null : delegate.getVideoFragment();
    }

    @Override
    protected boolean isDelegateReady() {
        // Ready only when the host gives a fragment and its activity is not gone. delegate cannot
        // be null here, because video() returned non-null.
        return video() != null && !MediaUtils.isActivityGone(delegate.getMediaMakerActivity());
    }

    private void applyFilter(StyleResponseBean.StyleBean bean) {
        // The filter path is the filter directory plus the filter id. Intensity 0-100 becomes 0-1,
        // so 80 gives 0.8.
        String path = StoragePaths.getFilterPath() + bean.config.filterId;
        video().updateEffect(new EffectSaveBean(bean.config.filterId, path, (float) bean.config.filterIntensity / 100));
    }

    @Override
    protected void applyMakeupFilters(List<String> list, StyleResponseBean.StyleBean beanStyle) {
        if (!isDelegateReady()) {
            return;
        }
        video().setStyleNodes(list.toArray(new String[0]));
        if (!TextUtils.isEmpty(beanStyle.config.filterId)) {
            // A non-zero styleInitPos defers the filter through applyFilterDelayed; otherwise it
            // is applied now. Nothing is applied when the style has no filter id.
            if (styleInitPos != 0) {
                applyFilterDelayed(beanStyle);
            } else {
                applyFilter(beanStyle);
            }
        }
        // A new frame is requested so the changed nodes are drawn.
        video().requestRenderFrame();
    }

    @Override
    protected void setFilterAndIntensity(StyleResponseBean.StyleBean styleBean) {
        // Acts only for the style that is current, matched by uid, so a stale bean cannot change
        // the filter.
        if (!isDelegateReady() || styleBean == null || currentStyle == null
                || !TextUtils.equals(styleBean.uid, currentStyle.uid)) {
            return;
        }
        applyFilter(styleBean);
    }

    @Override
    protected void applyBeauty(StyleResponseBean.StyleBean item, int strength, int whiten, int eyeEnlarging,
                               int cheekThinning, int intensityChin, int intensityNose, int whitenTeeth, int smileFolds,
                               int removePouch, int blushIntensity, int lipIntensity, int facialIntensity,
                               int eyebrowIntensity, int eyeShadowIntensity, int pupilIntensity) {
        if (!isDelegateReady()) {
            return;
        }
        VideoFragment video = video();
        // Each slider value 0-100 is scaled to 0-1 for its composer node, so whiten 35 gives 0.35.
        video.setComposerNode(StoragePaths.getBeautyPath(), "smooth", (float) strength / 100);
        video.setComposerNode(StoragePaths.getBeautyPath(), "whiten", (float) whiten / 100);
        video.setComposerNode(StoragePaths.getReshapePath(), "Internal_Deform_Eye", (float) eyeEnlarging / 100);
        video.setComposerNode(StoragePaths.getReshapePath(), "Internal_Deform_Overall", (float) cheekThinning / 100);
        // The forehead always uses its stored default rather than a parameter.
        video.setComposerNode(StoragePaths.getReshapePath(), "Internal_Deform_Forehead", BeautyPrefs.ForeheadIntensity.defaultValue);
        video.setComposerNode(StoragePaths.getReshapePath(), "Internal_Deform_Chin", (float) intensityChin / 100);
        video.setComposerNode(StoragePaths.getReshapePath(), "Internal_Deform_Nose", (float) intensityNose / 100);
        video.setComposerNode(StoragePaths.getBeautyExtraPath(), "BEF_BEAUTY_WHITEN_TEETH", (float) whitenTeeth / 100);
        video.setComposerNode(StoragePaths.getBeautyExtraPath(), "BEF_BEAUTY_SMILES_FOLDS", (float) smileFolds / 100);
        video.setComposerNode(StoragePaths.getBeautyExtraPath(), "BEF_BEAUTY_REMOVE_POUCH", (float) removePouch / 100);

        String assetPath = StoragePaths.getMakeupRootPath();
        // Makeup nodes are set only for the categories the style names. Each path is the makeup
        // root, then the category folder, then the asset id.
        if (!TextUtils.isEmpty(item.config.blushId)) {
            video.setComposerNode(assetPath + "blush" + File.separator + item.config.blushId, "Internal_Makeup_Blusher", (float) blushIntensity / 100);
        }
        if (!TextUtils.isEmpty(item.config.lipId)) {
            video.setComposerNode(assetPath + "lip" + File.separator + item.config.lipId, "Internal_Makeup_Lips", (float) lipIntensity / 100);
        }
        if (!TextUtils.isEmpty(item.config.facialId)) {
            video.setComposerNode(assetPath + "facial" + File.separator + item.config.facialId, "Internal_Makeup_Facial", (float) facialIntensity / 100);
        }
        if (!TextUtils.isEmpty(item.config.eyebrowId)) {
            video.setComposerNode(assetPath + "eyebrow" + File.separator + item.config.eyebrowId, "Internal_Makeup_Brow", (float) eyebrowIntensity / 100);
        }
        if (!TextUtils.isEmpty(item.config.eyeShadowId)) {
            video.setComposerNode(assetPath + "eyeshadow" + File.separator + item.config.eyeShadowId, "Internal_Makeup_Eye", (float) eyeShadowIntensity / 100);
        }
        if (!TextUtils.isEmpty(item.config.pupilId)) {
            video.setComposerNode(assetPath + "pupil" + File.separator + item.config.pupilId, "Internal_Makeup_Pupil", (float) pupilIntensity / 100);
        }
        video.requestRenderFrame();
    }

    @Override
    protected void switchStyle(StyleResponseBean.StyleBean styleBean, boolean currentFilterStyle) {
        if (!isDelegateReady()) {
            return;
        }
        // Choosing the current style again (same uid) does nothing, not even a seek bar reset.
        if (currentStyle != null && styleBean != null && TextUtils.equals(currentStyle.uid, styleBean.uid)) {
            return;
        }
        // Once past the guards, the seek bar is reset even if the new style is null.
        seekBar.reset();
        final List<String> list = new ArrayList<>();
        // Beauty and reshape nodes are always in the list. Beauty-extra is added only for a named
        // style.
        list.add(StoragePaths.getBeautyPath());
        list.add(StoragePaths.getReshapePath());
        // Set before the config check, so a null bean clears the selection and a bean without
        // config becomes current with nothing applied.
        currentStyle = styleBean;
        if (null == styleBean || null == styleBean.config) {
            return;
        }
        VideoFragment video = video();
        if (TextUtils.isEmpty(styleBean.config.styleName)) {
            // 取消风格：恢复默认美颜，去掉风格滤镜
            if (pageSelectedListener != null) {
                pageSelectedListener.onPageChanged(false);
            }
            setProgressVisibility(false);
            // Zeroing styleInitPos means a later style's filter is applied immediately in
            // applyMakeupFilters.
            filterIntensity = 0;
            styleInitPos = 0;
            video.setStyleNodes(list.toArray(new String[0]));
            video.updateEffect(null);
            video.updateComposerNode(StoragePaths.getBeautyPath(), "smooth", BeautyPrefs.Strength.defaultValue);
            video.updateComposerNode(StoragePaths.getBeautyPath(), "whiten", BeautyPrefs.Whiten.defaultValue);
            video.updateComposerNode(StoragePaths.getReshapePath(), "Internal_Deform_Overall", BeautyPrefs.CheekThinning.defaultValue);
            video.updateComposerNode(StoragePaths.getReshapePath(), "Internal_Deform_Eye", BeautyPrefs.EyeEnlarge.defaultValue);
            video.updateComposerNode(StoragePaths.getReshapePath(), "Internal_Deform_Forehead", BeautyPrefs.ForeheadIntensity.defaultValue);
            return;
        }
        list.add(StoragePaths.getBeautyExtraPath());
        StyleResourceManager styleResourceManager = StyleResourceManager.getInstance();
        // Download path: progress is hidden and filter intensity is zeroed while the resources
        // load.
        if (styleResourceManager.needsDownload(styleBean)) {
            setProgressVisibility(false);
            filterIntensity = 0;
            // progressVisibleFlag marks a download in progress for this bean. Tapping it again
            // while the flag is set returns without starting another download.
            if (styleBean.progressVisibleFlag) {
                return;
            }
            styleBean.progressVisibleFlag = true;
            styleBean.itemChangeFlag = true;
            if (null != pageSelectedListener) {
                pageSelectedListener.onPageChanged(true);
            }
            // The node list, including beauty-extra, is set now. The style itself is applied after
            // the download.
            video.setStyleNodes(list.toArray(new String[0]));
            styleResourceManager.downloadStyle(styleBean, new StyleResourceManager.StyleCallback() {
                @Override
                public void onSuccess(StyleResponseBean.StyleBean bean) {
                    // Results are posted to the main looper before any view or effect is touched.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (bean == null || !isDelegateReady()) {
                            return;
                        }
                        // Applied only if no other style has been chosen in the meantime. The
                        // flags are cleared either way.
                        if (TextUtils.equals(bean.uid, currentStyle.uid)) {
                            applyStyle(list, bean, currentFilterStyle);
                        }
                        // styleInitPos is reset and the list redrawn on success and on error
                        // alike.
                        styleInitPos = 0;
                        bean.progressVisibleFlag = false;
                        bean.itemChangeFlag = true;
                        adapter.notifyDataSetChanged();
                    });
                }

                @Override
                public void onError(Exception e) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (!isDelegateReady()) {
                            return;
                        }
                        styleInitPos = 0;
                        // On error the flags of the bean that was tapped are cleared, so tapping
                        // it again passes the in-progress check and retries.
                        styleBean.progressVisibleFlag = false;
                        styleBean.itemChangeFlag = true;
                        adapter.notifyDataSetChanged();
                    });
                }
            });
            // Redraws now so the item shows the flags just set.
            adapter.notifyDataSetChanged();
        } else {
            if (null != pageSelectedListener) {
                pageSelectedListener.onPageChanged(true);
            }
            // Ready path: the same node list is set, and the style is applied synchronously.
            video.setStyleNodes(list.toArray(new String[0]));
            applyStyle(list, styleBean, currentFilterStyle);
            // Reset after applying, as in the download callbacks.
            styleInitPos = 0;
        }
    }

    @Override
    protected void onItemClick(StyleResponseBean.StyleBean styleBean, int position) {
        // A click always passes false for currentFilterStyle.
        switchStyle(styleBean, false);
        // Scrolls even when switchStyle returned early.
        recyclerView.smoothScrollToPosition(position);
        // Only styles with a name are logged, so the empty no-style entry is not.
        if (styleBean != null && styleBean.config != null && !TextUtils.isEmpty(styleBean.config.styleName)) {
            AnalyticsLogger.getInstance().logStyleActiveItem(styleBean.config.styleName);
        }
    }
}
