/*
 * Runs a color-correction panel in which seven adjustment kinds (brightness, contrast, saturation,
 * vignette, sharpness, temperature, hue) share one 0-100 seek bar, and a horizontal list chooses
 * which kind the bar drives. Each user drag turns the bar position into an engine value through
 * getFloatValueByType, writes it to the AdjustParams editor and asks the video fragment to redraw.
 * Selecting a kind does the reverse: getProgressByType reads the editor's current value and maps
 * it back to a bar position. Holding the compare button turns adjustments off, and releasing it
 * turns them on again. While no editor has been set, every bar position reads as 0 and drags only
 * trigger a redraw.
 */
package com.belbenia.old.white.happy.module.edit.clipEdit.correctionColor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.butterflies.shopping.util.DensityUtil;
import com.butterflies.shopping.util.ScreenUtils;
import com.belbenia.old.white.happy.engine.render.adjust.AdjustParams;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.common.utils.FileSizeUtils;
import com.belbenia.old.white.happy.common.utils.Logger;
import com.belbenia.old.white.happy.module.capture2.widget.PointSeekBar2;
import com.belbenia.old.white.happy.module.edit.BaseEditFragment;
import com.belbenia.old.white.happy.module.edit.VideoFragment;
import com.belbenia.old.white.happy.module.edit.adapter.CorrectionColorItemDecoration;
import com.belbenia.old.white.happy.module.edit.panel.EditPanel;
import com.sweet.foryou.camera.R;

import java.util.ArrayList;
import java.util.List;

public class CorrectionColorFrament extends BaseEditFragment implements EditPanel {
    private LinearLayout bottomLayout;
    private PointSeekBar2 colorSeekBar;
    private LinearLayout correctBottomLayout;
    private ImageView colorResetImageView;
    /**
     * Picks the value mapping in applyProgress, while currentItem picks the editor setter; the
     * click handler always sets both together so they name the same kind.
     */
    private String currentColorType;
    private List<CorrectionColorItem> colorItems = new ArrayList<>();
    private CorrectionColorItem currentItem;
    private RecyclerView colorTypeRecyclerView;
    private ColorTypeAdapter colorTypeAdapter;
    private AdjustParams editor;

