/*
 * Keeps the camera's beauty-slider values and capture settings as static state mirrored in
 * PrefsManager storage. initSettings has to run first: it reads the stored flags, loads all eleven
 * slider values into beautyParams, copies them into beautyPairs keyed by effect id, and measures
 * the screen. A slider with no stored value falls back to its nested class's defaultValue. The
 * preset methods rewrite only those fallbacks, so they change loaded values just for keys that are
 * not stored. Setters update a static field and storage together, and saveBeautyParams writes
 * through beautyParams, which is null until initSettings assigns it.
 */
package com.belbenia.old.white.happy.module.capture2;

import androidx.annotation.FloatRange;
import androidx.core.util.Pair;

import com.butterflies.shopping.util.ScreenUtils;
import com.belbenia.old.white.happy.common.utils.PrefsManager;

import java.util.HashMap;

public class BeautyPrefs {

    /**
     * Storage keys for the eleven slider values. The string literals, not the constant names,
     * locate stored data, so editing a literal makes its saved value read back as the default.
     */
    private static final String TAG_STRENGTH = "tag_strength";
    private static final String TAG_WHITEN = "tag_whiten";
    private static final String TAG_SHARPEN = "tag_sharpen";
    private static final String TAG_CHEEK_THINNING = "tag_cheek_thinning";
    private static final String TAG_EYE_ENLARGING = "tag_eye_enlargeing";
    private static final String TAG_INTENSITY_FORHEAD = "tag_intensity_forhead";
    private static final String TAG_INTENSITY_CHIN = "tag_intensity_chin";
    private static final String TAG_INTENSITY_NOSE = "tag_intensity_nose";
    private static final String TAG_INTENSITY_REMOVE_POUCH = "tag_intensity_remove_pouch";
    private static final String TAG_INTENSITY_WHITEN_TEETH = "tag_intensity_whiten_teeth";
    private static final String TAG_INTENSITY_SMILES_FOLDS = "tag_intensity_smiles_folds";

    /**
     * Storage keys for camera and capture settings. As with the slider keys, the literal string is
     * what identifies stored data.
     */
    private static final String KEY_SHOW_PHOTO_GRID = "key_show_photo_grid";
    private static final String KEY_CAMERA_RATIO = "key_camera_radio";
    private static final String KEY_DELAY_CAPTURE = "key_delay_capture";
    private static final String KEY_AUTO_SAVE = "key_auto_save";
    private static final String KEY_BLOOM_WATERMARK = "key_bloom_watermark";
    private static final String KEY_SILENT_FILM = "key_silent_film";

    /**
     * Each nested class holds one slider's fallback default in a mutable static field. The
     * apply*Preset methods overwrite these fields, and loadBeautyParams and BeautyShapeItems read
     * them at call time, so a preset must be applied before those calls. The starting values equal
     * the ones applyLightPreset sets.
     */
    public static class Strength {
        public static float defaultValue = 0.6f;
    }

    public static class Whiten {
        public static float defaultValue = 0.0f;
    }

    public static class Sharpen {
        public static float defaultValue = 0.0f;
    }

    public static class CheekThinning {
        public static float defaultValue = 0.5f;
    }

    public static class EyeEnlarge {
        public static float defaultValue = 0.3f;
    }

    public static class ForeheadIntensity {
        public static float defaultValue = 0.5f;
    }

    public static class ChinIntensity {
        public static float defaultValue = 0.0f;
    }

    public static class NoseIntensity {
        public static float defaultValue = 0.25f;
    }

    public static class PouchRemoval {
        public static float defaultValue = 0.5f;
    }

    public static class TeethWhiten {
        public static float defaultValue = 0.35f;
    }

    public static class SmileFolds {
        public static float defaultValue = 0.35f;
    }

    /**
     * Set only by initSettings through checkTallScreen, so it stays false until then.
     */
    public static boolean isTallScreen;
    /**
     * autoSave, isSilentFilm and bloomWatermark are in-memory copies of stored flags. initSettings
     * fills them, and their setters keep them in step with storage.
     */
    public static boolean autoSave = false;


