/*
 * Robolectric tests for four editor parts: the save arguments a paid sticker produces, the adjust
 * slider's value mapping and changed-value dot, the EditEffectManager node list across stop, start
 * and reset, and the crop overlay's frame ratio. Each test builds its own objects. The shared
 * static state is AdManager's keys, StickerFragment.selectedEffect and whatever ProcessSingletons
 * holds. That state is set before each test and reset or cleared after it, so no test depends on
 * the order the tests run in.
 */
package com.belbenia.old.white.happy.module.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.belbenia.old.white.happy.common.ad.AdManager;
import com.belbenia.old.white.happy.common.bean.ComposerNode;
import com.belbenia.old.white.happy.common.bean.EffectSaveBean;
import com.belbenia.old.white.happy.common.bean.netbean.BaseEffect;
import com.belbenia.old.white.happy.common.utils.FileSizeUtils;
import com.belbenia.old.white.happy.engine.edit.EditEffectManager;
import com.belbenia.old.white.happy.module.edit.clipEdit.correctionColor.ColorTypeAdapter;
import com.belbenia.old.white.happy.module.edit.clipEdit.correctionColor.CorrectionColorFrament;
import com.belbenia.old.white.happy.module.edit.clipEdit.correctionColor.CorrectionColorItem;
import com.belbenia.old.white.happy.module.edit.crop.CropType;
import com.belbenia.old.white.happy.module.edit.crop.view.CropOverlayView;
import com.belbenia.old.white.happy.module.edit.sticker.StickerFragment;

import com.belbenia.old.white.happy.ProcessSingletons;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MediaMakerTest {

    /**
     * Runs before every test, so each one starts with the ads service hosted through
     * ProcessSingletons; resetProcess undoes it afterwards.
     */
    @Before
    public void hostAdsService() {
        ProcessSingletons.hostAdsService();
    }

    @After
    public void resetProcess() {
        ProcessSingletons.reset();
    }

    /**
     * selectedEffect is static, so without this a sticker chosen in one test would still be
     * selected in the next one.
     */
    @After
    public void tearDown() {
        StickerFragment.selectedEffect = null;
    }

    /** a paid sticker that is not unlocked makes saving ask for an unlock; an unlocked one does not */
    @Test
    public void saveArgsAskUnlockForPaidSticker() {
        BaseEffect effect = new BaseEffect();
        effect.uid = "paid-sticker";
        effect.isPaid = true;
        StickerFragment.selectedEffect = effect;
        MediaMakerActivity activity = new MediaMakerActivity();
        // With no unlock key for the uid, the save arguments carry the sticker type and pass the
        // uid along.
        assertEquals("pic_sticker", activity.getSaveArgs().getString("type"));
        assertEquals("paid-sticker", activity.getSaveArgs().getString("stickerUid"));

        // Adding the uid to AdManager's keys makes the sticker count as unlocked, so the next
        // getSaveArgs call returns an empty type.
        AdManager.getInstance().addKey("paid-sticker");
        try {
            assertEquals("", activity.getSaveArgs().getString("type"));
        } finally {
            // AdManager is a singleton, so the key is removed in finally; a failed assert would
            // otherwise leave the sticker unlocked for later tests.
            AdManager.getInstance().removeKey("paid-sticker");
        }
    }

    /** adjust tab: slider value mapping and the changed-value dot on the default item */
    @Test
    public void adjustProgressMarksChangedItem() {
        // Each type uses its own mapping: Contrast reaches the neutral 1.0 at slider 50, Degree
        // reaches it at 0.
        assertEquals(1f, CorrectionColorFrament.getFloatValueByType(50, "Contrast"), 1e-4);
        assertEquals(1f, CorrectionColorFrament.getFloatValueByType(0, "Degree"), 1e-4);
        CorrectionColorItem bright = new CorrectionColorItem();
        bright.setProgress(50);
        bright.setDefaultSelected(true);
        ColorTypeAdapter adapter = new ColorTypeAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList(bright)));
        // The dot starts hidden while the progress is still the value the item was built with.
        assertFalse(bright.hasIndicator());
        // updateAdapterProgress writes to the default-selected item. Moving it from 50 to 70 both
        // stores the new progress and turns the dot on.
        FileSizeUtils.updateAdapterProgress(adapter, 70);
        assertEquals(70, bright.getProgress());
        assertTrue(bright.hasIndicator());
    }

    /** compare (stop) takes every node out of the render but keeps the values; reset clears them */
    @Test
    public void editEffectsStopKeepsValuesAndResetClears() {
        EditEffectManager manager = new EditEffectManager(RuntimeEnvironment.getApplication());
        manager.prepare();
        HashMap<String, String> paths = new HashMap<>();
        paths.put("beauty", "/res/beauty");
        // setBeauty returns 0 on this path. The map's value becomes the first applied node.
        assertEquals(0, manager.setBeauty(paths, true));
        manager.updateComposerNode(new ComposerNode("/res/beauty", "smooth", 0.6f), true);
        manager.updateEffect(new EffectSaveBean("f1", "/res/filter/f1", 0.8f));
        // Applied nodes are listed in the order they were added: the beauty path first, then the
        // filter path.
        assertEquals(Arrays.asList("/res/beauty", "/res/filter/f1"), manager.getAppliedNodes());

        // stop empties the render list, but the stored smooth value of 0.6 survives for the
        // compare view.
        manager.stop();
        assertTrue(manager.getAppliedNodes().isEmpty());
        assertEquals(0.6f, manager.getComposerValue("smooth"), 1e-6);

        manager.start();
        // After start, disabling the filter drops only the filter's path and leaves the beauty
        // node in place.
        manager.setFilterEnabled(false);
        assertEquals(Arrays.asList("/res/beauty"), manager.getAppliedNodes());

        // reset is the only step here that zeroes the stored composer value, and it also clears
        // the node list.
        manager.reset();
        assertEquals(0f, manager.getComposerValue("smooth"), 1e-6);
        assertTrue(manager.getAppliedNodes().isEmpty());
    }

    /** crop presets: the frame keeps the chosen ratio and fits the view */
    @Test
    public void cropFrameFollowsRatio() {
        CropOverlayView overlay = new CropOverlayView(RuntimeEnvironment.getApplication(), null, 0);
        // The view is measured and laid out at 1000x1000 first, so the frame has bounds to fit
        // into before any crop type is set.
        overlay.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        overlay.layout(0, 0, 1000, 1000);
        overlay.setCropType(CropType.TYPE_16_9);
        assertEquals(16f / 9f, overlay.getFrameRect().width() / overlay.getFrameRect().height(), 1e-3);
        // TYPE_ORIGINAL takes the ratio from setTargetAspectRatio, so the ratio must be set before
        // the type. A ratio of 0.5 makes the frame twice as tall as it is wide, so height is the
        // limiting side; the last assert checks that it stays within 0 to 1000.
        overlay.setTargetAspectRatio(0.5f);
        overlay.setCropType(CropType.TYPE_ORIGINAL);
        assertEquals(0.5f, overlay.getFrameRect().width() / overlay.getFrameRect().height(), 1e-3);
        assertTrue(overlay.getFrameRect().top >= 0 && overlay.getFrameRect().bottom <= 1000);
    }
}
