package com.belbenia.old.white.happy.module.capture2.view.bottomctrl;

import androidx.annotation.IntRange;

import com.belbenia.old.white.happy.common.bean.MakeUpDataItem;
import com.belbenia.old.white.happy.common.bean.MakeUpTitleItem;

/**
 * Adjusts makeup intensity by converting percentage (0-100) to the
 * actual value range, then applying to the beauty panel.
 */
public class MakeUpIntensityAdjuster {

    private BeautyPanel beautyPanel;

    public MakeUpIntensityAdjuster(BeautyPanel panel) {
        this.beautyPanel = panel;
    }

    /**
     * Converts the percentage to the item's value range and passes it to applyMakeupLayer.
     * @param titleItem the makeup feature being adjusted
     * @param dataItem  the selected variant with min/max value
     * @param progress  percentage 0-100
     */
    public void applyIntensity(MakeUpTitleItem titleItem, MakeUpDataItem dataItem, @IntRange(from = 0, to = 100) int progress) {
        // With no panel this is a no-op.
        if (beautyPanel != null) {
            // Maps 0-100 linearly onto min..max. For example, min 10, max 90 and progress 25 give
            // 10 + 80*25/100 = 30.
            float actualValue = dataItem.minValue + ((dataItem.maxValue - dataItem.minValue) * progress / 100.0f);
            beautyPanel.applyMakeupLayer(dataItem.nodePath, dataItem.path, dataItem.type, titleItem.intensityKey, actualValue);
        }
    }

    /**
     * Converts the percentage to the item's value range and passes it to applyStyleLayer.
     */
    public void previewIntensity(MakeUpTitleItem titleItem, MakeUpDataItem dataItem, @IntRange(from = 0, to = 100) int progress) {
        // Uses the same formula as applyIntensity and differs only in calling applyStyleLayer.
        float actualValue = dataItem.minValue + ((dataItem.maxValue - dataItem.minValue) * progress / 100.0f);
        if (beautyPanel != null) {
            beautyPanel.applyStyleLayer(dataItem.nodePath, dataItem.path, dataItem.type, titleItem.intensityKey, actualValue);
        }
    }
}