    public static boolean isSilentFilm = false;

    /**
     * Read from storage on every call rather than cached, unlike autoSave. Returns false when the
     * flag was never saved.
     */
    public static boolean isShowPhotoGrid() {
        return PrefsManager.getInstance().getBoolean(KEY_SHOW_PHOTO_GRID, false);
    }

    /**
     * Falls back to 2 when unset. In BeautyShapeItems a ratio of 2 makes every slider's default
     * progress equal its start progress.
     */
    public static int getCameraRatio() {
        return PrefsManager.getInstance().getInt(KEY_CAMERA_RATIO, 2);
    }

    public static int getDelayCapture() {
        return PrefsManager.getInstance().getInt(KEY_DELAY_CAPTURE, 0);
    }

    /**
     * Holds one value per slider. The FloatRange annotations are lint hints only: nothing here
     * clamps the values, so whatever was stored comes back as is.
     */
    public static class BeautyParams {
        @FloatRange(from = 0.0D, to = 1.0D)
        public float strength;
        @FloatRange(from = 0.0D, to = 1.0D)
        public float whiten;
        @FloatRange(from = 0.0D, to = 1.0D)
        public float sharpen;
        @FloatRange(from = 0.0D, to = 1.0D)
        public float cheekThinning;
        @FloatRange(from = 0.0D, to = 1.0D)
        public float eyeEnlarge;
        @FloatRange(from = 0.0D, to = 1.0D)
        public float foreheadIntensity;
        @FloatRange(from = 0.0D, to = 1.0D)
        public float chinIntensity;
        @FloatRange(from = 0.0D, to = 1.0D)
        public float noseIntensity;
        @FloatRange(from = 0.0D, to = 1.0D)
        public float pouchIntensity;
        @FloatRange(from = 0.0D, to = 1.0D)
        public float teethWhiten;
        @FloatRange(from = 0.0D, to = 1.0D)
        public float smileFolds;
    }

    public static class MakeupTags {
    }

    /**
     * Null until initSettings assigns it, and saveBeautyParams dereferences it.
     */
    public static BeautyParams beautyParams;

    /**
     * Maps each effect id to a pair of that same id and the value loaded by initSettings.
     * saveBeautyParams leaves this map untouched, so after a save it still holds the values from
     * the last initSettings call.
     */
    public static HashMap<String, Pair<String, Float>> beautyPairs = new HashMap<>();


    /**
     * Gives the percentage distance above min, clamped at 0 and truncated. For example, value 0.3
     * with min 0 gives 30, and value 0 with min 0.5 gives 0 instead of -50.
     */
    public static int toProgress(float value, float min) {
        return (int) (Math.max(value - min, 0) * 100);
    }

    /**
     * Divides (value - min) by max, rounds to the nearest tenth and multiplies by 100, so results
     * snap to multiples of 10. For example, value 0.63 with min 0 and max 1 gives 6.3, which
     * rounds to 6, and 6 / 10f * 100 gives 60. Dividing by max alone equals dividing by the range
     * width only when min is 0, as it is for the one caller shown.
     */
    public static int toScaledProgress(float value, float min, float max) {
        return (int) (Math.round((value - min) / max * 10) / 10f * 100);
    }

