/*
 * Stores beauty values and converts them between the 0–100 slider progress and engine values.
 * setValue writes each value into BeautyPrefs.beautyPairs, then pushes it through the panel's
 * applyMakeupLayer into the matching node directory. Reads go back through the panel's
 * getBeautyValue, which reads that same map. "smooth" scales linearly from min to max; every other
 * item is min plus progress/100.
 */
package com.belbenia.old.white.happy.module.capture2.view.bottomctrl;

import androidx.core.util.Pair;

import com.belbenia.old.white.happy.common.bean.BeautyShapeDataItem;
import com.belbenia.old.white.happy.module.capture2.BeautyPrefs;

import app.recorder.storage.StoragePaths;

/**
 * 美颜参数管理：进度(0-100)与美颜引擎值之间的换算，并把值交给美颜面板写入引擎。
 */
public class BeautyManager {

    private final BeautyPanel beautyPanel;

    public BeautyManager(BeautyPanel panel) {
        this.beautyPanel = panel;
    }

    // 美颜项所在的资源节点目录
    private static String nodeDirOf(String key) {
        // For example, "Internal_Deform_Chin" goes to the reshape path, "BEF_BEAUTY_WHITEN_TEETH"
        // to the extra path, and "whiten" to the plain beauty path.
        if (key.startsWith("Internal_Deform_")) {
            return StoragePaths.getReshapePath();
        }
        if (key.startsWith("BEF_BEAUTY_")) {
            return StoragePaths.getBeautyExtraPath();
        }
        return StoragePaths.getBeautyPath();
    }

    public double getValue(String key) {
        return beautyPanel.getBeautyValue(key);
    }

    public void setValue(String key, float value) {
        // Storing first keeps the map and the engine in step; the compare release and getProgress
        // both read this map.
        BeautyPrefs.beautyPairs.put(key, new Pair<>(key, value));
        // The path is empty and the key is both type and param, so the node is the directory
        // itself and the parameter is the key.
        beautyPanel.applyMakeupLayer(nodeDirOf(key), "", key, key, value);
    }

    public void setAllValues(float smooth, float whiten, float sharp, float overall, float eye,
                             float forehead, float chin, float nose, double pouch, double teeth, double smilesFolds) {
        setValue("smooth", smooth);
        setValue("whiten", whiten);
        setValue("sharp", sharp);
        setValue("Internal_Deform_Overall", overall);
        setValue("Internal_Deform_Eye", eye);
        setValue("Internal_Deform_Forehead", forehead);
        setValue("Internal_Deform_Chin", chin);
        setValue("Internal_Deform_Nose", nose);
        // The last three arguments arrive as doubles and are narrowed to float.
        setValue("BEF_BEAUTY_REMOVE_POUCH", (float) pouch);
        setValue("BEF_BEAUTY_WHITEN_TEETH", (float) teeth);
        setValue("BEF_BEAUTY_SMILES_FOLDS", (float) smilesFolds);
    }

    // 恢复为默认美颜
    public void resetAll() {
        setAllValues(BeautyPrefs.Strength.defaultValue,
                BeautyPrefs.Whiten.defaultValue,
                BeautyPrefs.Sharpen.defaultValue,
                BeautyPrefs.CheekThinning.defaultValue,
                BeautyPrefs.EyeEnlarge.defaultValue,
                BeautyPrefs.ForeheadIntensity.defaultValue,
                BeautyPrefs.ChinIntensity.defaultValue,
                BeautyPrefs.NoseIntensity.defaultValue,
                BeautyPrefs.PouchRemoval.defaultValue,
                BeautyPrefs.TeethWhiten.defaultValue,
                BeautyPrefs.SmileFolds.defaultValue);
    }

    public int valueToProgress(BeautyShapeDataItem item, double value) {
        if ("smooth".equals(item.beautyShapeId)) {
            // The smooth item uses BeautyPrefs' own scaled conversion instead of the offset
            // formula below.
            return BeautyPrefs.toScaledProgress((float) value, item.minValue, item.maxValue);
        }
        // Inverse of the offset rule: with min -0.5, a value of -0.2 gives (0.3 × 100) rounded to
        // 30.
        return (int) Math.round((value - item.minValue) * 100);
    }

    public float progressToValue(BeautyShapeDataItem item, int progress) {
        if ("smooth".equals(item.beautyShapeId)) {
            // Linear over the whole range: with min 0, max 0.8 and progress 50, the value is 0.4.
            return item.minValue + (item.maxValue - item.minValue) * progress / 100f;
        }
        // Each progress step adds 0.01 to the minimum: with min -0.5 and progress 30, the value is
        // -0.2.
        return item.minValue + progress / 100f;
    }

    public void applyProgress(BeautyShapeDataItem item, int progress) {
        setValue(item.beautyShapeId, progressToValue(item, progress));
    }

    public int getProgress(BeautyShapeDataItem item) {
        // A key that was never stored reads as 0, so with min 0 the progress is 0.
        return valueToProgress(item, getValue(item.beautyShapeId));
    }
}
