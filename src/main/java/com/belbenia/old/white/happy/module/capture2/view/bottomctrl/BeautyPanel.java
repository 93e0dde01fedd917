/*
 * Runs the camera's bottom panel with three tabs: beauty sliders (mode 111), makeup (112) and
 * styles (113). One intensity seek bar is shared, and the current mode routes each user drag to
 * BeautyManager, MakeUpIntensityAdjuster or the style view. The panel caches the engine's eleven
 * beauty values in double fields. getCurBeautyData refreshes that cache, and refreshDefaultFlags
 * compares it with each list item's default progress. Subclasses supply the layout, the style view
 * and the engine calls for makeup, categories and compare.
 */
package com.belbenia.old.white.happy.module.capture2.view.bottomctrl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbenia.old.white.happy.core.listener.ViewClickListener;
import com.belbenia.old.white.happy.common.bean.BeautyShapeDataItem;
import com.belbenia.old.white.happy.common.bean.MakeUpDataItem;
import com.belbenia.old.white.happy.common.bean.MakeUpTitleItem;
import com.belbenia.old.white.happy.common.bean.style.StyleResponseBean;
import com.belbenia.old.white.happy.common.utils.AnimUtils;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.common.utils.ConfirmDialog;
import com.belbenia.old.white.happy.common.utils.PrefsManager;
import com.belbenia.old.white.happy.module.capture2.BeautyPrefs;
import com.belbenia.old.white.happy.module.capture2.view.CenterLayoutManager;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.adapter.BeautyAdapter;
import com.belbenia.old.white.happy.module.capture2.view.style.StyleBaseView;
import com.belbenia.old.white.happy.module.capture2.widget.PointSeekBar2;
import com.belbenia.old.white.happy.module.utils.RegionUtils;
import com.belbenia.old.white.happy.module.utils.StyleResourceManager;
import com.sweet.foryou.camera.R;

import app.recorder.storage.StoragePaths;

import java.io.File;
import java.util.ArrayList;

/**
 * Subclasses bind the panel to a concrete engine by providing the layout id, the style view, and
 * the calls that apply categories, makeup layers and compare mode.
 */
public abstract class BeautyPanel extends BaseBottomCtrlView {

    /**
     * Reads and writes beauty engine values and converts between engine values and 0–100 seek-bar
     * progress; created first in initViews.
     */
    private BeautyManager beautyManager;

    /**
     * Applies makeup intensity both for previews on selection and for slider drags in makeup mode.
     */
    protected MakeUpIntensityAdjuster makeupManager;

    /**
     * A value of 1 selects the translucent look with white unselected tab text; any other value
     * uses the white background with gray tab text. Set by applyTheme.
     */
    private int themeType = 1;

    private BeautyAdapter beautyAdapter;

    /**
     * Optional host callback; every use is null-checked, so the panel runs without one.
     */
    BeautyListener beautyListener;

    private TextView unableUseTip;

    /**
     * Only onBeautyClose and isBeautyEnabled must be implemented; the visibility and dismiss hooks
     * default to doing nothing.
     */
    public static abstract class BeautyListener {
        public void onVisibilityChanged(boolean show) {}

        // 关闭按钮点击监听
        public abstract void onBeautyClose();

        public void onDismiss() {}

        // 是否开启了美颜
        public abstract boolean isBeautyEnabled();
    }

    public void setOnBeautyListener(BeautyListener beautyListener) {
        this.beautyListener = beautyListener;
    }

    /**
     * Set when a beauty list item is chosen; resetBeautyValues does nothing while it is null, and
     * the reselect handlers read its progress.
     */
    private BeautyShapeDataItem currentItem; // 当前正在编辑的美颜项

    /**
     * Index into beautyItems, or -1 while nothing is selected; restoreSavedBeauty sets it back to
     * -1.
     */
    private int selectedIndex = -1; // 当前选中的美颜项的下标

    protected FrameLayout bottomFrame;
    private ImageView resetView, closeView;
    /**
     * Cached engine values. getCurBeautyData fills them, and resetToDefaults, clearBeautyValues
     * and restoreSavedBeauty overwrite them. refreshDefaultFlags and pushBeautyValues read them.
     */
    private double smoothValue, whitenValue, sharpValue, eyeValue, overallValue, smilesFoldsValue;
    private double foreheadValue, chinValue, noseValue, pouchValue, teethValue;
    private RecyclerView beautyRecycler;
    protected LinearLayout topContainer;
    protected LinearLayout bottomContainer;
    /**
     * Single slider shared by all three tabs; its observer decides from beautyMode where each user
     * change goes.
     */
    protected PointSeekBar2 seekBar;
    protected ImageView compareView;
    protected TextView beautyTab;
    protected TextView makeupTab;
    protected TextView styleTab;
    protected FrameLayout makeupTabContainer;
    protected FrameLayout beautyTabContainer;
    protected FrameLayout styleTabContainer;

    protected View tabSplit1;
    protected View tabSplit2;

    /**
     * Backing list for the beauty adapter; setBeautyItems refills this same instance rather than
     * replacing it.
     */
    protected ArrayList<BeautyShapeDataItem> beautyItems = new ArrayList<>(); // 数据列表

    /**
     * While true, pushBeautyValues skips saving and restoreSavedBeauty performs its reload;
     * restoreSavedBeauty sets it back to false.
     */
    private boolean resetPending = false;

    /**
     * Current tab: 111 beauty list, 112 makeup, 113 style. It starts on style and is stored under
     * "key_beauty_mode" on every change.
     */
    int beautyMode = 113;

    protected MakeupView makeupView;
    /**
     * Makeup material chosen but not yet logged as kept, together with its latest slider progress;
     * savePendingMakeup clears both.
     */
    private String pendingPath;
    private int pendingProgress;

    /**
     * Logs the pending makeup once, with every slash in the path turned into an underscore, so
     * "lip/red" becomes "lip_red". It then clears both fields so a second call logs nothing. An
     * empty or null path means nothing is pending.
     */
    public void savePendingMakeup() {
        if (!TextUtils.isEmpty(pendingPath)) {
            AnalyticsLogger.getInstance().logMakeupItemKeepFinal(pendingPath.replaceAll("/", "_"), pendingProgress);
            pendingPath = "";
            pendingProgress = 0;
        }
    }

    /**
     * Engine hooks implemented by subclasses; restoreStyleMakeup calls applyCategory with "hair".
     */
    protected abstract void applyCategory(String category);

    protected abstract void applyMakeupItem(String category, String folder, float intensity);

    protected abstract void applyMakeupPart(String category, String part, String folder, String param, float intensity);

    /**
     * Returns the mode code last passed to setBeautyMode, 113 until something else is set.
     */
    public int getmTypeMode() {
        return beautyMode;
    }

    /**
     * Called when the compare button is pressed; onCompareEnd follows on release or on a cancelled
     * gesture.
     */
    protected abstract void onCompareStart();

    protected abstract void onCompareEnd();