    /**
     * Each value falls back to its class's current defaultValue, so the active preset matters only
     * for keys that were never saved or have been removed. The local variable shadows the static
     * field, so the static beautyParams is not changed here.
     */
    public static BeautyParams loadBeautyParams() {
        BeautyParams beautyParams = new BeautyParams();
        beautyParams.strength = PrefsManager.getInstance().getFloat(TAG_STRENGTH, BeautyPrefs.Strength.defaultValue);
        beautyParams.whiten = PrefsManager.getInstance().getFloat(TAG_WHITEN, BeautyPrefs.Whiten.defaultValue);
        beautyParams.sharpen = PrefsManager.getInstance().getFloat(TAG_SHARPEN, BeautyPrefs.Sharpen.defaultValue);
        beautyParams.cheekThinning = PrefsManager.getInstance().getFloat(TAG_CHEEK_THINNING, BeautyPrefs.CheekThinning.defaultValue);
        beautyParams.eyeEnlarge = PrefsManager.getInstance().getFloat(TAG_EYE_ENLARGING, BeautyPrefs.EyeEnlarge.defaultValue);
        beautyParams.foreheadIntensity = PrefsManager.getInstance().getFloat(TAG_INTENSITY_FORHEAD, BeautyPrefs.ForeheadIntensity.defaultValue);
        beautyParams.chinIntensity = PrefsManager.getInstance().getFloat(TAG_INTENSITY_CHIN, BeautyPrefs.ChinIntensity.defaultValue);
        beautyParams.noseIntensity = PrefsManager.getInstance().getFloat(TAG_INTENSITY_NOSE, BeautyPrefs.NoseIntensity.defaultValue);
        beautyParams.pouchIntensity = PrefsManager.getInstance().getFloat(TAG_INTENSITY_REMOVE_POUCH, BeautyPrefs.PouchRemoval.defaultValue);
        beautyParams.smileFolds = PrefsManager.getInstance().getFloat(TAG_INTENSITY_SMILES_FOLDS, BeautyPrefs.SmileFolds.defaultValue);
        beautyParams.teethWhiten = PrefsManager.getInstance().getFloat(TAG_INTENSITY_WHITEN_TEETH, BeautyPrefs.TeethWhiten.defaultValue);
        return beautyParams;
    }

    public static MakeupTags resetMakeupTags() {
        MakeupTags makeupTags = new MakeupTags();
        return makeupTags;
    }

    /**
     * Must run before saveBeautyParams and before anything reads beautyParams, beautyPairs or
     * isTallScreen. A repeat call reloads from storage and overwrites the same eleven map entries,
     * so beautyPairs never grows.
     */
    public static void initSettings() {
        autoSave = PrefsManager.getInstance().getBoolean(KEY_AUTO_SAVE, false);
        bloomWatermark = PrefsManager.getInstance().getBoolean(KEY_BLOOM_WATERMARK, true);
        isSilentFilm = PrefsManager.getInstance().getBoolean(KEY_SILENT_FILM, false);

        beautyParams = loadBeautyParams();
        resetMakeupTags();
        // Each id appears as both the map key and the pair's name, so renaming an effect means
        // changing both strings.
        beautyPairs.put("smooth", new Pair<>("smooth", beautyParams.strength));
        beautyPairs.put("whiten", new Pair<>("whiten", beautyParams.whiten));
        beautyPairs.put("sharp", new Pair<>("sharp", beautyParams.sharpen));
        beautyPairs.put("Internal_Deform_Overall", new Pair<>("Internal_Deform_Overall", beautyParams.cheekThinning));
        beautyPairs.put("Internal_Deform_Eye", new Pair<>("Internal_Deform_Eye", beautyParams.eyeEnlarge));
        beautyPairs.put("Internal_Deform_Forehead", new Pair<>("Internal_Deform_Forehead", beautyParams.foreheadIntensity));
        beautyPairs.put("Internal_Deform_Chin", new Pair<>("Internal_Deform_Chin", beautyParams.chinIntensity));
        beautyPairs.put("Internal_Deform_Nose", new Pair<>("Internal_Deform_Nose", beautyParams.noseIntensity));
        beautyPairs.put("BEF_BEAUTY_REMOVE_POUCH", new Pair<>("BEF_BEAUTY_REMOVE_POUCH", beautyParams.pouchIntensity));
        beautyPairs.put("BEF_BEAUTY_WHITEN_TEETH", new Pair<>("BEF_BEAUTY_WHITEN_TEETH", beautyParams.teethWhiten));
        beautyPairs.put("BEF_BEAUTY_SMILES_FOLDS", new Pair<>("BEF_BEAUTY_SMILES_FOLDS", beautyParams.smileFolds));

        // Nothing else in this class recomputes the flag, so it reflects the screen size at load
        // time.
        isTallScreen = checkTallScreen();
    }

