/*
 * Builds the ordered list of slider descriptors for beauty adjustment: the three basic items
 * (smooth, whiten, sharp) first, then eight shape and detail items. Each item copies its
 * defaultValue from the matching BeautyPrefs nested class at build time, so any preset must be
 * applied before buildBeautyItems runs. Progress values come from BeautyPrefs.toProgress, except
 * the strength default, which uses toScaledProgress. When cameraRadio is 2, every item's
 * defaultProgress is its startProgress instead. The beautyShapeId strings are the same ids that
 * BeautyPrefs.initSettings uses as beautyPairs keys.
 */
package com.belbenia.old.white.happy.module.capture2;

import android.content.Context;

import com.belbenia.old.white.happy.common.bean.BeautyShapeDataItem;
import com.sweet.foryou.camera.R;

import java.util.ArrayList;

public class BeautyShapeItems {

    /**
     * Returns a new list of eleven items on each call. The basic items are added first, so they
     * sit at indices 0 to 2.
     */
    public static ArrayList<BeautyShapeDataItem> buildBeautyItems(Context context, int cameraRadio) {
        ArrayList<BeautyShapeDataItem> items = new ArrayList<>();
        addBasicItems(context, items, cameraRadio);

        // 以下美型参数
        {
            // Cheek-thinning item. With range 0..1, progress is the value times 100, so the
            // light-preset default of 0.5 gives a defaultProgress of 50 when cameraRadio is not 2.
            BeautyShapeDataItem item = new BeautyShapeDataItem();
            item.name = context.getResources().getString(R.string.beauty_shrink_face);
            item.resId = R.drawable.ic_beauty_cheek_thinning;
            item.resIdWhite = R.drawable.ic_beauty_cheek_thinning_white;
            item.type = "Default";
            item.beautyShapeId = "Internal_Deform_Overall";
            item.sameWithDefault = false;
            item.nodePath = "reshape";
            item.minValue = 0f;
            item.maxValue = 1f;
            item.defaultValue = BeautyPrefs.CheekThinning.defaultValue;
            item.startValue = 0f;
            item.minProgress = 0;
            item.maxProgress = 100;
            item.startProgress = BeautyPrefs.toProgress(item.startValue, item.minValue);
            // When cameraRadio is 2, this takes startProgress, which is 0 because startValue and
            // minValue are both 0. Any other ratio shows the preset default instead.
            item.defaultProgress = cameraRadio != 2 ? BeautyPrefs.toProgress(item.defaultValue, item.minValue) : item.startProgress;
            items.add(item);
        }
        {
            // Eye item. The default of 0.3 under the light and medium presets gives progress 30,
            // and the strong preset's 0.2 gives 20.
            BeautyShapeDataItem item = new BeautyShapeDataItem();
            item.name = context.getResources().getString(R.string.eye_enlarging);
            item.resId = R.drawable.ic_beauty_enlarge_eye;
            item.resIdWhite = R.drawable.ic_beauty_enlarge_eye_white;
            item.type = "Default";
            item.beautyShapeId = "Internal_Deform_Eye";
            item.sameWithDefault = false;
            item.nodePath = "reshape";
            item.minValue = 0f;
            item.maxValue = 1f;
            item.defaultValue = BeautyPrefs.EyeEnlarge.defaultValue;
            item.startValue = 0f;
            item.minProgress = 0;
            item.maxProgress = 100;
            item.startProgress = BeautyPrefs.toProgress(item.startValue, item.minValue);
            item.defaultProgress = cameraRadio != 2 ? BeautyPrefs.toProgress(item.defaultValue, item.minValue) : item.startProgress;
            items.add(item);
        }
        {
            // Forehead is the only item with minValue 0.5, so toProgress measures from 0.5: the
            // default of 0.5 gives progress 0, and a value of 0.8 would give 30. startValue 0 lies
            // below the minimum, and toProgress clamps it to 0.
            BeautyShapeDataItem item = new BeautyShapeDataItem();
            item.name = context.getResources().getString(R.string.intensity_forehead);
            item.resId = R.drawable.ic_beauty_forhead;
            item.resIdWhite = R.drawable.ic_beauty_forhead_white;
            item.type = "Custom";
            item.beautyShapeId = "Internal_Deform_Forehead";
            item.sameWithDefault = false;
            item.nodePath = "reshape";
            item.minValue = 0.5f;
            item.maxValue = 1f;
            item.defaultValue = BeautyPrefs.ForeheadIntensity.defaultValue;
            item.startValue = 0f;
            item.minProgress = 0;
            item.maxProgress = 100;
            item.startProgress = BeautyPrefs.toProgress(item.startValue, item.minValue);
            item.defaultProgress = cameraRadio != 2 ? BeautyPrefs.toProgress(item.defaultValue, item.minValue) : item.startProgress;
            items.add(item);
        }
        {
            // Chin and every item after it are typed "Custom". Cheek and eye are "Default", and
            // the basic items leave type unset. The chin default is 0 in every preset, so its
            // defaultProgress is 0 for any cameraRadio.
            BeautyShapeDataItem item = new BeautyShapeDataItem();
            item.name = context.getResources().getString(R.string.intensity_chin);
            item.resId = R.drawable.ic_beauty_chin;
            item.resIdWhite = R.drawable.ic_beauty_chin_white;
            item.beautyShapeId = "Internal_Deform_Chin";
            item.type = "Custom";
            item.sameWithDefault = false;
            item.nodePath = "reshape";
            item.minValue = 0f;
            item.maxValue = 1f;
            item.defaultValue = BeautyPrefs.ChinIntensity.defaultValue;
            item.startValue = 0f;
            item.minProgress = 0;
            item.maxProgress = 100;
            item.startProgress = BeautyPrefs.toProgress(item.startValue, item.minValue);
            item.defaultProgress = cameraRadio != 2 ? BeautyPrefs.toProgress(item.defaultValue, item.minValue) : item.startProgress;
            items.add(item);
        }
        {
            // Nose item. The default of 0.25 gives progress 25 under the light and medium presets,
            // and the strong preset sets it to 0.
            BeautyShapeDataItem item = new BeautyShapeDataItem();
            item.name = context.getResources().getString(R.string.intensity_nose);
            item.resId = R.drawable.ic_beauty_nose;
            item.resIdWhite = R.drawable.ic_beauty_nose_white;
            item.type = "Custom";
            item.beautyShapeId = "Internal_Deform_Nose";
            item.sameWithDefault = false;
            item.nodePath = "reshape";
            item.minValue = 0f;
            item.maxValue = 1f;
            item.defaultValue = BeautyPrefs.NoseIntensity.defaultValue;
            item.startValue = 0f;
            item.minProgress = 0;
            item.maxProgress = 100;
            item.startProgress = BeautyPrefs.toProgress(item.startValue, item.minValue);
            item.defaultProgress = cameraRadio != 2 ? BeautyPrefs.toProgress(item.defaultValue, item.minValue) : item.startProgress;
            items.add(item);
        }
        {
            // Teeth, pouch and smile folds use node path "beauty_4Items" instead of "reshape".
            // Teeth comes before pouch here, the reverse of their order in initSettings, so list
            // order does not follow BeautyPrefs.
            BeautyShapeDataItem item = new BeautyShapeDataItem();
            item.name = context.getResources().getString(R.string.intensity_teeth);
            item.resId = R.drawable.ic_beauty_teeth;
            item.resIdWhite = R.drawable.ic_beauty_teeth_white;
            item.type = "Custom";
            item.beautyShapeId = "BEF_BEAUTY_WHITEN_TEETH";
            item.sameWithDefault = false;
            item.nodePath = "beauty_4Items";
            item.minValue = 0f;
            item.maxValue = 1f;
            item.defaultValue = BeautyPrefs.TeethWhiten.defaultValue;
            item.startValue = 0f;
            item.minProgress = 0;
            item.maxProgress = 100;
            item.startProgress = BeautyPrefs.toProgress(item.startValue, item.minValue);
            item.defaultProgress = cameraRadio != 2 ? BeautyPrefs.toProgress(item.defaultValue, item.minValue) : item.startProgress;
            items.add(item);
        }
        {
            // Pouch item. The default of 0.5 gives progress 50, or 80 under the strong preset.
            BeautyShapeDataItem item = new BeautyShapeDataItem();
            item.name = context.getResources().getString(R.string.intensity_remove_pouch);
            item.resId = R.drawable.ic_beauty_pouch;
            item.resIdWhite = R.drawable.ic_beauty_pouch_white;
            item.type = "Custom";
            item.beautyShapeId = "BEF_BEAUTY_REMOVE_POUCH";
            item.sameWithDefault = false;
            item.nodePath = "beauty_4Items";
            item.minValue = 0f;
            item.maxValue = 1f;
            item.defaultValue = BeautyPrefs.PouchRemoval.defaultValue;
            item.startValue = 0f;
            item.minProgress = 0;
            item.maxProgress = 100;
            item.startProgress = BeautyPrefs.toProgress(item.startValue, item.minValue);
            item.defaultProgress = cameraRadio != 2 ? BeautyPrefs.toProgress(item.defaultValue, item.minValue) : item.startProgress;
            items.add(item);
        }
        {
            // Smile folds. The float product 0.35f * 100 rounds to 35.0, so progress is 35 after
            // truncation, and the strong preset's 0.5 gives 50.
            BeautyShapeDataItem item = new BeautyShapeDataItem();
            item.name = context.getResources().getString(R.string.intensity_smile_folds);
            item.resId = R.drawable.ic_beauty_smilefolds;
            item.resIdWhite = R.drawable.ic_beauty_smilefolds_white;
            item.type = "Custom";
            item.beautyShapeId = "BEF_BEAUTY_SMILES_FOLDS";
            item.sameWithDefault = false;
            item.nodePath = "beauty_4Items";
            item.minValue = 0f;
            item.maxValue = 1f;
            item.defaultValue = BeautyPrefs.SmileFolds.defaultValue;
            item.startValue = 0f;
            item.minProgress = 0;
            item.maxProgress = 100;
            item.startProgress = BeautyPrefs.toProgress(item.startValue, item.minValue);
            item.defaultProgress = cameraRadio != 2 ? BeautyPrefs.toProgress(item.defaultValue, item.minValue) : item.startProgress;
            items.add(item);
        }
        // The list is never empty, because all eleven items are added unconditionally.
        return items;
    }