    protected abstract double getBeautyValue(String param);

    /**
     * Called with false every time the style tab is opened through setBeautyMode.
     */
    protected abstract void setStyleEnabled(boolean enabled);

    /**
     * Notified when the style page is shown or hidden, and with false when the user taps the
     * unavailable-use tip.
     */
    public interface CaptureStyleListener {
        void onStyleToggled(boolean show);
    }

    public CaptureStyleListener captureStyleListener = null;

    public void setCaptureStyleListener(CaptureStyleListener listener) {
        this.captureStyleListener = listener;
    }

    /**
     * Built by createStyleView during initViews from the inflated root, before the first
     * setBeautyMode call needs it.
     */
    protected StyleBaseView styleView;

    protected abstract StyleBaseView createStyleView(View parent);

    /**
     * initViews runs inside the constructor. Subclass implementations of getBeautyViewId and
     * createStyleView therefore execute before the subclass's own field initializers and
     * constructor body.
     */
    public BeautyPanel(@NonNull Context context) {
        super(context);
        float defaultStrength = BeautyPrefs.Strength.defaultValue;
        float defaultWhiten = BeautyPrefs.Whiten.defaultValue;
        float defaultSharpen = BeautyPrefs.Sharpen.defaultValue;
        float defaultCheekThinning = BeautyPrefs.CheekThinning.defaultValue;
        float defaultEyeEnlarge = BeautyPrefs.EyeEnlarge.defaultValue;
        float defaultForehead = BeautyPrefs.ForeheadIntensity.defaultValue;
        float defaultChin = BeautyPrefs.ChinIntensity.defaultValue;
        float defaultNose = BeautyPrefs.NoseIntensity.defaultValue;
        float defaultPouch = BeautyPrefs.PouchRemoval.defaultValue;
        float defaultTeeth = BeautyPrefs.TeethWhiten.defaultValue;
        float defaultSmileFolds = BeautyPrefs.SmileFolds.defaultValue;
        initViews();
    }

    /**
     * Same setup as the context-only constructor, used when the view is inflated from XML with
     * attributes.
     */
    public BeautyPanel(@NonNull Context context, @Nullable AttributeSet set) {
        super(context, set);
        float defaultStrength = BeautyPrefs.Strength.defaultValue;
        float defaultWhiten = BeautyPrefs.Whiten.defaultValue;
        float defaultSharpen = BeautyPrefs.Sharpen.defaultValue;
        float defaultCheekThinning = BeautyPrefs.CheekThinning.defaultValue;
        float defaultEyeEnlarge = BeautyPrefs.EyeEnlarge.defaultValue;
        float defaultForehead = BeautyPrefs.ForeheadIntensity.defaultValue;
        float defaultChin = BeautyPrefs.ChinIntensity.defaultValue;
        float defaultNose = BeautyPrefs.NoseIntensity.defaultValue;
        float defaultPouch = BeautyPrefs.PouchRemoval.defaultValue;
        float defaultTeeth = BeautyPrefs.TeethWhiten.defaultValue;
        float defaultSmileFolds = BeautyPrefs.SmileFolds.defaultValue;
        initViews();
    }

    /**
     * Rounds to one decimal for the analytics bundle. For 0.46, multiplying by 10 gives 4.6, which
     * rounds to 5 and divides back to 0.5; 0.44 gives 0.4. Auto-unboxing means a null argument
     * throws.
     */
    private float roundToTenth(Double value) {
        return ((float) Math.round(value * 10)) / 10;
    }

    // 从美渲平台获取美颜数据
    private void getCurBeautyData() {
        // Refreshes every cached value from the engine. Call this before refreshDefaultFlags or
        // any check of the cached fields; otherwise those fields still hold whatever the last
        // reset, clear or restore wrote.
        this.smoothValue = beautyManager.getValue("smooth"); // 磨皮
        this.whitenValue = beautyManager.getValue("whiten"); // 美白
        this.sharpValue = beautyManager.getValue("sharp"); // 锐化
        this.overallValue = beautyManager.getValue("Internal_Deform_Overall"); // 整脸
        this.eyeValue = beautyManager.getValue("Internal_Deform_Eye"); // 大眼
        this.foreheadValue = beautyManager.getValue("Internal_Deform_Forehead"); // 额头
        this.chinValue = beautyManager.getValue("Internal_Deform_Chin"); // 下巴
        this.noseValue = beautyManager.getValue("Internal_Deform_Nose"); // 鼻子
        this.pouchValue = beautyManager.getValue("BEF_BEAUTY_REMOVE_POUCH"); // 黑眼圈
        this.teethValue = beautyManager.getValue("BEF_BEAUTY_WHITEN_TEETH"); // 白牙
        this.smilesFoldsValue = beautyManager.getValue("BEF_BEAUTY_SMILES_FOLDS"); // 法令纹
    }

    private void refreshDefaultFlags() {
        // Marks each item as unchanged when its cached value, converted to 0–100 progress, equals
        // the item's default progress exactly. Callers notify the adapter afterwards.
        for (BeautyShapeDataItem item : beautyItems) {
            boolean isDefault;
            switch (item.beautyShapeId) {
                case "smooth": // 磨皮
                    // Smoothing goes through BeautyManager's own conversion; every other known id
                    // uses round((value - minValue) * 100).
                    isDefault = (beautyManager.valueToProgress(item, smoothValue) == item.defaultProgress);
                    break;
                case "whiten": // 美白
                    // For example, whitenValue 0.35 with minValue 0 gives 35, and with minValue
                    // -0.5 a value of 0 gives 50. The item counts as default only if that number
                    // equals defaultProgress.
                    isDefault = (Math.round((whitenValue - item.minValue) * 100) == item.defaultProgress);
                    break;
                case "sharp": // 锐化
                    isDefault = (Math.round((sharpValue - item.minValue) * 100) == item.defaultProgress);
                    break;
                case "Internal_Deform_Overall": // 瘦脸
                    isDefault = (Math.round((overallValue - item.minValue) * 100) == item.defaultProgress);
                    break;
                case "Internal_Deform_Eye": // 大眼
                    isDefault = (Math.round((eyeValue - item.minValue) * 100) == item.defaultProgress);
                    break;
                case "Internal_Deform_Forehead": // 额头
                    isDefault = (Math.round((foreheadValue - item.minValue) * 100) == item.defaultProgress);
                    break;
                case "Internal_Deform_Chin": // 下巴
                    isDefault = (Math.round((chinValue - item.minValue) * 100) == item.defaultProgress);
                    break;
                case "Internal_Deform_Nose":  // 鼻子
                    isDefault = (Math.round((noseValue - item.minValue) * 100) == item.defaultProgress);
                    break;
                case "BEF_BEAUTY_REMOVE_POUCH": // 黑眼圈
                    isDefault = (Math.round((pouchValue - item.minValue) * 100) == item.defaultProgress);
                    break;
                case "BEF_BEAUTY_WHITEN_TEETH": // 白牙
                    isDefault = (Math.round((teethValue - item.minValue) * 100) == item.defaultProgress);
                    break;
                case "BEF_BEAUTY_SMILES_FOLDS": // 法令纹
                    isDefault = (Math.round((smilesFoldsValue - item.minValue) * 100) == item.defaultProgress);
                    break;
                default:
                    // Ids with no cached value count as default only when their default progress
                    // is 0.
                    isDefault = (0 == item.defaultProgress);
            }
            item.sameWithDefault = isDefault;
        }
    }