    public static void applyLightPreset() {
        Strength.defaultValue = 0.6f;
        Whiten.defaultValue = 0.0f;
        Sharpen.defaultValue = 0.0f;
        CheekThinning.defaultValue = 0.5f;
        EyeEnlarge.defaultValue = 0.3f;
        ForeheadIntensity.defaultValue = 0.5f;
        ChinIntensity.defaultValue = 0.0f;
        NoseIntensity.defaultValue = 0.25f;
        PouchRemoval.defaultValue = 0.5f;
        TeethWhiten.defaultValue = 0.35f;
        SmileFolds.defaultValue = 0.35f;
    }

    /**
     * Differs from the light preset in whiten 0.7, sharpen 0.2 and cheek thinning 0.4.
     */
    public static void applyMediumPreset() {
        Strength.defaultValue = 0.6f;
        Whiten.defaultValue = 0.7f;
        Sharpen.defaultValue = 0.2f;
        CheekThinning.defaultValue = 0.4f;
        EyeEnlarge.defaultValue = 0.3f;
        ForeheadIntensity.defaultValue = 0.5f;
        ChinIntensity.defaultValue = 0.0f;
        NoseIntensity.defaultValue = 0.25f;
        PouchRemoval.defaultValue = 0.5f;
        TeethWhiten.defaultValue = 0.35f;
        SmileFolds.defaultValue = 0.35f;
    }

    /**
     * Compared with the light preset, this raises the pouch, teeth and smile-fold defaults, sets
     * nose to 0, and lowers sharpen, cheek and eye. Values already in beautyParams stay as they
     * are.
     */
    public static void applyStrongPreset() {
        Strength.defaultValue = 0.6f;
        Whiten.defaultValue = 0.3f;
        Sharpen.defaultValue = 0.4f;
        CheekThinning.defaultValue = 0.3f;
        EyeEnlarge.defaultValue = 0.2f;
        ForeheadIntensity.defaultValue = 0.5f;
        ChinIntensity.defaultValue = 0.0f;
        NoseIntensity.defaultValue = 0.0f;
        PouchRemoval.defaultValue = 0.8f;
        TeethWhiten.defaultValue = 0.7f;
        SmileFolds.defaultValue = 0.5f;
    }

    // True when width / height exceeds 9:16
    public static boolean checkTallScreen() {
        // The float cast avoids integer division, which would give 0 for any width below the
        // height. For example, 1080x1920 gives exactly 0.5625 and so returns false, while
        // 1200x1920 gives 0.625 and returns true. A zero height with a positive width gives
        // Infinity, which returns true.
        float aspectRatio = (float) ScreenUtils.getScreenWidth() / ScreenUtils.getScreenHeight();
        return aspectRatio > 0.5625;
    }

