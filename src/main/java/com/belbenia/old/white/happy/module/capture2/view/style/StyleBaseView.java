/*
 * Abstract horizontal style picker that loads style beans into a RecyclerView and turns the
 * selected style plus a 0–100 seek bar value into beauty and makeup intensities. onFinishInflate
 * finds the views and starts an asynchronous load, and adapter clicks are routed to the subclass's
 * onItemClick. In the shown subclass, onItemClick calls switchStyle, which calls applyStyle.
 * applyStyle builds makeup asset paths, hands them to applyMakeupFilters, then calls
 * applyProgress, which scales the style's config values and passes them to applyBeauty. Per-style
 * progress is stored in PrefsManager under the style uid and restored on load, and setPointSeekBar
 * must run before a style is applied because applyStyle reads the seek bar.
 */
package com.belbenia.old.white.happy.module.capture2.view.style;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belbenia.old.white.happy.common.bean.style.StyleResponseBean;
import com.belbenia.old.white.happy.common.utils.Logger;
import com.belbenia.old.white.happy.common.utils.PrefsManager;
import com.belbenia.old.white.happy.module.capture2.view.CenterLayoutManager;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.adapter.StyleAdapter;
import com.belbenia.old.white.happy.module.capture2.widget.PointSeekBar2;
import com.belbenia.old.white.happy.module.utils.StyleRepository;
import com.belbenia.old.white.happy.module.utils.StyleResourceManager;
import com.belbenia.old.white.happy.module.utils.MediaUtils;
import com.sweet.foryou.camera.R;