    // 设置Seekbar的值
    private void applySeekBarValue(int progress) {
        // Guards the list lookup, since beautyItems.get would throw for index -1.
        if (selectedIndex == -1)
            return;

        BeautyShapeDataItem item = beautyItems.get(selectedIndex);

        // Only the eleven known ids write to the engine and move the bar; any other id leaves both
        // untouched.
        switch (item.beautyShapeId) {
            case "smooth":        // 磨皮
            case "whiten":        // 美白
            case "sharp":         // 锐化
            case "Internal_Deform_Overall":     // 整脸
            case "Internal_Deform_Forehead":    // 额头
            case "Internal_Deform_Chin":        // 下巴
            case "Internal_Deform_Nose":        // 鼻子
            case "BEF_BEAUTY_REMOVE_POUCH":   // 黑眼圈
            case "BEF_BEAUTY_WHITEN_TEETH":   // 白牙
            case "BEF_BEAUTY_SMILES_FOLDS":   // 法令纹
            case "Internal_Deform_Eye":   // 大眼
                // Writes the engine value derived from the progress, then mirrors the same
                // progress on the bar.
                beautyManager.applyProgress(item, progress);
                seekBar.setCurrentProgress(progress);
                break;
        }
    }

    /**
     * Clears the makeup list selection, applies the hair category, then reapplies the chosen
     * style's makeup layers through applyStyleConfig, which also reselects them in the makeup
     * list.
     */
    final void restoreStyleMakeup() {
        makeupView.clearSelection();
        applyCategory("hair");
        applyStyleConfig(getContext());
    }

    /**
     * Resets the engine first, then brings the cached values, default flags and slider in line
     * through resetToDefaults.
     */
    final void restoreDefaultBeauty() {
        beautyManager.resetAll();
        resetToDefaults();
    }

    /**
     * Accepts any int. Only 111, 112 and 113 change the views, but the value is still stored and
     * still steers the seek bar observer.
     */
    public void setBeautyMode(int mode) {
        beautyMode = mode;

        PrefsManager.getInstance().putInt("key_beauty_mode", beautyMode);

        switch (beautyMode) {
            case 111:
                makeupView.setVisibility(GONE);
                styleView.setVisibility(GONE);
                beautyRecycler.setVisibility(VISIBLE);
                // The selected tab takes the theme color and bold type; the others turn white on
                // theme 1 and gray otherwise.
                beautyTab.setTextColor(getResources().getColor(R.color.theme_color));
                if (this.themeType == 1) {
                    makeupTab.setTextColor(Color.parseColor("#ffffff"));
                    styleTab.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    makeupTab.setTextColor(Color.parseColor("#666666"));
                    styleTab.setTextColor(Color.parseColor("#666666"));
                }
                beautyTab.setTypeface(null, Typeface.BOLD);
                makeupTab.setTypeface(null, Typeface.NORMAL);
                styleTab.setTypeface(null, Typeface.NORMAL);
                compareView.setVisibility(VISIBLE);
                // On the beauty tab the tip appears only while a style is selected.
                if (!this.isStyleSelected()) {
                    unableUseTip.setVisibility(GONE);
                } else {
                    unableUseTip.setVisibility(VISIBLE);
                }
                break;
            case 112:
                beautyRecycler.setVisibility(GONE);
                styleView.setVisibility(GONE);
                makeupView.setVisibility(VISIBLE);
                makeupTab.setTextColor(getResources().getColor(R.color.theme_color));
                if (this.themeType == 1) {
                    beautyTab.setTextColor(Color.parseColor("#ffffff"));
                    styleTab.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    beautyTab.setTextColor(Color.parseColor("#666666"));
                    styleTab.setTextColor(Color.parseColor("#666666"));
                }
                beautyTab.setTypeface(null, Typeface.NORMAL);
                makeupTab.setTypeface(null, Typeface.BOLD);
                styleTab.setTypeface(null, Typeface.NORMAL);
                compareView.setVisibility(VISIBLE);

                // On the makeup tab the tip appears only when a listener exists and reports beauty
                // as disabled; with no listener it stays hidden.
                if (beautyListener != null && !beautyListener.isBeautyEnabled()) {
                    unableUseTip.setVisibility(VISIBLE);
                } else {
                    unableUseTip.setVisibility(GONE);
                }
                break;
            case 113:
                beautyRecycler.setVisibility(GONE);
                styleView.setVisibility(VISIBLE);
                makeupView.setVisibility(GONE);
                styleTab.setTextColor(getResources().getColor(R.color.theme_color));
                if (this.themeType == 1) {
                    makeupTab.setTextColor(Color.parseColor("#ffffff"));
                    beautyTab.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    makeupTab.setTextColor(Color.parseColor("#666666"));
                    beautyTab.setTextColor(Color.parseColor("#666666"));
                }
                beautyTab.setTypeface(null, Typeface.NORMAL);
                makeupTab.setTypeface(null, Typeface.NORMAL);
                styleTab.setTypeface(null, Typeface.BOLD);
                // On the style tab, compare becomes INVISIBLE rather than GONE, so it keeps its
                // space in the row; the tip is always hidden here.
                this.setStyleEnabled(false);
                compareView.setVisibility(INVISIBLE);
                unableUseTip.setVisibility(GONE);
                break;
        }
    }

    // 重置美颜值
    public void resetBeautyValues() {
        // Needs an item to have been selected at least once; until then nothing is reset.
        if (currentItem == null)
            return;

        // Reads live values first so that only nonzero entries are written. The cached fields
        // still hold these pre-reset numbers afterwards.
        getCurBeautyData();

        if (smoothValue != 0.F)
            beautyManager.setValue("smooth", 0.f);
        if (whitenValue != 0.F)
            beautyManager.setValue("whiten", 0.f);
        if (sharpValue != 0.F)
            beautyManager.setValue("sharp", 0.f);
        if (eyeValue != 0.F)
            beautyManager.setValue("Internal_Deform_Eye", 0.f);
        if (overallValue != 0.F)
            beautyManager.setValue("Internal_Deform_Overall", 0.f);
        if (foreheadValue != 0.F)
            beautyManager.setValue("Internal_Deform_Forehead", 0.f);
        if (chinValue != 0.F)
            beautyManager.setValue("Internal_Deform_Chin", 0.f);
        if (noseValue != 0.F)
            beautyManager.setValue("Internal_Deform_Nose", 0.f);
        if (pouchValue != 0.F)
            beautyManager.setValue("BEF_BEAUTY_REMOVE_POUCH", 0.f);
        if (teethValue != 0.F)
            beautyManager.setValue("BEF_BEAUTY_WHITEN_TEETH", 0.f);
        if (smilesFoldsValue != 0.F)
            beautyManager.setValue("BEF_BEAUTY_SMILES_FOLDS", 0.f);
    }