    // 添加基础美颜参数
    private static void addBasicItems(Context context, ArrayList<BeautyShapeDataItem> items, int cameraRadio) {
        {
            // The basic items share node path "beauty_Android" and set no type. Strength's default
            // of 0.6 goes through toScaledProgress: round(6.0) / 10f * 100 truncates to 60.
            BeautyShapeDataItem item = new BeautyShapeDataItem();
            item.name = context.getResources().getString(R.string.beauty_strength);
            item.resId = R.drawable.ic_beauty_strength;
            item.resIdWhite = R.drawable.ic_beauty_strength_white;
            item.beautyShapeId = "smooth";
            item.sameWithDefault = false;
            item.nodePath = "beauty_Android";
            item.minValue = 0f;
            item.maxValue = 1f;
            item.defaultValue = BeautyPrefs.Strength.defaultValue;
            item.startValue = 0f;
            item.minProgress = 0;
            item.maxProgress = 100;
            item.startProgress = BeautyPrefs.toProgress(item.startValue, item.minValue);
            // This is the only call to toScaledProgress. A default of 0.63 would show 60 here,
            // where toProgress would give 63.
            item.defaultProgress = cameraRadio != 2 ? BeautyPrefs.toScaledProgress(item.defaultValue, item.minValue, item.maxValue) : item.startProgress;
            items.add(item);
        }
        {
            // Whiten's light-preset default is 0, so its defaultProgress is 0 either way. The
            // medium preset's 0.7 gives 70.
            BeautyShapeDataItem item = new BeautyShapeDataItem();
            item.name = context.getResources().getString(R.string.beauty_whiten);
            item.resId = R.drawable.ic_beauty_white;
            item.resIdWhite = R.drawable.ic_beauty_white_white;
            item.beautyShapeId = "whiten";
            item.sameWithDefault = false;
            item.nodePath = "beauty_Android";
            item.minValue = 0f;
            item.maxValue = 1f;
            item.defaultValue = BeautyPrefs.Whiten.defaultValue;
            item.startValue = 0f;
            item.minProgress = 0;
            item.maxProgress = 100;
            item.startProgress = BeautyPrefs.toProgress(item.startValue, item.minValue);
            item.defaultProgress = cameraRadio != 2 ? BeautyPrefs.toProgress(item.defaultValue, item.minValue) : item.startProgress;
            items.add(item);
        }
        {
            // Sharpen is 0 under the light preset, 0.2 under medium (progress 20) and 0.4 under
            // strong (progress 40).
            BeautyShapeDataItem item = new BeautyShapeDataItem();
            item.name = context.getResources().getString(R.string.beauty_sharp);
            item.resId = R.drawable.ic_beauty_vivid;
            item.resIdWhite = R.drawable.ic_beauty_vivid_white;
            item.beautyShapeId = "sharp";
            item.sameWithDefault = false;
            item.nodePath = "beauty_Android";
            item.minValue = 0f;
            item.maxValue = 1f;
            item.defaultValue = BeautyPrefs.Sharpen.defaultValue;
            item.startValue = 0f;
            item.minProgress = 0;
            item.maxProgress = 100;
            item.startProgress = BeautyPrefs.toProgress(item.startValue, item.minValue);
            item.defaultProgress = cameraRadio != 2 ? BeautyPrefs.toProgress(item.defaultValue, item.minValue) : item.startProgress;
            items.add(item);
        }
    }

}
