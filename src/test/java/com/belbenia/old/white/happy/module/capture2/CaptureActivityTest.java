package com.belbenia.old.white.happy.module.capture2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.belbenia.old.white.happy.module.capture2.fragment.PreviewPictureFragment;

import com.belbenia.old.white.happy.ProcessSingletons;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /**
     * Process-wide state is set up before each test and cleared after it, so no test sees another
     * test's leftovers.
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
     * Only create() runs, so the activity is neither resumed nor shown. The action alone decides
     * whether it acts as an IMAGE_CAPTURE request or as the plain camera.
     */
    private CaptureActivity start(String action) {
        Intent intent = new Intent(action);
        // An explicit component makes the intent open CaptureActivity whatever the action is.
        intent.setClassName("com.sweet.foryou.camera", CaptureActivity.class.getName());
        return Robolectric.buildActivity(CaptureActivity.class, intent).create().get();
    }

    /** Another app's IMAGE_CAPTURE request without an output Uri gets the picture back as "data". */
    @Test
    public void imageCaptureReturnsBitmapToCaller() {
        CaptureActivity activity = start(MediaStore.ACTION_IMAGE_CAPTURE);
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        PreviewPictureFragment.returnResultToCaller(activity, bitmap);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertNotNull(shadow.getResultIntent().getParcelableExtra("data"));
    }

    // A full-size photo is too big to hand back to the app that asked for it, so that app never gets the picture.
    @Test
    public void imageCaptureReturnsSmallBitmapForFullSizePhoto() {
        CaptureActivity activity = start(MediaStore.ACTION_IMAGE_CAPTURE);
        // 3000 x 4000 ARGB_8888 is 3000 * 4000 * 4 = 48,000,000 bytes.
        PreviewPictureFragment.returnResultToCaller(activity, Bitmap.createBitmap(3000, 4000, Bitmap.Config.ARGB_8888));
        Bitmap data = shadowOf(activity).getResultIntent().getParcelableExtra("data");
        // The "data" extra must be scaled below 512 * 1024 = 524,288 bytes, about 1% of the
        // source.
        assertTrue(data.getByteCount() < 512 * 1024);
    }

    /** A saved result page ends an IMAGE_CAPTURE request; in the plain camera it goes back to the preview. */
    @Test
    public void fragmentFinishedEndsOnlyImageCapture() {
        CaptureActivity capture = start(MediaStore.ACTION_IMAGE_CAPTURE);
        // The fragment argument is null here. The outcome rests only on the launch action.
        capture.onFragmentFinished(null, false);
        assertTrue(capture.isFinishing());

        CaptureActivity camera = start(Intent.ACTION_MAIN);
        camera.onFragmentFinished(null, false);
        assertTrue(!camera.isFinishing());
    }
}