    // puts the current beauty and makeup values into the bundle
    public void fillBeautyBundle(Bundle bundle) {
        // Each value is rounded to tenths, so an engine smoothing value of 0.46 is stored as 0.5
        // under "strength".
        float smooth = roundToTenth(beautyManager.getValue("smooth"));
        float whiten = roundToTenth(beautyManager.getValue("whiten"));
        float sharp = roundToTenth(beautyManager.getValue("sharp"));
        float cheekThin = roundToTenth(beautyManager.getValue("Internal_Deform_Overall"));
        float eyeEnlarging = roundToTenth(beautyManager.getValue("Internal_Deform_Eye"));
        float forhead = roundToTenth(beautyManager.getValue("Internal_Deform_Forehead"));
        float chin = roundToTenth(beautyManager.getValue("Internal_Deform_Chin"));
        float nose = roundToTenth(beautyManager.getValue("Internal_Deform_Nose"));
        float pouch = roundToTenth(beautyManager.getValue("BEF_BEAUTY_REMOVE_POUCH"));
        float teeth = roundToTenth(beautyManager.getValue("BEF_BEAUTY_WHITEN_TEETH"));
        float smilefolds = roundToTenth(beautyManager.getValue("BEF_BEAUTY_SMILES_FOLDS"));

        // Bundle keys differ from engine names: smoothing goes under "strength", sharpening under
        // "sharpen", and whole-face deform under "cheekThinning".
        bundle.putFloat("strength", smooth);
        bundle.putFloat("whiten", whiten);
        bundle.putFloat("sharpen", sharp);
        bundle.putFloat("cheekThinning", cheekThin);
        bundle.putFloat("eyeEnlarging", eyeEnlarging);
        bundle.putFloat("forhead", forhead);
        bundle.putFloat("chin", chin);
        bundle.putFloat("nose", nose);
        bundle.putFloat("pouch", pouch);
        bundle.putFloat("teeth", teeth);
        bundle.putFloat("smilefolds", smilefolds);

        // Categories whose selected position is 0 are skipped. The title index passed on runs from
        // 0 for the blush position through 6 for the hair position, in the order below.
        if (makeupView.adapter != null) {
            if (makeupView.adapter.blushPos > 0) {
                putMakeupParams(0, makeupView.adapter.blushPos, bundle);
            }
            if (makeupView.adapter.lipPos > 0) {
                putMakeupParams(1, makeupView.adapter.lipPos, bundle);
            }
            if (makeupView.adapter.facialPos > 0) {
                putMakeupParams(2, makeupView.adapter.facialPos, bundle);
            }
            if (makeupView.adapter.eyebrowPos > 0) {
                putMakeupParams(3, makeupView.adapter.eyebrowPos, bundle);
            }
            if (makeupView.adapter.eyeshadowPos > 0) {
                putMakeupParams(4, makeupView.adapter.eyeshadowPos, bundle);
            }
            if (makeupView.adapter.pupilPos > 0) {
                putMakeupParams(5, makeupView.adapter.pupilPos, bundle);
            }
            if (makeupView.adapter.hairPos > 0) {
                putMakeupParams(6, makeupView.adapter.hairPos, bundle);
            }
        }
    }