    /**
     * Builds the seven items in display order, then wires the list; it uses colorTypeRecyclerView,
     * so initViews must run first.
     */
    private void initColorItems() {
        CorrectionColorItem bright = new CorrectionColorItem();
        bright.setType("Brightness");
        bright.setTitle(getResources().getString(R.string.brightness));
        bright.iconRes = R.drawable.ic_correction_bright;
        // The first setProgress on an item also records its default; every item starts at 50
        // except the vignette item, which starts at 0.
        bright.setProgress(50);
        colorItems.add(bright);

        CorrectionColorItem contrast = new CorrectionColorItem();
        contrast.setType("Contrast");
        contrast.setTitle(getResources().getString(R.string.contrast));
        contrast.iconRes = R.drawable.ic_correction_contrast;
        contrast.setProgress(50);

        colorItems.add(contrast);
        CorrectionColorItem saturation = new CorrectionColorItem();
        saturation.setType("Saturation");
        saturation.setTitle(getResources().getString(R.string.saturation));
        saturation.iconRes = R.drawable.ic_correction_saturation;

        saturation.setProgress(50);
        colorItems.add(saturation);
        CorrectionColorItem vinette = new CorrectionColorItem();
        vinette.setType("Degree");
        vinette.iconRes = R.drawable.ic_correction_dark_corner;
        vinette.setTitle(getResources().getString(R.string.degree));
        vinette.setProgress(0);
        colorItems.add(vinette);

        CorrectionColorItem sharp = new CorrectionColorItem();
        sharp.setType("Amount");
        sharp.setTitle(getResources().getString(R.string.sharpness));
        sharp.iconRes = R.drawable.ic_correction_sharp;
        sharp.setProgress(50);

        colorItems.add(sharp);
        CorrectionColorItem temperature = new CorrectionColorItem();
        temperature.setType("Temprature");
        temperature.setTitle(getResources().getString(R.string.palette_temperature));
        temperature.iconRes = R.drawable.ic_correction_temperature;
        temperature.setProgress(50);

        colorItems.add(temperature);
        CorrectionColorItem tone = new CorrectionColorItem();
        tone.setType("Hue");
        tone.setTitle(getResources().getString(R.string.palette_tonality));
        tone.iconRes = R.drawable.ic_correction_hue;
        tone.setProgress(50);
        colorItems.add(tone);
        //设置默认选中
        bright.setDefaultSelected(true);
        currentColorType = bright.getType();
        colorTypeAdapter = new ColorTypeAdapter(activity, colorItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        colorTypeRecyclerView.setLayoutManager(layoutManager);
        colorTypeRecyclerView.setAdapter(colorTypeAdapter);
        CorrectionColorItemDecoration itemDecoration = new CorrectionColorItemDecoration(DensityUtil.dp2px(60.0F), ScreenUtils.getScreenWidth(), 5);
        colorTypeRecyclerView.addItemDecoration(itemDecoration);

        colorTypeAdapter.setOnItemClickListener(new ColorTypeAdapter.OnColorItemClickListener() {
            @Override
            public void onItemClick(View view, CorrectionColorItem item) {
                // Clicks on a null item or one without a type are ignored and leave the current
                // selection unchanged.
                if (item == null || item.getType() == null) {
                    return;
                }
                currentItem = item;
                currentColorType = item.getType();
                // The item's stored progress only sets the bar's fixed marker, for example 50
                // becomes 0.5 and the vignette's 0 becomes 0.0; the live thumb position is read
                // from the editor on the next lines.
                float progress = (float) item.getProgress() / 100;
                colorSeekBar.setFixProgress(progress);
                int curProgress = getProgressByType(currentColorType);
                colorSeekBar.setCurrentProgress(curProgress);
                FileSizeUtils.updateAdapterProgress(colorTypeAdapter, curProgress);
                colorSeekBar.showTip(curProgress);
            }
        });
        // Brightness starts selected, matching currentColorType set above; applyProgress and
        // formatText read currentItem.
        currentItem = colorItems.get(0);
    }

    /**
     * Converts the bar position with currentColorType and sends it to the setter chosen by
     * currentItem's type, then redraws even when no editor is set.
     */
    private void applyProgress(int curProgress) {
        float colorVal = getFloatValueByType(curProgress, currentColorType);
         if(editor != null) {
            switch (currentItem.getType()) {
                case "Brightness": {
                    editor.setBrightness(colorVal);
                    break;
                }
                case "Contrast": {
                    editor.setContrast(colorVal);
                    break;
                }
                case "Saturation": {
                    editor.setSaturation(colorVal);
                    break;
                }

                case "Amount": {
                    editor.setSharpness(colorVal);
                    break;
                }
                case "Degree": {
                    editor.setVignette(colorVal);
                    break;
                }

                case "Temprature": {
                    editor.setTemperature(colorVal);
                    break;
                }

                case "Hue": {
                    editor.setHue(colorVal);
                    break;
                }
            }
        }

        if (videoFragment != null) {
            videoFragment.requestRenderFrame();
        }
    }

    /**
     * Inverse of getCurValue, truncated to an int; brightness 0 over -0.5..0.5 gives 0.5 * 100 =
     * 50, and with the reversed vignette range 1..0 a value of 1 gives 0 and 0 gives 100.
     */
    private int getProgressFromRatio(float start, float end, float value) {
        return (int) ((value - start) / (end - start) * 100.0F);
    }

    /**
     * Maps curProgress 0-100 linearly onto start..end.
     */
    private static float getCurValue(float start, float end, int curProgress) {
        // Saturation at 25 gives 1.0 * 0.25 + 0.5 = 0.75; a reversed range also works, so vignette
        // 1..0 at 25 gives -1 * 0.25 + 1 = 0.75.
        float progress = (end - start) * ((float) curProgress / 100) + start;
        Logger.log("getCurValue value = " + progress);
        return progress;
    }

    /**
     * 获取色调0-360
     * curProgress = 50 progress = 0
     * curProgress 0-50 progress 342-360
     * curProgress 50-100 progress 0-18
     * 0.36* curProgress + 342
     */
    private static float geCurHueValue(int curProgress) {
        Logger.log("geCurHueValue progress = " + curProgress);
        // Worked values: 0 gives 342, 25 gives 342 + 9 = 351, 75 gives 0.36 * 25 = 9 and 100 gives
        // 18.
        if (curProgress == 50) {
            return 0f;
        }
        if (curProgress < 50) {
            return 342 + 0.36f * curProgress;
        } else {
            return 0.36f * (curProgress - 50);
        }
    }

    /**
     * progress = 0 or 360 curProgress = 50
     * progress 342-360 curProgress 0-50
     * progress 0-18 curProgress 50-100
     * any other progress gives 50
     */
    private int getCurHueProgress(float progress) {
        // Inverse of geCurHueValue; the int cast truncates toward zero, so a hue of 9 gives 25 +
        // 50 = 75 only when the float division lands at or above 25.
        int curProgress = 50;
        if (progress == 0 || progress == 360) {
            curProgress = 50;
        } else if (progress >= 342) {
            curProgress = (int) ((progress - 342) / 0.36f);
        } else if (progress > 0 && progress <= 18) {
            curProgress = (int) (progress / 0.36f) + 50;
        }
        return curProgress;
    }

    /**
     * 根据curProgress 和progress 转换的规则 ，curProgress -> progress
     * mMinValue 最小值的progress
     * mMaxValue 最大值的progress
     * mDefaultvalue  默认值
     *
     * @param curProgress  0-100
     */
    private static float getCurValueByDefault(int curProgress, float mMinValue, float mMaxValue, float mDefaultvalue) {
        // Piecewise linear with position 50 pinned to the default, so each half of the bar can
        // span a different width; contrast (0.8, 2, 1) at 25 gives 0.5 * 0.2 + 0.8 = 0.9 and at 75
        // gives 1 + 0.5 * 1 = 1.5.
        float res = 0;
        if (curProgress == 50) {
            res = mDefaultvalue;
        } else if (curProgress < 50) {
            res = curProgress / 50.0f * (mDefaultvalue - mMinValue)
                    + mMinValue;
        } else
            res = mDefaultvalue + (curProgress / 50.0f - 1)
                    * (mMaxValue - mDefaultvalue);
        return res;
    }

    private int getCurProgress(float progress, float mMinValue,
                               float mMaxValue, float mDefaultvalue) {
        // Inverse of getCurValueByDefault with truncation; contrast 1.5 gives 0.5 / 1 * 50 + 50 =
        // 75, and temperature 4810 with (4620, 8000, 5000) gives 190 / 380 * 50 = 25.
        int curProgress = 0;
        if (progress == mDefaultvalue) {
            curProgress = 50;
        } else if (progress < mDefaultvalue) {
            curProgress = (int) ((progress - mMinValue)
                    / (mDefaultvalue - mMinValue) * 50);
        } else {
            curProgress = (int) ((progress - mDefaultvalue) / (mMaxValue - mDefaultvalue) * 50) + 50;
        }
        return curProgress;
    }


    @Override
    public void onEditStart() {

    }

    @Override
    public void onEditStop() {

    }

    @Override
    public void onEditEnd() {

    }

    /**
     * Positions the bar for brightness, the kind selected by default.
     */
    protected void initSeekBarProgress() {
        int brightness = getProgressByType("Brightness");
        colorSeekBar.setFixProgress((float) brightness / 100);
        colorSeekBar.setCurrentProgress(brightness);
        // A zero width means the bar has not been laid out yet, as is the case when this runs from
        // onCreateView, so the tip is shown 200 ms later.
        if (colorSeekBar.getWidth() == 0) {
            colorSeekBar.postDelayed(() -> colorSeekBar.showTip(brightness), 200);
        }else {
            colorSeekBar.showTip(brightness);
        }
    }

    /**
     * Each case must use the same ranges and defaults as getFloatValueByType, or selecting a kind
     * would move the thumb away from the value actually applied; an unmatched type leaves 0.
     */
    private int getProgressByType(String type) {
        int progress = 0;
        if(editor == null) return 0;
        switch (type) {
            case "Brightness":
                progress = getProgressFromRatio(-0.5f, 0.5f, editor.getBrightness());
                break;

            case "Degree":
                // Vignette is mapped from 1 down to 0, so a larger bar position means a lower
                // vignette value.
                progress = getProgressFromRatio(1, 0, editor.getVignette());

                break;
            case "Amount":
                progress = getProgressFromRatio(-4, 4, editor.getSharpness());

                break;

            case "Contrast":
                progress = getCurProgress(editor.getContrast(), 0.8f, 2, 1);

                break;

            case "Saturation":
                progress = getProgressFromRatio(0.5f, 1.5f, editor.getSaturation());

                break;


            case "Temprature":
                progress = getCurProgress(editor.getTemperature(), 4620, 8000, 5000);

                break;


            case "Hue":
                float hues = editor.getHue();
                progress = getCurHueProgress(hues);
                Logger.log("getCurHueProgress curProgress = " + progress);
                break;

        }
        return progress;
    }

    protected void initListeners() {

        // For six kinds the tip shows the offset from the centre, so 70 shows "20"; "Degree" falls
        // through to the default formatting because its neutral position is 0, not 50.
        colorSeekBar.setObserver(new PointSeekBar2.ProgressObserver() {
            @Override
            public String formatText(int progress) {
                switch (currentItem.getType()) {
                    case "Brightness":
                    case "Contrast":
                    case "Amount":
                    case "Saturation":
                    case "Temprature":
                    case "Hue": {
                        return String.valueOf(progress - 50);
                    }
                }
                return super.formatText(progress);
            }

            @Override
            public void onProgressUpdate(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user write to the editor, so the programmatic
                // setCurrentProgress calls made on selection do not change any value.
                if (fromUser) {
                    applyProgress(progress);
                    colorSeekBar.setCurrentProgress(progress);
                    FileSizeUtils.updateAdapterProgress(colorTypeAdapter, progress);
                }
            }
        });
        // Press-and-hold compare: down shows the frame without adjustments, and up or cancel
        // restores them.
        colorResetImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        //恢复
                        showAdjusted();
                        colorResetImageView.setBackground(null);
                        break;
                    }
                    case MotionEvent.ACTION_DOWN: {
                        colorResetImageView.setBackgroundResource(R.drawable.touchable_shape);
                        AnalyticsLogger.getInstance().logEvent("ed_ph_adjust_compare");
                        showOriginal();
                        break;
                    }
                }
                // Returning true for ACTION_DOWN is what makes the later ACTION_UP or
                // ACTION_CANCEL reach this listener, so the adjustments are turned back on.
                return true;
            }
        });
    }

    protected void initViews(View root) {
        bottomLayout = root.findViewById(R.id.bottomLayout);

        colorSeekBar = root.findViewById(R.id.colorSeekBar);

        correctBottomLayout = root.findViewById(R.id.ll_correct_bottom);
        colorResetImageView = root.findViewById(R.id.colorResetImageView);
        colorTypeRecyclerView = root.findViewById(R.id.colorTypeRv);
        // Max 100 matches the 0-100 position range that every conversion method assumes.
        colorSeekBar.setMax(100);
        colorSeekBar.setTextColorType(1);
        correctBottomLayout.setBackgroundResource(android.R.color.transparent);
        colorResetImageView.setImageResource(R.drawable.ic_bottom_ctrl_compare_white_edit);
        colorSeekBar.applyWhiteTheme();
    }

    protected int getLayoutId() {
        return R.layout.activity_correction_color;
    }

    protected void onOriginalRequested() {
        showOriginal();
    }

    public void setEditor(AdjustParams editor) {
        this.editor = editor;
    }

    @Override
    public void onRefresh() {
        // A refresh shows the frame without adjustments, just as pressing the compare button does.
        onOriginalRequested();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Order matters: views are looked up first because every later step uses them, and
        // initSeekBarProgress reads the editor, so setEditor has to be called before this for the
        // bar to show stored values.
        View root = inflater.inflate(getLayoutId(), container, false);
        initViews(root);
        initSeekBarProgress();

        initListeners();

        initColorItems();
        return root;
    }

    /**
     * Only toggles adjustments off and redraws; no value stored in the editor is changed by this
     * code.
     */
    public void showOriginal() {
        if(editor !=null){
            editor.disableAdjust();
        }
        if (videoFragment != null) {
            videoFragment.requestRenderFrame();
        }
    }

    public void showAdjusted() {
        if(editor !=null){
            editor.enableAdjust();
        }
        if (videoFragment != null) {
            videoFragment.requestRenderFrame();
        }
    }


    /**
     * Static converter from a 0-100 bar position to the engine value for a type key; the keys must
     * match the item type strings exactly, including "Temprature", and an unknown key returns NaN.
     */
    public static float getFloatValueByType(int curProgress, String colorType) {
        Logger.log("getFloatColorValByType curColorType = " + colorType);
        float value = Float.NaN;
        switch (colorType) {
            case "Brightness": {

                value = getCurValue(-0.5f, 0.5f, curProgress);
                break;
            }
            case "Amount": {
                value = getCurValue(-4f, 4f, curProgress);
                break;
            }
            case "Degree": {

                value = getCurValue(1, 0, curProgress);
                break;
            }

            case "Saturation": {
                value = getCurValue(0.5f, 1.5f, curProgress);
                break;
            }
            case "Contrast": {
                value = getCurValueByDefault(curProgress, 0.8f, 2, 1);
                break;
            }
            case "Temprature": {

                value = getCurValueByDefault(curProgress, 4620, 8000, 5000);

                break;
            }


            case "Hue": {
                value = geCurHueValue(curProgress);
                break;
            }

        }

        Logger.log(" color type = " + colorType + "  floatProgress " + value + "   progress = " + curProgress);
        return value;
    }


}