    /**
     * Parameters follow the BeautyParams field order. The first assignment throws
     * NullPointerException if initSettings has not run. Values are stored exactly as given.
     */
    public static void saveBeautyParams(
            @FloatRange(from = 0.0D, to = 1.0D) float strength,
            @FloatRange(from = 0.0D, to = 1.0D) float whiten,
            @FloatRange(from = 0.0D, to = 1.0D) float sharpen,
            @FloatRange(from = 0.0D, to = 1.0D) float cheekThinning,
            @FloatRange(from = 0.0D, to = 1.0D) float eyeEnlarge,
            @FloatRange(from = 0.0D, to = 1.0D) float foreheadIntensity,
            @FloatRange(from = 0.0D, to = 1.0D) float chinIntensity,
            @FloatRange(from = 0.0D, to = 1.0D) float noseIntensity,
            @FloatRange(from = 0.0D, to = 1.0D) float pouchIntensity,
            @FloatRange(from = 0.0D, to = 1.0D) float teethWhiten,
            @FloatRange(from = 0.0D, to = 1.0D) float smileFolds) {
        beautyParams.strength = strength;
        beautyParams.whiten = whiten;
        beautyParams.sharpen = sharpen;
        beautyParams.cheekThinning = cheekThinning;
        beautyParams.eyeEnlarge = eyeEnlarge;
        beautyParams.foreheadIntensity = foreheadIntensity;
        beautyParams.chinIntensity = chinIntensity;
        beautyParams.noseIntensity = noseIntensity;
        beautyParams.pouchIntensity = pouchIntensity;
        beautyParams.teethWhiten = teethWhiten;
        beautyParams.smileFolds = smileFolds;
        PrefsManager.getInstance().putFloat(TAG_STRENGTH, strength);
        PrefsManager.getInstance().putFloat(TAG_WHITEN, whiten);
        PrefsManager.getInstance().putFloat(TAG_SHARPEN, sharpen);
        PrefsManager.getInstance().putFloat(TAG_CHEEK_THINNING, cheekThinning);
        PrefsManager.getInstance().putFloat(TAG_EYE_ENLARGING, eyeEnlarge);
        PrefsManager.getInstance().putFloat(TAG_INTENSITY_FORHEAD, foreheadIntensity);
        PrefsManager.getInstance().putFloat(TAG_INTENSITY_CHIN, chinIntensity);
        PrefsManager.getInstance().putFloat(TAG_INTENSITY_NOSE, noseIntensity);
        PrefsManager.getInstance().putFloat(TAG_INTENSITY_REMOVE_POUCH, pouchIntensity);
        PrefsManager.getInstance().putFloat(TAG_INTENSITY_WHITEN_TEETH, teethWhiten);
        PrefsManager.getInstance().putFloat(TAG_INTENSITY_SMILES_FOLDS, smileFolds);
    }

    /**
     * Writes only to storage. No copy is cached, so the getters see the new values on their next
     * call.
     */
    public static void saveCameraSettings(
            boolean isShowPhotoGrid,
            int cameraRatio,
            int delaySeconds) {
        PrefsManager.getInstance().putBoolean(KEY_SHOW_PHOTO_GRID, isShowPhotoGrid);
        PrefsManager.getInstance().putInt(KEY_CAMERA_RATIO, cameraRatio);
        PrefsManager.getInstance().putInt(KEY_DELAY_CAPTURE, delaySeconds);
    }

    public static void setAutoSave(boolean autoSave) {
        BeautyPrefs.autoSave = autoSave;
        PrefsManager.getInstance().putBoolean(KEY_AUTO_SAVE, autoSave);
    }

    /**
     * Defaults to true both here and in initSettings' fallback, so the flag stays on unless it is
     * explicitly disabled.
     */
    public static boolean bloomWatermark = true;

    public static void setBloomWatermark(boolean enabled) {
        bloomWatermark = enabled;
        PrefsManager.getInstance().putBoolean(KEY_BLOOM_WATERMARK, enabled);
    }

    public static void setSilentFilm(boolean enabled) {
        isSilentFilm = enabled;
        PrefsManager.getInstance().putBoolean(KEY_SILENT_FILM, enabled);
    }

    /**
     * Removes only the strength through nose keys, so the pouch, teeth and smile-fold values stay
     * stored. Neither beautyParams nor beautyPairs changes. The cleared sliders take the preset
     * defaults only at the next loadBeautyParams or initSettings call.
     */
    public static void clearBeautyTags() {
        PrefsManager.getInstance().remove(
                TAG_STRENGTH,
                TAG_WHITEN,
                TAG_SHARPEN,
                TAG_CHEEK_THINNING,
                TAG_EYE_ENLARGING,
                TAG_INTENSITY_FORHEAD,
                TAG_INTENSITY_CHIN,
                TAG_INTENSITY_NOSE);
    }
}
