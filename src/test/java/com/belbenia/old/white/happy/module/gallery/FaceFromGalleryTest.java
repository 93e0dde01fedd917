/*
 * Draws a PNG with or without a skin-toned oval and opens GalleryActivity in face mode. It binds a
 * single-item PhotoAdapter, clicks the photo, then polls the main looper until the gallery
 * finishes or the polling limit runs out. Both picks run inside one test, so the face database and
 * FaceGifManager state from the first pick are still present when the second pick is checked.
 * ProcessSingletons.reset clears that state after the test.
 */
package com.belbenia.old.white.happy.module.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.belbenia.old.white.happy.Phone;
import com.belbenia.old.white.happy.ProcessSingletons;
import com.belbenia.old.white.happy.common.bean.edit.MediaData;
import com.belbenia.old.white.happy.core.listener.ViewClickListener;
import com.belbenia.old.white.happy.db.NoxCleanerDbManager;
import com.belbenia.old.white.happy.module.gallery.adapter.PhotoAdapter;
import com.belbenia.old.white.happy.module.gallery.adapter.PhotoHolder;
import com.belbenia.old.white.happy.module.gifyou.FaceGifManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Gallery in face mode (1): a photo with a face becomes an own face (row, face/mouth/outside PNGs); a flat one is refused. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceFromGalleryTest {

    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards, taking both photos
     * with it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void resetProcess() {
        ProcessSingletons.reset();
    }

    /**
     * Produces a 300x400 image in one flat blue. With face set, it adds a skin-toned oval spanning
     * 140x200 pixels, from (80,100) to (220,300), which is the only feature in the picture.
     */
    private File photo(String name, boolean face) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(90, 140, 200));
        if (face) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.rgb(230, 190, 160));
            new Canvas(bitmap).drawOval(80, 100, 220, 300, paint);
        }
        File file = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect and the oval's edges are saved
            // exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private Activity pick(File photo) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra("keySelectedPhotoMode", 1);
        Activity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        MediaData item = new MediaData();
        item.setPath(photo.getPath());
        // The adapter gets the same mode 1 and the gallery as its context. It is never attached to
        // a RecyclerView, so the holder is created against a bare FrameLayout parent.
        PhotoAdapter adapter = new PhotoAdapter(gallery, Collections.singletonList(item), null, 1);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(gallery), adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        // Called just before the click, so any state ViewClickListener kept from earlier clicks
        // cannot affect this one.
        ViewClickListener.reset();
        ((PhotoHolder) holder).photo.performClick();
        // Polls at most 250 times, 20 ms apart, which is about 5 seconds. Each pass idles the main
        // looper so posted work can run, and the loop stops as soon as the gallery finishes. A
        // refused photo uses up the whole budget and returns a gallery that is still open.
        for (int i = 0; i < 250 && !gallery.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return gallery;
    }

    @Test
    public void photoWithFaceBecomesOwnFaceAndFlatOneIsRefused() throws Exception {
        Phone.setUp();
        ProcessSingletons.hostAdsService();
        Activity gallery = pick(photo("face.png", true));
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        // The current face key names the face, mouth and outside PNG paths checked below.
        long key = FaceGifManager.getInstance().getCurrentFaceKey();
        assertEquals(1, NoxCleanerDbManager.getInstance().getGifyouFaceDao().loadAll().size());
        for (String png : new String[]{FaceGifManager.getFacePath(key), FaceGifManager.getMouthPath(key),
                FaceGifManager.getOutsidePath(key)}) {
            // decodeFile returns null for a missing or unreadable file, so a bad path fails here
            // with an exception; the path serves as the failure message.
            assertTrue(png, BitmapFactory.decodeFile(png).getWidth() > 0);
        }

        // The row count stays at 1 after this pick, which shows the flat photo added no face row.
        assertFalse(pick(photo("flat.png", false)).isFinishing());
        assertEquals(1, NoxCleanerDbManager.getInstance().getGifyouFaceDao().loadAll().size());
    }
}
