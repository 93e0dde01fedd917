/*
 * Concrete style picker that renders through a capture recorder reached via the CaptureHost set in
 * setDelegate, which must be called before any style is chosen. A tap goes to onItemClick and then
 * switchStyle, which resets the seek bar and starts a node list with the beauty and reshape paths.
 * An empty styleName restores the default beauty values. A style whose resources still need
 * downloading is applied after the download succeeds, and only if it is still current in music
 * mode. Any other style is applied at once through applyStyle, which calls back into
 * applyMakeupFilters and applyBeauty. A pending initial position makes the filter apply 500 ms
 * later instead of immediately.
 */
package com.belbenia.old.white.happy.module.capture2.view.style;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrilor.app.common.av.base.EffectType;
import com.belbenia.old.white.happy.common.bean.style.StyleResponseBean;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.module.capture2.BeautyPrefs;
import com.belbenia.old.white.happy.module.capture2.control.base.CaptureHost;
import com.belbenia.old.white.happy.module.utils.MediaUtils;
import com.belbenia.old.white.happy.module.utils.StyleResourceManager;

import app.recorder.storage.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StyleCategoryView extends StyleBaseView {
    private CaptureHost delegate;


    @Override
    protected void applyMakeupFilters(List<String> list, StyleResponseBean.StyleBean beanStyle) {
        // Replaces the recorder's whole composer node set with the list built by switchStyle and
        // applyStyle.
        delegate.getRecorder().setComposerNodes(list.toArray(new String[0]));
        if (!TextUtils.isEmpty(beanStyle.config.filterId)) {
            // A non-zero styleInitPos defers the filter through applyFilterDelayed, which later
            // uses the filterIntensity field. Otherwise the filter is set now, and a config
            // intensity of 80 becomes 0.8.
            if (styleInitPos != 0) {
                applyFilterDelayed(beanStyle);
            } else {
                String path = StoragePaths.getFilterPath() + beanStyle.config.filterId;
                delegate.getRecorder().setFilter(path);
                delegate.getRecorder().updateIntensity(EffectType.Filter, (float) beanStyle.config.filterIntensity / 100);
            }
        }
    }

    @Override
    protected boolean isDelegateReady() {
        return delegate != null && delegate.getRecorder() != null;
    }

    @Override
    protected void applyBeauty(StyleResponseBean.StyleBean item, int strength, int whiten, int eyeEnlarging,
                               int cheekThinning, int intensityChin, int intensityNose, int whitenTeeth, int smileFolds,
                               int removePouch, int blushIntensity, int lipIntensity, int facialIntensity,
                               int eyebrowIntensity, int eyeShadowIntensity, int pupilIntensity) {
        // Every value arrives as a percent and is divided by 100, e.g. 35 becomes 0.35. This
        // relies on delegate being set, because only the recorder is checked.
        if (delegate.getRecorder() == null) {
            return;
        }

        // 磨皮
        delegate.getRecorder().updateComposerNode(StoragePaths.getBeautyPath(), "smooth", (float) strength / 100);

        // 美白
        delegate.getRecorder().updateComposerNode(StoragePaths.getBeautyPath(), "whiten", (float) whiten / 100);

        // 大眼
        delegate.getRecorder().updateComposerNode(StoragePaths.getReshapePath(), "Internal_Deform_Eye", (float) eyeEnlarging / 100);

        // 瘦脸
        delegate.getRecorder().updateComposerNode(StoragePaths.getReshapePath(), "Internal_Deform_Overall", (float) cheekThinning / 100);

        // 额头
        delegate.getRecorder().updateComposerNode(StoragePaths.getReshapePath(), "Internal_Deform_Forehead", BeautyPrefs.ForeheadIntensity.defaultValue);

        // 下巴
        delegate.getRecorder().updateComposerNode(StoragePaths.getReshapePath(), "Internal_Deform_Chin", (float) intensityChin / 100);

        // 鼻子
        delegate.getRecorder().updateComposerNode(StoragePaths.getReshapePath(), "Internal_Deform_Nose", (float) intensityNose / 100);

        // 牙齿美白
        delegate.getRecorder().updateComposerNode(StoragePaths.getBeautyExtraPath(), "BEF_BEAUTY_WHITEN_TEETH", (float) whitenTeeth / 100);

        // 脸上笑纹
        delegate.getRecorder().updateComposerNode(StoragePaths.getBeautyExtraPath(), "BEF_BEAUTY_SMILES_FOLDS", (float) smileFolds / 100);

        // 祛眼袋
        delegate.getRecorder().updateComposerNode(StoragePaths.getBeautyExtraPath(), "BEF_BEAUTY_REMOVE_POUCH", (float) removePouch / 100);

        // Makeup intensities are set only for ids the style defines, which are the same ids
        // applyStyle added as nodes.
        String assetPath = StoragePaths.getMakeupRootPath();
        // 腮红
        if (!TextUtils.isEmpty(item.config.blushId)) {
            String path = assetPath + "blush" + File.separator + item.config.blushId;
            delegate.getRecorder().updateComposerNode(path, "Internal_Makeup_Blusher", (float) blushIntensity / 100);
        }

        // 口红
        if (!TextUtils.isEmpty(item.config.lipId)) {
            String path = assetPath + "lip" + File.separator + item.config.lipId;
            delegate.getRecorder().updateComposerNode(path, "Internal_Makeup_Lips", (float) lipIntensity / 100);
        }

        // 修容
        if (!TextUtils.isEmpty(item.config.facialId)) {
            String path = assetPath + "facial" + File.separator + item.config.facialId;
            delegate.getRecorder().updateComposerNode(path, "Internal_Makeup_Facial", (float) facialIntensity / 100);
        }

        //眉毛
        if (!TextUtils.isEmpty(item.config.eyebrowId)) {
            String path = assetPath + "eyebrow" + File.separator + item.config.eyebrowId;
            delegate.getRecorder().updateComposerNode(path, "Internal_Makeup_Brow", (float) eyebrowIntensity / 100);
        }

        //眼影
        if (!TextUtils.isEmpty(item.config.eyeShadowId)) {
            String path = assetPath + "eyeshadow" + File.separator + item.config.eyeShadowId;
            delegate.getRecorder().updateComposerNode(path, "Internal_Makeup_Eye", (float) eyeShadowIntensity / 100);
        }

        //美瞳
        if (!TextUtils.isEmpty(item.config.pupilId)) {
            String path = assetPath + "pupil" + File.separator + item.config.pupilId;
            delegate.getRecorder().updateComposerNode(path, "Internal_Makeup_Pupil", (float) pupilIntensity / 100);
        }
    }

    @Override
    protected void switchStyle(StyleResponseBean.StyleBean styleBean, boolean currentFilterStyle) {
        if (delegate == null) {
            return;
        }

        if (MediaUtils.isActivityGone(delegate.getCaptureActivity())) {
            return;
        }

        // Reselecting the style that is already current does nothing, including reapplyCurrent,
        // which passes currentStyle itself.
        if (currentStyle != null && styleBean != null && TextUtils.equals(currentStyle.uid, styleBean.uid)) {
            return;
        }

        // 所有特效共用的属性
        seekBar.reset();
        List<String> list = new ArrayList<>();
        String assetPath = StoragePaths.getBeautyPath();
        list.add(assetPath);
        list.add(StoragePaths.getReshapePath());
        currentStyle = styleBean;
        if (null == styleBean || null == styleBean.config) {
            return;
        }

        if (null == delegate || null == delegate.getRecorder()) {
            return;
        }

        // 撤销美颜
        if (TextUtils.isEmpty(styleBean.config.styleName)) {

            if (pageSelectedListener != null) {
                pageSelectedListener.onPageChanged(false);
            }

            setProgressVisibility(false);

            // 撤销滤镜强度
            filterIntensity = 0;
            styleInitPos = 0;
            delegate.getCaptureActivity().onStyleCleared();
            // 移除滤镜
            delegate.getRecorder().setComposerNodes(list.toArray(new String[0]));
            delegate.getRecorder().updateComposerNode(StoragePaths.getBeautyPath(), "smooth", BeautyPrefs.Strength.defaultValue);//磨皮
            delegate.getRecorder().updateComposerNode(StoragePaths.getBeautyPath(), "whiten", BeautyPrefs.Whiten.defaultValue);//美白
            delegate.getRecorder().updateComposerNode(StoragePaths.getReshapePath(), "Internal_Deform_Overall", BeautyPrefs.CheekThinning.defaultValue);//瘦脸
            delegate.getRecorder().updateComposerNode(StoragePaths.getReshapePath(), "Internal_Deform_Eye", BeautyPrefs.EyeEnlarge.defaultValue);//大眼
            delegate.getRecorder().updateComposerNode(StoragePaths.getReshapePath(), "Internal_Deform_Forehead", BeautyPrefs.ForeheadIntensity.defaultValue);//额头
            return;
        }

        list.add(StoragePaths.getBeautyExtraPath());

        StyleResourceManager styleResourceManager = StyleResourceManager.getInstance();
        if (styleResourceManager.needsDownload(styleBean)) {
            setProgressVisibility(false);

            filterIntensity = 0;
            // This flag marks a download already in progress for this bean, so repeated taps do
            // not start a second one.
            if (styleBean.progressVisibleFlag) {
                return;
            }
            styleBean.progressVisibleFlag = true;
            styleBean.itemChangeFlag = true;
            if (null != pageSelectedListener) {
                pageSelectedListener.onPageChanged(true);
            }
            //取消当前美颜
            delegate.getRecorder().setComposerNodes(list.toArray(new String[0]));
            styleResourceManager.downloadStyle(styleBean, new StyleResourceManager.StyleCallback() {
                @Override
                public void onSuccess(StyleResponseBean.StyleBean bean) {
                    // Callbacks are moved to the main thread before they touch views or the
                    // recorder.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (delegate == null) {
                            return;
                        }

                        if (null == bean) {
                            return;
                        }

                        if (MediaUtils.isActivityGone(delegate.getCaptureActivity())) {
                            return;
                        }

                        // The result is applied only in music mode and only if the user has not
                        // switched to another style meanwhile. The flags are cleared either way so
                        // the adapter stops showing progress.
                        if (delegate.isMusicMode() && TextUtils.equals(bean.uid, currentStyle.uid)) {
                            applyStyle(list, bean, currentFilterStyle);
                        }
                        styleInitPos = 0;
                        bean.progressVisibleFlag = false;
                        bean.itemChangeFlag = true;
                        adapter.notifyDataSetChanged();
                    });
                }

                @Override
                public void onError(Exception e) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (delegate == null) {
                            return;
                        }
                        if (!MediaUtils.isActivityGone(delegate.getCaptureActivity())) {
                            styleInitPos = 0;
                            styleBean.progressVisibleFlag = false;
                            styleBean.itemChangeFlag = true;
                            adapter.notifyDataSetChanged();
                        }
                    });

                }
            });
            // Refreshes the list right away so the adapter reflects the flags set above while the
            // download runs.
            adapter.notifyDataSetChanged();
        } else {
            if (null != pageSelectedListener) {
                pageSelectedListener.onPageChanged(true);
            }
            // applyStyle appends the makeup paths to this same list and sets the nodes again
            // through applyMakeupFilters.
            delegate.getRecorder().setComposerNodes(list.toArray(new String[0]));
            applyStyle(list, styleBean, currentFilterStyle);
            // Resetting the initial position means later selections set their filter immediately
            // instead of after the delay.
            styleInitPos = 0;
        }
    }


    public StyleCategoryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CaptureHost getmDelegate() {
        return this.delegate;
    }

    @Override
    protected void onItemClick(StyleResponseBean.StyleBean styleBean, int position) {
        switchStyle(styleBean, false);
        // Index 0 is the empty entry, so only real styles notify the capture activity.
        if (position != 0) {
            delegate.getCaptureActivity().onStyleItemClicked(styleBean);
        }

        recyclerView.smoothScrollToPosition(position);
        // Only styles with a name are logged to analytics.
        if (!TextUtils.isEmpty(styleBean.config.styleName)) {
            AnalyticsLogger.getInstance().logStyleActiveItem(styleBean.config.styleName);
        }
    }

    public void setDelegate(CaptureHost delegate) {
        this.delegate = delegate;

        // With a live activity, the current style starts as the empty bean, so the first real
        // selection is never treated as a reselection.
        if (delegate != null && !MediaUtils.isActivityGone(delegate.getCaptureActivity())) {
            // 默认当前选中特效用None
            currentStyle = StyleResponseBean.getEmptyStyleBean();
        }
    }

    @Override
    protected void setFilterAndIntensity(StyleResponseBean.StyleBean styleBean) {
        if (delegate == null || delegate.getRecorder() == null) {
            return;
        }

        if (MediaUtils.isActivityGone(delegate.getCaptureActivity())) {
            return;
        }

        if (styleBean == null) {
            return;
        }

        // When the delayed call fires, it does nothing unless the app is in music mode and the
        // bean is still the current style.
        if (!delegate.isMusicMode() || !TextUtils.equals(styleBean.uid, currentStyle.uid)) {
            return;
        }

        String path = StoragePaths.getFilterPath() + styleBean.config.filterId;
        delegate.getRecorder().setFilter(path);
        // The intensity is read from the filterIntensity field, not the bean. A style cleared
        // during the 500 ms delay would already have failed the check above.
        delegate.getRecorder().updateIntensity(EffectType.Filter, (float) filterIntensity / 100);
    }
}
