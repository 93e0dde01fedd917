/*
 * Robolectric flow test that walks from the Color-plus intro screen, through the gallery, to the
 * Color-plus screen, using the screen helpers from EditorFlowTest. It drags the intro's comparison
 * slider and checks the divider, presses start to reach the gallery, picks a photo and opens the
 * activity the gallery launched for a result. Process singletons are reset after the test.
 */
package com.belbenia.old.white.happy.module.colorplus;

import static com.belbenia.old.white.happy.module.edit.EditorFlowTest.idle;
import static com.belbenia.old.white.happy.module.edit.EditorFlowTest.layout;
import static com.belbenia.old.white.happy.module.edit.EditorFlowTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.belbenia.old.white.happy.ProcessSingletons;
import com.belbenia.old.white.happy.module.gallery.GalleryActivity;
import com.belbenia.old.white.happy.module.gallery.Photos;
import com.belbenia.old.white.happy.module.edit.EditorFlowTest;
import com.sweet.foryou.camera.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ColorPlusTest {

    @After
    public void resetProcess() {
        ProcessSingletons.reset();
    }

    /** the intro's before/after slider follows a drag; its start button opens the scenery gallery, whose photo opens the Color-plus screen */
    @Test
    public void introGalleryOpensColorPlus() throws Exception {
        // There is no @Before here, so the test calls newProcess itself to rebind the ad process,
        // clear click timing and set up the phone.
        EditorFlowTest.newProcess();
        Photos.inMediaStore(2);
        ColorPlusPreActivity intro = Robolectric.buildActivity(ColorPlusPreActivity.class).setup().visible().get();
        // Gives the decor view a fixed 1080 by 1920 size so the slider has a width to touch.
        layout(intro);
        PhotoComparisonView slider = intro.findViewById(R.id.top_view);
        long t = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f, slider.getHeight() / 2f, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, slider.getWidth() / 4f, slider.getHeight() / 2f, 0));
        // Touch down at the centre and move to a quarter of the width. The private dividerX must
        // follow to width / 4, for example 200 on an 800-pixel-wide slider.
        assertEquals(slider.getWidth() / 4, (int) ReflectionHelpers.getField(slider, "dividerX"));
        assertEquals(intro.getString(R.string.color_plus_start), ((Button) intro.findViewById(R.id.save_btn)).getText().toString());
        intro.findViewById(R.id.save_btn).performClick();
        // Skips any other screens the intro started and builds the gallery from the intent it
        // sent.
        GalleryActivity gallery = open(GalleryActivity.class, intro);
        idle();
        layout(gallery);
        RecyclerView grid = gallery.findViewById(R.id.rv_gallery_photo);
        // Taps the second photo in the grid.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_item_photo).performClick();
        // The gallery starts the next screen for a result with request code 210.
        assertEquals(210, shadowOf(gallery).peekNextStartedActivityForResult().requestCode);
        ColorPlusActivity colorPlus = open(ColorPlusActivity.class, gallery);
        assertNotNull(colorPlus.findViewById(R.id.top_view));
        // By the end of setup the Color-plus screen has already set result code 211.
        assertEquals(211, shadowOf(colorPlus).getResultCode());
    }
}