    /**
     * 初始化view
     */
    @SuppressLint("ClickableViewAccessibility")
    protected void initViews() {
        // Both managers receive this panel and exist before any listener set below can fire.
        beautyManager = new BeautyManager(this);
        makeupManager = new MakeUpIntensityAdjuster(this);
        // Inflated without attaching, so every view is looked up on root; the whole tree is added
        // as one child by addView at the end.
        View root = LayoutInflater.from(getContext()).inflate(getBeautyViewId(), this, false);

        topContainer = root.findViewById(R.id.ll_beauty_top_container);
        bottomContainer = root.findViewById(R.id.ll_beauty_bottom_container);
        seekBar = root.findViewById(R.id.seekbar_beauty_intensity);
        compareView = root.findViewById(R.id.iv_beauty_compare);
        beautyRecycler = root.findViewById(R.id.rv_beauty);
        resetView = root.findViewById(R.id.iv_beauty_reset);
        closeView = root.findViewById(R.id.iv_beauty_close);

        bottomFrame = root.findViewById(R.id.fl_beauty_view_bottom);

        makeupView = root.findViewById(R.id.make_up_beauty);

        // The subclass builds the style view from the root; it must exist before
        // setBeautyMode(113) runs below.
        styleView = createStyleView(root);

        unableUseTip = root.findViewById(R.id.unable_use_tip);
        // Tapping the tip turns the style off through the style listener and hides the tip; with
        // no listener the tap does nothing.
        unableUseTip.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (captureStyleListener != null) {
                    captureStyleListener.onStyleToggled(false);
                    unableUseTip.setVisibility(GONE);
                }
            }
        });

        // Colors the last line of the tip red. For "abc\nde" the span runs from 3, the newline, to
        // 6. For "ab\ncd\nef" it starts at 2+2+1=5, the second newline. Other line counts leave
        // the text plain, and split drops trailing empty strings.
        String tipText = unableUseTip.getText().toString();
        String[] tipList = tipText.split("\n");
        if (tipList.length == 2) {
            SpannableStringBuilder builder = new SpannableStringBuilder(tipText);
            builder.setSpan(new ForegroundColorSpan(Color.RED), tipList[0].length(), tipText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            unableUseTip.setText(builder);
        } else if (tipList.length == 3) {
            SpannableStringBuilder builder = new SpannableStringBuilder(tipText);
            builder.setSpan(new ForegroundColorSpan(Color.RED), tipList[0].length() + tipList[1].length() + 1, tipText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            unableUseTip.setText(builder);
        }
        // Style pages may be switched only while the style tab is active; page visibility changes
        // are forwarded to the style listener.
        styleView.setPageSelectedListener(new StyleBaseView.PageSelectedListener() {
            @Override
            public boolean canSwitchPage() {
                return beautyMode == 113;
            }

            @Override
            public void onPageChanged(boolean show) {
                if (captureStyleListener != null) {
                    captureStyleListener.onStyleToggled(show);
                }
            }
        });

        // 美颜， 化妆 tab
        beautyTab = root.findViewById(R.id.tv_beauty_tab);
        makeupTab = root.findViewById(R.id.tv_makeup_tab);
        styleTab = root.findViewById(R.id.tv_style_tab);

        makeupTabContainer = root.findViewById(R.id.fl_makeup_tab);
        beautyTabContainer = root.findViewById(R.id.fl_beauty_tab);
        styleTabContainer = root.findViewById(R.id.fl_style_tab);
        tabSplit1 = root.findViewById(R.id.view_tab_split1);
        tabSplit2 = root.findViewById(R.id.view_tab_split2);

        // Each tab click switches mode and collapses the slider area; choosing an item opens it
        // again.
        beautyTab.setOnClickListener(v -> {
            setBeautyMode(111);

            if (topContainer.getVisibility() != GONE) {
                topContainer.setVisibility(GONE);
            }
        });

        makeupTab.setOnClickListener(v -> {
            // The visibility check runs before setBeautyMode makes the view visible, so the click
            // is logged only when coming from another tab.
            if (makeupView.getVisibility() != VISIBLE) {
                AnalyticsLogger.getInstance().logEvent("beauty_item_click_makeup");
            }
            setBeautyMode(112);

            if (makeupView != null) {
                makeupView.refreshList();
            }

            if (topContainer.getVisibility() != GONE) {
                topContainer.setVisibility(GONE);
            }
        });

        styleTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (styleView.getVisibility() != View.VISIBLE) {
                    AnalyticsLogger.getInstance().logEvent("beauty_item_click_style");
                }
                setBeautyMode(113);
                if (styleView != null) {
                    styleView.refreshAdapter();
                }
                if (topContainer.getVisibility() != View.GONE) {
                    topContainer.setVisibility(View.GONE);
                }
            }
        });

        // Opens on the style tab. Every view setBeautyMode touches is bound above, and themeType
        // is still 1 here until applyTheme runs.
        setBeautyMode(113);

        // Progress runs from 0 to 100, matching item default progress and the /100f fractions
        // passed to setFixProgress.
        seekBar.setMax(100);

        // Horizontal list; smoothScrollToPosition goes through this centering layout manager when
        // an item is chosen.
        beautyRecycler.setLayoutManager(new CenterLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        beautyAdapter = new BeautyAdapter(beautyItems, themeType);

        seekBar.setObserver(new PointSeekBar2.ProgressObserver() {
            @Override
            public void onProgressUpdate(SeekBar seekbar, int progress, boolean fromUser) {
                // Progress changes not made by the user are ignored, so only drags reach the
                // engine, makeup or style.
                if (!fromUser) {
                    return;
                }

                switch (beautyMode) {
                    case 111:
                        applySeekBarValue(progress);
                        break;
                    case 112:
                        // In makeup mode the latest value also becomes the pending progress, so
                        // the kept-makeup log reports where the drag ended.
                        applyMakeupProgress(progress);
                        pendingProgress = progress;
                        break;
                    case 113:
                        if (styleView != null) {
                            styleView.applyProgress(progress);
                        }
                        break;
                }
            }

            @Override
            public void onTrackingStopped(SeekBar seekbar) {
                // On release, the mode decides what happens. The style view stores its progress,
                // the beauty item rechecks its default flag, and any other mode hands off to the
                // makeup view.
                super.onTrackingStopped(seekbar);

                if (beautyMode == 113) {
                    if (styleView != null) {
                        styleView.saveProgress();
                    }
                } else if (beautyMode == 111) {
                    if (selectedIndex >= 0 && beautyItems.size() > selectedIndex) {
                        BeautyShapeDataItem item1 = beautyItems.get(selectedIndex);
                        // For example, releasing at 50 on an item whose default is 50 marks it
                        // unchanged; only that row is redrawn.
                        item1.sameWithDefault = seekbar.getProgress() == item1.defaultProgress;
                        beautyAdapter.notifyItemChanged(selectedIndex);
                    }
                } else {
                    if (makeupView != null) {
                        makeupView.onSeekFinished();
                    }
                }
            }

            @Override
            public String formatText(int currentProgress) {
                String result = "0";

                // Without a valid beauty selection the raw progress is shown, whatever the mode.
                if (selectedIndex < 0 || beautyItems.size() <= selectedIndex) {
                    return String.valueOf(currentProgress);
                }

                switch (beautyMode) {
                    case 111:
                    case 113:
                        result = String.valueOf(currentProgress);
                        break;
                    case 112:
                        // In makeup mode the label is the value BeautyManager.progressToValue
                        // gives for the selected beauty item at this progress.
                        BeautyShapeDataItem item1 = beautyItems.get(selectedIndex);
                        result = String.valueOf(beautyManager.progressToValue(item1, currentProgress));
                        break;
                }

                return result;
            }
        });

        beautyAdapter.setItemListener(new BeautyAdapter.BeautyItemListener() {
            @Override
            public void onSelectedClick(int position) {
                // Tapping the already selected item toggles the slider area. It also resyncs the
                // bar with the engine value for currentItem, and sets the default marker as a
                // fraction: a default of 50 gives 0.5.
                if (selectedIndex == position) {
                    if (topContainer.getVisibility() == VISIBLE)
                        topContainer.setVisibility(GONE);
                    else
                        topContainer.setVisibility(VISIBLE);

                    int progress = beautyManager.getProgress(currentItem);
                    setSeekBarProgress(progress);
                    seekBar.setFixProgress(currentItem.defaultProgress / 100f);
                    seekBar.showTip(progress);
                }
            }

            @Override
            public void onItemSelected(final BeautyShapeDataItem item, int position) {
                // Reselecting only toggles the slider area and shows the tip again; it does not
                // move the bar.
                if (selectedIndex == position) { // 获取进度
                    if (topContainer.getVisibility() == VISIBLE)
                        topContainer.setVisibility(GONE);
                    else
                        topContainer.setVisibility(VISIBLE);

                    int progress = beautyManager.getProgress(currentItem);

                    seekBar.showTip(progress);
                    return;
                }

                if (selectedIndex != position) {
                    // Centers the newly chosen item in the horizontal list.
                    beautyRecycler.smoothScrollToPosition(position);
                }

                selectedIndex = position; // 保存当前选中的索引值
                currentItem = beautyItems.get(selectedIndex); // 保存当前选中的美颜项

                // Known ids load their current engine progress into the bar and place the default
                // marker; the slider panel is shown for any id.
                switch (currentItem.beautyShapeId) {
                    case "smooth":            // 磨皮
                    case "whiten":            // 美白
                    case "sharp":             // 锐化
                    case "Internal_Deform_Overall":         // 整脸
                    case "Internal_Deform_Eye":             // 大眼
                    case "Internal_Deform_Forehead":        // 额头
                    case "Internal_Deform_Chin":            // 下巴
                    case "Internal_Deform_Nose":            // 鼻子
                    case "BEF_BEAUTY_REMOVE_POUCH":       // 黑眼圈
                    case "BEF_BEAUTY_WHITEN_TEETH":       // 白牙
                    case "BEF_BEAUTY_SMILES_FOLDS":       // 法令纹
                        int progress = beautyManager.getProgress(currentItem);
                        setSeekBarProgress(progress);
                        seekBar.setFixProgress(currentItem.defaultProgress / 100f);
                        seekBar.showTip(progress);
                        break;
                }
                setPanelVisible(true);
            }
        });

        beautyRecycler.setAdapter(beautyAdapter);

        // Reset asks for confirmation first; ResetConfirmListener, which receives this panel,
        // handles the dialog's choice.
        resetView.setOnClickListener(view -> {
            final ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                    getResources().getString(R.string.common_tip_title),
                    getResources().getString(R.string.beauty_reset_content),
                    getResources().getString(R.string.confirm),
                    getResources().getString(R.string.cancel), new ResetConfirmListener(BeautyPanel.this));
            AnimUtils.showDialog(confirmDialog);
        });

        closeView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {

                // While a makeup detail list is open, close backs out of it. The detail is hidden,
                // the subclass is told nothing is selected, the slider is hidden and the pending
                // makeup is logged. Only with no detail open does close reach the host listener.
                if (makeupView.isDetailShown()) {
                    makeupView.hideDetail();
                    onMakeupSelected(false, "");
                    setPanelVisible(false);
                    savePendingMakeup();
                } else if (beautyListener != null) {
                    beautyListener.onBeautyClose();
                }
            }
        });

        // Returns true for every event so the view keeps receiving the gesture after ACTION_DOWN,
        // which delivers the UP or CANCEL that ends the comparison.
        compareView.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    compareView.setBackgroundResource(R.drawable.touchable_shape);
                    onCompareStart();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    onCompareEnd();
                    compareView.setBackground(null);
                    break;
            }
            return true;
        });

        // Hair items never show the slider. Other items sync the bar with their stored progress
        // and default marker.
        makeupView.setObserver(new MakeupView.MakeupObserver() {
            @Override
            public void onMakeupChanged(boolean manualClick, int themeIndex, MakeUpDataItem dataItem, String makeUpTitleType) {
                // Every change calls onMakeupSelected first, and non-manual changes always hide
                // the slider. The pending makeup is logged at the end of every change.
                onMakeupSelected(manualClick, makeUpTitleType);
                if (!manualClick) {
                    setPanelVisible(manualClick);
                } else if (dataItem != null) {
                    if (!TextUtils.equals(dataItem.type, "hair")) {
                        setPanelVisible(true);
                        int progress = dataItem.progress;
                        seekBar.setCurrentProgress(progress);
                        seekBar.showTip(progress);
                        seekBar.setFixProgress(dataItem.defaultProgress / 100f);
                    } else {
                        setPanelVisible(false);
                    }
                } else {
                    setPanelVisible(false);
                }
                savePendingMakeup();
            }

            @Override
            public void onItemReselected(MakeUpTitleItem makeUpTitleItem, MakeUpDataItem dataItem) {
                // An empty path or a hair item hides the slider. Other items toggle the slider
                // area and resync the bar without writing to the engine.
                if (TextUtils.isEmpty(dataItem.path)) {
                    setPanelVisible(false);
                } else if (TextUtils.equals(dataItem.type, "hair")) {
                    setPanelVisible(false);
                } else {
                    if (topContainer.getVisibility() == VISIBLE) {
                        topContainer.setVisibility(GONE);
                    } else {
                        topContainer.setVisibility(VISIBLE);
                    }
                    seekBar.showTip(dataItem.progress);
                    seekBar.setCurrentProgress(dataItem.progress);
                    seekBar.setFixProgress(dataItem.defaultProgress / 100f);
                }
            }

            @Override
            public void onItemSelected(MakeUpTitleItem makeUpTitleItem, MakeUpDataItem dataItem, int position) {
                // An empty path clears the pending log data; otherwise the item's path and default
                // progress stay pending until savePendingMakeup.
                if (TextUtils.isEmpty(dataItem.path)) {
                    pendingPath = "";
                    pendingProgress = 0;
                    setPanelVisible(false);
                } else {
                    pendingPath = dataItem.path;
                    pendingProgress = dataItem.defaultProgress;
                    if (TextUtils.equals(dataItem.type, "hair")) {
                        setPanelVisible(false);
                    } else {
                        setPanelVisible(true);
                    }
                }
                // Previews with the item's stored progress rather than its default, so an item
                // chosen again keeps the last value applyMakeupProgress saved on it.
                makeupManager.previewIntensity(makeUpTitleItem, dataItem, dataItem.progress);

                if (!TextUtils.equals(dataItem.type, "hair")) {
                    int progress = dataItem.progress;
                    seekBar.setCurrentProgress(progress);
                    seekBar.showTip(progress);
                    seekBar.setFixProgress(dataItem.defaultProgress / 100f);
                }
            }
        });

        // Added to the panel only after every listener has been set.
        addView(root);
    }

    /**
     * Refills the existing list in place. Cached engine values are refreshed before the default
     * flags, because the flags compare against that cache.
     */
    protected void setBeautyItems(ArrayList<BeautyShapeDataItem> items) {
        // 先保存给定的数据
        this.beautyItems.clear();
        this.beautyItems.addAll(items);

        getCurBeautyData(); // 获取当前美渲的美颜数据
        refreshDefaultFlags(); // 更新默认标志位信息

        this.beautyAdapter.notifyDataSetChanged(); // 刷新视图
    }

    // 获取美颜面板根view
    protected abstract int getBeautyViewId();

    @Override
    protected ViewGroup getBottomContainer() {
        return bottomContainer;
    }

    @Override
    public ViewGroup getTopContainer() {
        return topContainer;
    }

    /**
     * The subclass writes one makeup layer from a resource dir plus relative path, a category
     * type, an engine parameter name and an intensity from 0 to 1.
     */
    protected abstract void applyMakeupLayer(String resourceDir, String path, String type, String param, float intensity);

    // 风格带出的美妆：写入引擎，并记下该类美妆当前的素材和强度
    void applyStyleLayer(String resourceDir, String path, String type, String param, float intensity) {
        // Records the combined path and intensity for this type in BeautyPrefs.beautyPairs, where
        // putMakeupParams looks them up. applyStyleConfig calls applyMakeupLayer directly, so its
        // layers are not recorded here.
        applyMakeupLayer(resourceDir, path, type, param, intensity);
        BeautyPrefs.beautyPairs.put(type, new Pair<>(resourceDir + path, intensity));
    }

    public boolean isStyleSelected() {
        // A selected index of 0 counts as no style, as does a missing style view.
        return styleView != null && styleView.getSelectedItem() != 0;
    }

    public void refreshAdapter() {
        if (beautyAdapter != null) {
            beautyAdapter.notifyDataSetChanged();
        }
    }

    // 释放资源
    public void releaseSeekBar() {
        // Cancels the bar's pending tip messages; does nothing if the bar is not bound.
        if (seekBar != null) {
            seekBar.cancelTipMessages();
        }
    }

    // 重置美颜值
    public void resetToDefaults() {
        // Changes only the cache, flags and slider, not the engine. This is why
        // restoreDefaultBeauty calls beautyManager.resetAll first.
        smoothValue = BeautyPrefs.Strength.defaultValue;
        whitenValue = BeautyPrefs.Whiten.defaultValue;
        sharpValue = BeautyPrefs.Sharpen.defaultValue;
        eyeValue = BeautyPrefs.EyeEnlarge.defaultValue;
        overallValue = BeautyPrefs.CheekThinning.defaultValue;
        foreheadValue = BeautyPrefs.ForeheadIntensity.defaultValue;
        chinValue = BeautyPrefs.ChinIntensity.defaultValue;
        noseValue = BeautyPrefs.NoseIntensity.defaultValue;
        pouchValue = BeautyPrefs.PouchRemoval.defaultValue;
        teethValue = BeautyPrefs.TeethWhiten.defaultValue;
        smilesFoldsValue = BeautyPrefs.SmileFolds.defaultValue;

        refreshDefaultFlags();
        // With an item selected, the bar moves to that item's default progress.
        if (selectedIndex != -1) {
            BeautyShapeDataItem item = beautyItems.get(selectedIndex);
            // 最后更新Seekbar界面
            seekBar.setCurrentProgress(item.defaultProgress);
            setSeekBarProgress(item.defaultProgress);
        }
        if (beautyAdapter != null) {
            beautyAdapter.notifyDataSetChanged();
        }
    }

    public void clearBeautyValues() {
        // Every value drops to 0 except forehead, which becomes 0.5; with minValue 0 that compares
        // as progress 50. As in resetToDefaults, the engine is not written.
        smoothValue = 0.0;
        whitenValue = 0.0;
        sharpValue = 0.0;
        eyeValue = 0.0;
        overallValue = 0.0;
        foreheadValue = 0.5;
        chinValue = 0.0;
        noseValue = 0.0;
        pouchValue = 0.0;
        teethValue = 0.0;
        smilesFoldsValue = 0.0;

        refreshDefaultFlags();
        if (selectedIndex != -1) {
            BeautyShapeDataItem item = beautyItems.get(selectedIndex);
            // 最后更新Seekbar界面
            seekBar.setCurrentProgress(item.defaultProgress);
            setSeekBarProgress(item.defaultProgress);
        }
        if (beautyAdapter != null) {
            beautyAdapter.notifyDataSetChanged();
        }
    }

    public void resetMakeupSelection() {
        // Clears first so that only the current style's makeup ends up selected.
        makeupView.clearSelection();
        makeupView.setSelectedPos(StyleResourceManager.getSelectedStyle());
    }

    public void hideStylePanel() {
        // Hides the style list, the bar's tip and the slider area together.
        styleView.showStyleList(false);
        seekBar.hideTip();
        topContainer.setVisibility(GONE);
    }

    public void selectStyle(String style) {
        styleView.selectStyleById(style);
    }

    public void applyStyleConfig(Context context) {
        StyleResponseBean.StyleBean makeup;
        // A local region or local language picks the local style; otherwise the default style is
        // used. A null style or config applies nothing and leaves the makeup list as it was.
        if (RegionUtils.isLocalRegion(context) || RegionUtils.isLocalLanguage(context)) {
            makeup = StyleResourceManager.getLocalStyle();
        } else {
            makeup = StyleResourceManager.getDefaultStyle();
        }

        if (makeup != null && makeup.config != null) {
            if (!TextUtils.isEmpty(makeup.config.blushPath)) {
                // Config intensities are percentages, so 60 becomes 0.6. Each path is relative to
                // its category folder, such as "blush" plus the separator, and an empty path skips
                // that layer.
                applyMakeupLayer(StoragePaths.getResourceDir(), "blush" + File.separator + makeup.config.blushPath, "blush",
                        "Internal_Makeup_Blusher", makeup.config.blushIntensity / 100.0f);
            }
            if (!TextUtils.isEmpty(makeup.config.lipPath)) {
                applyMakeupLayer(StoragePaths.getResourceDir(), "lip" + File.separator + makeup.config.lipPath, "lip",
                        "Internal_Makeup_Lips", makeup.config.lipIntensity / 100.0f);
            }
            if (!TextUtils.isEmpty(makeup.config.facialPath)) {
                applyMakeupLayer(StoragePaths.getResourceDir(),
                        "facial" + File.separator + makeup.config.facialPath, "facial", "Internal_Makeup_Facial",
                        makeup.config.facialIntensity / 100.0f);
            }
            if (!TextUtils.isEmpty(makeup.config.eyebrowPath)) {
                applyMakeupLayer(StoragePaths.getResourceDir(),
                        "eyebrow" + File.separator + makeup.config.eyebrowPath, "eyebrow", "Internal_Makeup_Brow",
                        makeup.config.eyebrowIntensity / 100.0f);
            }
            if (!TextUtils.isEmpty(makeup.config.eyeShadowPath)) {
                applyMakeupLayer(StoragePaths.getResourceDir(),
                        "eyeshadow" + File.separator + makeup.config.eyeShadowPath, "eyeshadow", "Internal_Makeup_Eye",
                        makeup.config.eyeShadowIntensity / 100.0f);
            }
            if (!TextUtils.isEmpty(makeup.config.pupilPath)) {
                applyMakeupLayer(StoragePaths.getResourceDir(), "pupil" + File.separator + makeup.config.pupilPath, "pupil",
                        "Internal_Makeup_Pupil", makeup.config.pupilIntensity / 100.0f);
            }
            if (!TextUtils.isEmpty(makeup.config.hairPath)) {
                // Hair goes with no parameter name and zero intensity, in line with the slider
                // being hidden for hair items.
                applyMakeupLayer(StoragePaths.getResourceDir(), "hair" + File.separator + makeup.config.hairPath, "hair", "", 0);
            }
            // Syncs the makeup list's selections with the layers just applied.
            makeupView.setSelectedPos(makeup);
        }
    }

    /**
     * Finds the item at makeUpDataPos in category makeUpTitle, then its recorded intensity by
     * type, and stores it under the item path with slashes turned into underscores. Any failure
     * along the way, such as an index out of range or a null adapter, is printed and that key is
     * left out.
     */
    private void putMakeupParams(int makeUpTitle, int makeUpDataPos, Bundle bundle) {
        try {
            if (makeupView != null && makeupView.adapter.titleItems != null) {
                MakeUpTitleItem item = makeupView.adapter.titleItems.get(makeUpTitle);
                if (item != null) {
                    MakeUpDataItem it = item.getItems().get(makeUpDataPos);
                    if (it != null) {
                        Pair<String, Float> pair = BeautyPrefs.beautyPairs.get(it.type);
                        if (pair != null) {
                            Float intensity = pair.second;
                            if (intensity != null) {
                                bundle.putFloat(it.path.replaceAll("/", "_"), intensity);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyMakeupProgress(int progress) {
        // Applies only with a current item, a current title and a non-empty uid. The progress is
        // saved on the item so that preview and reselection reuse it.
        MakeUpDataItem item = makeupView.getCurMakeUpDataItem();
        MakeUpTitleItem titleItem = makeupView.getCurMakeUpTitleItem();
        if (item != null && titleItem != null && !TextUtils.isEmpty(item.uid)) {
            item.progress = progress;
            makeupManager.applyIntensity(titleItem, item, progress);
        }
    }

    protected abstract void onMakeupSelected(boolean makeUpSelected, String makeUpTitleType);

    /**
     * Showing also makes the bar visible. Hiding collapses only the top container and leaves the
     * bar's own visibility as it was.
     */
    protected void setPanelVisible(boolean visible) {
        if (visible) {
            if (topContainer.getVisibility() != VISIBLE) {
                topContainer.setVisibility(VISIBLE);
            }
            if (seekBar.getVisibility() != VISIBLE) {
                seekBar.setVisibility(VISIBLE);
            }
        } else {
            if (topContainer.getVisibility() != GONE) {
                topContainer.setVisibility(GONE);
            }
        }
    }

    /**
     * Skipped while a restore is pending; otherwise reads live engine values and saves them. In
     * the argument order, whole-face deform comes before eye enlarge.
     */
    public void pushBeautyValues() {
        if (resetPending) {
            return;
        }

        getCurBeautyData();
        BeautyPrefs.saveBeautyParams((float) smoothValue,
                (float) whitenValue,
                (float) sharpValue,
                (float) overallValue,
                (float) eyeValue,
                (float) foreheadValue,
                (float) chinValue,
                (float) noseValue,
                (float) pouchValue,
                (float) teethValue,
                (float) smilesFoldsValue);
    }

    public void clearSeekBar() {
        seekBar.applyWhiteTheme();
    }

    public String getCurStyleId() {
        if (styleView == null) {
            return "";
        }
        return styleView.getCurrentStyleId();
    }

    public int getCurStyleProgress() {
        if (styleView == null) {
            return 0;
        }
        return styleView.getCurrentStyleProgress();
    }

    /**
     * Converts the style filter intensity from percent to a fraction, so 80 becomes 0.8; returns 0
     * when there is no style view.
     */
    public float getStyleFilterIntensity() {
        if (styleView == null) {
            return 0;
        }
        return styleView.getCurrentFilterIntensity() / 100f;
    }

    @Override
    public void applyTheme(int themeType, int location) {
        // Stores the theme before setBeautyMode, which reads themeType to color the unselected
        // tabs; the makeup and style views get it afterwards.
        super.applyTheme(themeType, location);

        this.themeType = themeType;

        seekBar.setTextColorType(1);
        compareView.setImageResource(R.drawable.ic_bottom_ctrl_compare_white);

        topContainer.setBackground(null);
        // Theme 1 gives a translucent bottom, white icons and light tip text on a dark background.
        // Any other value gives a white bottom, dark icons and dark tip text.
        if (themeType == 1) {
            bottomContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.translate_background));
            beautyAdapter.setTheme(this.themeType);
            beautyAdapter.notifyDataSetChanged();

            resetView.setImageResource(R.drawable.ic_bottom_ctrl_refresh_white);
            closeView.setImageResource(R.drawable.ic_bottom_ctrl_close_white);
            unableUseTip.setTextColor(0xFFDDDDDD);
            unableUseTip.setBackgroundResource(R.drawable.text_click_bg_black);
        } else {
            bottomContainer.setBackgroundColor(Color.WHITE);
            beautyAdapter.setTheme(this.themeType);
            beautyAdapter.notifyDataSetChanged();

            resetView.setImageResource(R.drawable.ic_bottom_ctrl_refresh);
            closeView.setImageResource(R.drawable.ic_bottom_ctrl_close);
            unableUseTip.setTextColor(0xFF333333);
            unableUseTip.setBackgroundResource(R.drawable.text_click_bg_white);
        }

        setBeautyMode(beautyMode);
        makeupView.setThemeType(this.themeType);

        styleView.updateTheme(this.themeType);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Reports hidden to the base view and the listener before the super call.
        setShow(false);
        if (beautyListener != null) {
            beautyListener.onVisibilityChanged(false);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        setShow(true);
        if (beautyListener != null) {
            beautyListener.onVisibilityChanged(true);
        }
        super.onAttachedToWindow();

        // After reattaching, a visible bar with a beauty item selected shows its tip again at the
        // current progress.
        if (seekBar != null && selectedIndex != -1) {
            if (seekBar.getVisibility() == VISIBLE) {
                int progress = seekBar.getProgress();
                seekBar.showTip(progress);
            }
        }
    }

    // 设置Seekbar进度值
    public void setSeekBarProgress(int progress) {
        // Makes the bar visible before setting the value, so the change can be seen.
        if (seekBar.getVisibility() != VISIBLE) {
            seekBar.setVisibility(VISIBLE);
        }
        seekBar.setCurrentProgress(progress);
    }

    public void setStyleInitPos(int pos) {
        styleView.setStyleInitPos(pos);
    }

    public void restoreSavedBeauty() {
        // Runs only while a restore is pending, and clears the flag first so the reload happens
        // once.
        if (!resetPending) {
            return;
        }

        resetPending = false;

        float defaultStrength = BeautyPrefs.Strength.defaultValue;
        float defaultWhiten = BeautyPrefs.Whiten.defaultValue;
        float defaultSharpen = BeautyPrefs.Sharpen.defaultValue;
        float defaultCheekThinning = BeautyPrefs.CheekThinning.defaultValue;
        float defaultEyeEnlarge = BeautyPrefs.EyeEnlarge.defaultValue;
        float defaultForehead = BeautyPrefs.ForeheadIntensity.defaultValue;
        float defaultChin = BeautyPrefs.ChinIntensity.defaultValue;
        float defaultNose = BeautyPrefs.NoseIntensity.defaultValue;

        // Loads the saved values, multiplying strength by 6 before it is sent to the engine and
        // cached, so a saved 0.5 becomes 3.0. Pouch, teeth and smile-fold are not loaded: their
        // current cached values are passed back and those fields stay unchanged.
        BeautyPrefs.BeautyParams params = BeautyPrefs.loadBeautyParams();
        beautyManager.setAllValues(params.strength * 6, params.whiten, params.sharpen,
                params.cheekThinning, params.eyeEnlarge, params.foreheadIntensity,
                params.chinIntensity, params.noseIntensity, pouchValue, teethValue, smilesFoldsValue);

        smoothValue = params.strength * 6;
        whitenValue = params.whiten;
        sharpValue = params.sharpen;
        overallValue = params.cheekThinning;
        eyeValue = params.eyeEnlarge;
        foreheadValue = params.foreheadIntensity;
        chinValue = params.chinIntensity;
        noseValue = params.noseIntensity;

        // Clears the selection both here and in the adapter, then recomputes the flags from the
        // new cache. Finally it shows the reset button and hides the slider.
        selectedIndex = -1;
        beautyAdapter.setSelectedPosition(-1);
        refreshDefaultFlags();
        beautyAdapter.notifyDataSetChanged();
        resetView.setVisibility(View.VISIBLE);
        setPanelVisible(false);
    }
}
