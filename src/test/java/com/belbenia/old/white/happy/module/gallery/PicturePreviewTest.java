/*
 * Robolectric tests that drive the camera's gallery button into the picture preview. Each test
 * first seeds the media store with photos through Photos.inMediaStore and lists them in
 * AppConfig.savedImagePaths, then reports a finished shot to the camera so the button has a last
 * photo to open on. One test deletes, shares and opens the editor from the preview; the other
 * recreates the preview and checks its photo count. AppConfig lists and process singletons are
 * static and outlive a test in the same JVM, so the @After hook resets them.
 */
package com.belbenia.old.white.happy.module.gallery;

import static com.belbenia.old.white.happy.module.edit.EditorFlowTest.idle;
import static com.belbenia.old.white.happy.module.edit.EditorFlowTest.layout;
import static com.belbenia.old.white.happy.module.edit.EditorFlowTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbenia.old.white.happy.ProcessSingletons;
import com.belbenia.old.white.happy.base.config.AppConfig;
import com.belbenia.old.white.happy.module.capture2.CaptureActivity;
import com.belbenia.old.white.happy.module.edit.MediaMakerActivity;
import com.belbenia.old.white.happy.module.edit.EditorFlowTest;
import com.sweet.foryou.camera.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PicturePreviewTest {

    /**
     * Without this reset, one test's saved paths would stay in the static lists and change the
     * other test's "n/m" index.
     */
    @After
    public void resetProcess() {
        AppConfig.savedImagePaths.clear();
        AppConfig.capturePaths.clear();
        AppConfig.lastCapturePath = "";
        ProcessSingletons.reset();
    }

    /** the camera's gallery button, showing the last shot, previews the session's saved photos; share sends it through
     * the FileProvider, delete removes the file and its media store row; the category bar opens the editor on the photo shown */
    @Test
    public void cameraThumbPreviewDeletesAndEdits() throws Exception {
        EditorFlowTest.newProcess();
        List<String> photos = Photos.inMediaStore(2);
        CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // Order matters: photos.get(1) is added first, so photos.get(0), the reported last shot,
        // is entry 2 of 2, and the preview opened on it reads "2/2".
        AppConfig.savedImagePaths.add(photos.get(1));
        AppConfig.savedImagePaths.add(photos.get(0));
        // Marks photos.get(0) as the latest capture; idle() runs the posted thumbnail update
        // before the gallery button is clicked.
        camera.onFragmentFinished(photos.get(0), false);
        idle();
        camera.findViewById(R.id.view_capture_gallery).performClick();
        PicturePreviewActivity preview = open(PicturePreviewActivity.class, camera);
        layout(preview);
        assertEquals("2/2", ((TextView) preview.findViewById(R.id.picture_current_index)).getText().toString());
        preview.findViewById(R.id.picture_right_delete).performClick();
        // Confirms the delete dialog; idle() then runs the deletion's posted work before the file,
        // result code and rows are checked.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        idle();
        assertFalse(new File(photos.get(0)).exists());
        // The preview sets result code 211 once a photo is deleted, and the media store drops from
        // 2 rows to 1.
        assertEquals(211, shadowOf(preview).getResultCode());
        try (Cursor rows = preview.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(1, rows.getCount());
        }
        Thread.sleep(1000); // a second apart, as a user taps: the page's click guard reads the wall clock
        idle();
        preview.findViewById(R.id.picture_right_share).performClick();
        // The share click starts a chooser; its EXTRA_INTENT is the real send intent, whose stream
        // must be a content: URI rather than a file path.
        Intent send = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        RecyclerView categories = preview.findViewById(R.id.recycler_view);
        // With photos.get(0) deleted, photos.get(1) is the photo shown, so the first category
        // opens the editor with it as keyMediaPath.
        categories.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(photos.get(1), open(MediaMakerActivity.class, preview).getIntent().getStringExtra("keyMediaPath"));
    }

    /** the preview rebuilt after a configuration change still shows the photos it was opened on */
    @Test
    public void rebuiltPreviewKeepsItsPhotos() throws Exception {
        EditorFlowTest.newProcess();
        List<String> photos = Photos.inMediaStore(2);
        CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // addAll keeps the list order, so photos.get(1), reported as the last shot, is entry 2 of
        // 2.
        AppConfig.savedImagePaths.addAll(photos);
        camera.onFragmentFinished(photos.get(1), false);
        idle();
        camera.findViewById(R.id.view_capture_gallery).performClick();
        ActivityController<PicturePreviewActivity> preview =
                Robolectric.buildActivity(PicturePreviewActivity.class, EditorFlowTest.started(camera, PicturePreviewActivity.class)).setup();
        // recreate() destroys the activity and builds it again from saved state; "2/2" must
        // survive that rebuild.
        preview.recreate();
        assertEquals("2/2", ((TextView) preview.get().findViewById(R.id.picture_current_index)).getText().toString());
    }
}