import app.recorder.storage.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class StyleBaseView extends LinearLayout {

    /**
     * Receives every beauty and makeup value as an integer percent. applyProgress already derived
     * the makeup values from the seek bar, so implementations only push them to the renderer.
     */
    protected abstract void applyBeauty(StyleResponseBean.StyleBean item, int strength, int whiten, int eyeEnlarging, int cheekThinning, int intensityChin, int intensityNose, int whitenTeeth, int smileFolds, int removePouch, int blushIntensity, int lipIntensity, int facialIntensity, int eyebrowIntensity, int eyeShadowIntensity, int pupilIntensity);

    /**
     * 切换特效
     *
     * @param styleBean   选中的style
     * @param keepCurrentProgress 为true时沿用进度条当前进度，否则使用style保存的进度
     */
    protected abstract void switchStyle(StyleResponseBean.StyleBean styleBean, boolean keepCurrentProgress);

    /**
     * Invoked from the adapter's selection listener with the tapped bean and its list index. After
     * loading, index 0 is the empty style bean.
     */
    protected abstract void onItemClick(StyleResponseBean.StyleBean styleBean, int position);

    /**
     * Called by applyStyle with the complete node list: the entries the caller passed in, followed
     * by one path for each makeup id the style defines.
     */
    protected abstract void applyMakeupFilters(List<String> list, StyleResponseBean.StyleBean beanStyle);

    /**
     * Backing list shared with the adapter, so it is changed in place and followed by a notify
     * call rather than replaced.
     */
    protected List<StyleResponseBean.StyleBean> styles = new ArrayList<>();
    /**
     * Style whose config feeds applyProgress. It is null until a subclass or clearSelection
     * assigns it; clearSelection sets it to the empty bean.
     */
    public StyleResponseBean.StyleBean currentStyle;
    protected StyleAdapter adapter;
    protected RecyclerView recyclerView;
    protected PointSeekBar2 seekBar;
    protected LinearLayout bottomLayout;
    protected int styleInitPos = 0; //初始选中的样式位置，外部传入
    /**
     * Parent view of the seek bar, captured in setPointSeekBar. Showing or hiding it shows or
     * hides the whole strength bar.
     */
    protected View progressView = null;
    /**
     * Filter strength as a percent, copied from the style config in applyStyle and zeroed when a
     * style is cleared or must be downloaded first.
     */
    protected int filterIntensity;

    /**
     * Consulted before the progress view is shown, and told which way the page state changed; it
     * stays null until setPointSeekBar's sibling setter setPageSelectedListener is called.
     */
    PageSelectedListener pageSelectedListener = null;

    /**
     * 切换pager回调接口
     */
    public interface PageSelectedListener {
        /**
         * The shown subclass passes false when the style is cleared and true when a real style is
         * selected.
         */
        void onPageChanged(boolean flag);

        /**
         * applyStyle shows the strength bar only when this returns true.
         */
        boolean canSwitchPage();
    }

    public StyleBaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * ViewGroups skip onDraw by default; clearing the will-not-draw flag lets this layout draw.
     */
    public StyleBaseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    private void initAdapter() {
        // The adapter shares the styles list, so every later change to that list must be followed
        // by a notify call here.
        adapter = new StyleAdapter(getContext(), styles, new StyleAdapter.OnStyleSelectedListener() {
            @Override
            public void onStyleSelected(StyleResponseBean.StyleBean entity, int position) {
                onItemClick(entity, position);
            }
        });

        recyclerView.setAdapter(adapter);

        // 加载数据
        StyleResourceManager.getInstance().loadStyles(getContext(), StyleBaseView.class, new StyleRepository.OnStylesLoadedListener() {
            @Override
            public void onStylesLoaded(List<StyleResponseBean.StyleBean> list) {
                // The view may already be torn down when the load finishes; in that case the
                // result is dropped.
                if (recyclerView != null) {
                    recyclerView.post(() -> {
                        if (null != list) {
                            styles.clear();
                            // The empty bean is inserted first, so real styles start at index 1,
                            // which selectStyleById's fallback depends on.
                            styles.add(StyleResponseBean.getEmptyStyleBean());
                            styles.addAll(list);
                            for (StyleResponseBean.StyleBean styleBean : styles) {
                                if (styleBean != null && !TextUtils.isEmpty(styleBean.uid)) {
                                    // The saved value is keyed by uid, and the bean's own progress
                                    // is the default when nothing has been saved yet. Beans
                                    // without a uid keep their progress.
                                    styleBean.progress = PrefsManager.getInstance().getInt(styleBean.uid, styleBean.progress);
                                }
                            }
                            // A position requested through setStyleInitPos before the data arrived
                            // is applied here. Otherwise the adapter is simply refreshed.
                            if (styleInitPos != 0) {
                                recyclerView.smoothScrollToPosition(styleInitPos);
                                adapter.selectPosition(styleInitPos);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * A "0x" prefix is replaced by "#" so Color.parseColor can read it, e.g. "0xRRGGBB" becomes
     * "#RRGGBB". Any other prefix yields black. Color.parseColor throws IllegalArgumentException
     * if the remaining text is not a valid color.
     */
    public static int parseColor(String colorString) {
        if (colorString.startsWith("0x")) {
            return Color.parseColor("#" + colorString.substring(2));
        }
        return Color.BLACK;
    }

    /**
     * Acts only when the flag is true and a style is current. It passes keepCurrentProgress as
     * false, so the style's saved progress is used rather than the seek bar's position.
     */
    public void reapplyCurrent(boolean currentFilterStyle) {
        if (currentStyle == null) {
            return;
        }

        if (currentFilterStyle) {
            switchStyle(currentStyle, false);
        }
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /*
     * 应用美颜进度
     * 进度为50时，为样式原始效果
     * 进度为0~50时，腮红/唇色等妆容强度按0~1倍渐变
     * 进度为50~100时，腮红/唇色等妆容强度由原始值向100渐变，其他美颜保持不变
     */
    public void applyProgress(int progress) {
        // Storing the progress on the bean lets saveProgress persist it and lets applyStyle
        // restore the seek bar later.
        if (currentStyle == null) {
            return;
        }
        currentStyle.progress = progress;
        if (progress == 50) {
            //恢复到原来
            applyBeauty(currentStyle, currentStyle.config.strength, currentStyle.config.whiten, currentStyle.config.eyeEnlarging,
                    currentStyle.config.cheekThinning, currentStyle.config.intensityChin, currentStyle.config.intensityNose,
                    currentStyle.config.whitenTeeth, currentStyle.config.smileFolds, currentStyle.config.removePouch, currentStyle.config.blushIntensity,
                    currentStyle.config.lipIntensity, currentStyle.config.facialIntensity, currentStyle.config.eyebrowIntensity, currentStyle.config.eyeShadowIntensity,
                    currentStyle.config.pupilIntensity);
        } else if (progress / 100.0f < 0.5f) {
            //负责加色
            applyBeauty(currentStyle, currentStyle.config.strength, currentStyle.config.whiten, currentStyle.config.eyeEnlarging,
                    currentStyle.config.cheekThinning, currentStyle.config.intensityChin, currentStyle.config.intensityNose,
                    currentStyle.config.whitenTeeth, currentStyle.config.smileFolds, currentStyle.config.removePouch,
                    Math.round((progress / 100.0f * 2) * currentStyle.config.blushIntensity),
                    Math.round((progress / 100.0f * 2) * currentStyle.config.lipIntensity),
                    Math.round((progress / 100.0f * 2) * currentStyle.config.facialIntensity),
                    Math.round((progress / 100.0f * 2) * currentStyle.config.eyebrowIntensity),
                    Math.round((progress / 100.0f * 2) * currentStyle.config.eyeShadowIntensity),
                    Math.round((progress / 100.0f * 2) * currentStyle.config.pupilIntensity));
        } else {
            // At or above 50, each makeup value moves from its config value toward 100 in
            // proportion to (progress − 50)/50. For example, blush 60 at progress 75 gives 60 +
            // round(40 × 0.5) = 80, and at progress 100 it gives 100.
            int blushIntensity = currentStyle.config.blushIntensity + Math.round((100.0f - currentStyle.config.blushIntensity) * (progress / 100.0f - 0.5f) * 2);
            int lipIntensity = currentStyle.config.lipIntensity + Math.round((100.0f - currentStyle.config.lipIntensity) * (progress / 100.0f - 0.5f) * 2);
            int facialIntensity = currentStyle.config.facialIntensity + Math.round((100.0f - currentStyle.config.facialIntensity) * (progress / 100.0f - 0.5f) * 2);
            int eyebrowIntensity = currentStyle.config.eyebrowIntensity + Math.round((100.0f - currentStyle.config.eyebrowIntensity) * (progress / 100.0f - 0.5f) * 2);
            int eyeShadowIntensity = currentStyle.config.eyeShadowIntensity + Math.round((100.0f - currentStyle.config.eyeShadowIntensity) * (progress / 100.0f - 0.5f) * 2);
            int pupilIntensity = currentStyle.config.pupilIntensity + Math.round((100.0f - currentStyle.config.pupilIntensity) * (progress / 100.0f - 0.5f) * 2);

            applyBeauty(currentStyle, currentStyle.config.strength, currentStyle.config.whiten, currentStyle.config.eyeEnlarging,
                    currentStyle.config.cheekThinning, currentStyle.config.intensityChin, currentStyle.config.intensityNose,
                    currentStyle.config.whitenTeeth, currentStyle.config.smileFolds, currentStyle.config.removePouch, blushIntensity, lipIntensity, facialIntensity, eyebrowIntensity, eyeShadowIntensity, pupilIntensity);
        }
    }

    public int getCurrentFilterIntensity() {
        return this.filterIntensity;
    }

    public String getCurrentStyleId() {
        if (currentStyle != null) {
            // The returned id is the config's styleName, not the bean uid, and it is null when no
            // style is set.
            return this.currentStyle.config.styleName;
        }

        return null;
    }

    public int getCurrentStyleProgress() {
        if (currentStyle != null && seekBar != null) {
            // The value comes from the seek bar's live position, not currentStyle.progress, and it
            // falls back to 0 when either the style or the seek bar is missing.
            return seekBar.getProgress();
        }

        return 0;
    }

    public int getSelectedItem() {
        if (adapter != null) {
            return adapter.getSelectedPosition();
        }

        return 0;
    }

    /**
     * The caller's list is appended to in place, so it should already hold the base node paths.
     * Nothing happens if the style or config is missing, if the subclass's renderer is not ready,
     * or if the activity is gone. The context must be an Activity, because it is cast to one.
     */
    protected void applyStyle(List<String> list, StyleResponseBean.StyleBean beanStyle, boolean currentFilterStyle) {
        if (list == null || beanStyle == null || beanStyle.config == null) {
            return;
        }

        if (!isDelegateReady() || MediaUtils.isActivityGone((Activity) getContext())) {
            return;
        }

        // The listener must be set before this point, because it is queried without a guard.
        if (pageSelectedListener.canSwitchPage()) {
            setProgressVisibility(true);
        }
        //切换当前进度
        seekBar.setFixProgress(beanStyle.progress / 100.0f);
        filterIntensity = beanStyle.config.filterIntensity;
        String assetPath = StoragePaths.getMakeupRootPath();
        // Each makeup id that is present adds one path under the makeup root. The order is blush,
        // lip, facial, eyebrow, eyeshadow, pupil, then hair, and hair has no matching intensity in
        // applyProgress.
        if (!TextUtils.isEmpty(beanStyle.config.blushId)) {
            String path = assetPath + "blush" + File.separator + beanStyle.config.blushId;
            list.add(path);
        }
        if (!TextUtils.isEmpty(beanStyle.config.lipId)) {
            String path = assetPath + "lip" + File.separator + beanStyle.config.lipId;
            list.add(path);
        }

        if (!TextUtils.isEmpty(beanStyle.config.facialId)) {
            String path = assetPath + "facial" + File.separator + beanStyle.config.facialId;
            list.add(path);
        }

        if (!TextUtils.isEmpty(beanStyle.config.eyebrowId)) {
            String path = assetPath + "eyebrow" + File.separator + beanStyle.config.eyebrowId;
            list.add(path);
        }

        if (!TextUtils.isEmpty(beanStyle.config.eyeShadowId)) {
            String path = assetPath + "eyeshadow" + File.separator + beanStyle.config.eyeShadowId;
            list.add(path);
        }

        if (!TextUtils.isEmpty(beanStyle.config.pupilId)) {
            String path = assetPath + "pupil" + File.separator + beanStyle.config.pupilId;
            list.add(path);
        }

        if (!TextUtils.isEmpty(beanStyle.config.hairId)) {
            String path = assetPath + "hair" + File.separator + beanStyle.config.hairId;
            list.add(path);
        }

        // The subclass replaces the renderer's nodes with this list before any intensity is set,
        // so applyBeauty updates nodes that are already loaded.
        this.applyMakeupFilters(list, beanStyle);
        // A true flag keeps wherever the user left the bar. Otherwise the bar jumps to the style's
        // saved progress and that value is applied.
        if (currentFilterStyle) {
            applyProgress(seekBar.getProgress());
        } else {
            seekBar.setCurrentProgress(beanStyle.progress);

            applyProgress(beanStyle.progress);
        }
    }

    public void applyFilterDelayed(StyleResponseBean.StyleBean beanStyle) {
        // The bean is captured by the lambda and applied 500 ms later on this view's handler. The
        // subclass re-checks that it is still current before acting.
        postDelayed(() -> setFilterAndIntensity(beanStyle), 500);
    }

    protected abstract boolean isDelegateReady();

    protected abstract void setFilterAndIntensity(StyleResponseBean.StyleBean beanStyle);

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The views must be found before initAdapter runs, because initAdapter sets the adapter on
        // recyclerView.
        recyclerView = findViewById(R.id.style_recycler_view);
        bottomLayout = findViewById(R.id.ll_style_category_bottom);
        CenterLayoutManager centerLayoutManager = new CenterLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(centerLayoutManager);
        initAdapter();
    }

    /**
     * Sets every bean that has a uid to 50, the neutral point of applyProgress, and persists it.
     * The effect currently on screen is not re-applied.
     */
    public void resetAllProgress() {
        for (StyleResponseBean.StyleBean bean : styles) {
            if (bean != null && !TextUtils.isEmpty(bean.uid)) {
                bean.progress = 50;
                PrefsManager.getInstance().putInt(bean.uid, bean.progress);
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * The index counts every entry, including null or uid-less ones, so a match equals its list
     * index. For example, in [empty, A, B], id B gives 2. Without a match the loop ends at
     * styles.size(), and the else branch picks 1, the first real style.
     */
    public void selectStyleById(String styleId) {
        boolean isFound = false;
        int position = 0;
        for (StyleResponseBean.StyleBean bean : styles) {
            if (bean != null && !TextUtils.isEmpty(bean.uid)) {
                if (bean.uid.equals(styleId)) {
                    isFound = true;
                    break;
                }
            }
            position++;
        }

        // 第一项是关闭0
        if (isFound && position < styles.size()) {
            // 设置类别中第几个item被选中
            setStyleInitPos(position);
        } else {
            setStyleInitPos(1);
        }
    }

    // 显示或隐藏风格列表（隐藏时一并隐藏强度条）
    public void showStyleList(boolean show) {
        if (recyclerView != null) {
            recyclerView.setVisibility(show ? VISIBLE : GONE);
        }
        // Hiding the list also hides the strength bar, but showing the list leaves the bar's
        // visibility to applyStyle or switchStyle.
        if (!show && progressView != null) {
            progressView.setVisibility(GONE);
        }
    }

    /**
     * This only resets the selection UI and sets currentStyle to the empty bean. It does not call
     * switchStyle, so the effects already applied stay on screen.
     */
    public void clearSelection(boolean animate) {
        if (adapter != null) {
            recyclerView.smoothScrollToPosition(0);
            adapter.resetSelection(animate);
            currentStyle = StyleResponseBean.getEmptyStyleBean();
        }
    }

    public void saveProgress() {
        if (currentStyle != null && !TextUtils.isEmpty(currentStyle.uid)) {
            Logger.log("styleBean.uid = " + currentStyle.uid + " styleBean.progress = " + currentStyle.progress);
            // Written under the same uid key that initAdapter reads when the list is loaded again.
            PrefsManager.getInstance().putInt(currentStyle.uid, currentStyle.progress);
        }
    }

    /**
     * description: 更新主题
     *
     * @param whichTheme 主题类型
     */
    public void updateTheme(int whichTheme) {
        if (bottomLayout != null) {
            // Theme 1 gets a translucent bar with a black cancel icon. Every other value gets a
            // white bar with a white cancel icon.
            if (whichTheme == 1) {
                bottomLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.nv_colorTranslucent));
            } else {
                bottomLayout.setBackgroundColor(Color.WHITE);
            }
        }

        // The background is updated even before the adapter exists, but the icon needs the
        // adapter.
        if (adapter == null) {
            return;
        }

        if (whichTheme == 1) {
            adapter.setCancelIconRes(R.drawable.ic_cancel_filter_black);
        } else {
            adapter.setCancelIconRes(R.drawable.ic_cancel_filter_white);
        }

        adapter.notifyDataSetChanged();
    }

    public void setPageSelectedListener(PageSelectedListener pageSelectedListener) {
        this.pageSelectedListener = pageSelectedListener;
    }

    /**
     * Must be called before applyStyle or switchStyle, which use the seek bar without a null
     * check. The bar's parent becomes progressView when it is a View.
     */
    public void setPointSeekBar(PointSeekBar2 pointSeekBar) {
        this.seekBar = pointSeekBar;
        ViewParent viewParent = seekBar.getParent();
        if (null != viewParent && viewParent instanceof View) {
            progressView = (View) viewParent;
        }
    }

    protected void setProgressVisibility(boolean visibility) {
        if (null != this.progressView) {
            this.progressView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The position is stored even when the adapter does not exist yet, so initAdapter's load
     * callback can apply it later. The shown subclass resets it to 0 once a style has been
     * applied.
     */
    public void setStyleInitPos(int position) {
        styleInitPos = position;
        if (adapter == null) {
            return;
        }
        recyclerView.smoothScrollToPosition(styleInitPos);
        adapter.selectPosition(styleInitPos);
    }
}
