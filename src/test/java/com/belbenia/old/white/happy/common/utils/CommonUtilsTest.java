/*
 * Exercises PrefsManager's stored values and fallbacks, two unzip helpers against packs that
 * include an entry escaping the target folder, and DelayedTaskHelper's check of whether an
 * activity is still alive. Zip packs are written on the fly by writePack into a TemporaryFolder
 * that JUnit creates and deletes for each test.
 */
package com.belbenia.old.white.happy.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.butterflies.shopping.util.ZipUtils;

import org.junit.Rule;
import com.belbenia.old.white.happy.ProcessSingletons;

import org.junit.After;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The shared utility layer: the key-value store, the resource-pack unzip helpers, the page-aware delayed tasks. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @After
    public void resetProcess() {
        ProcessSingletons.reset();
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void prefsManagerKeepsValuesAndFallsBackToDefaults() {
        PrefsManager prefs = PrefsManager.getInstance();
        // Nothing is stored yet and this overload takes no default, so null comes back.
        assertNull(prefs.getString("bannerJson"));
        prefs.putString("bannerJson", "{\"a\":1}");
        prefs.putLong("timeOfPayDiscount", 42L);
        assertEquals("{\"a\":1}", prefs.getString("bannerJson"));
        assertEquals(42L, prefs.getLong("timeOfPayDiscount", 0L));

        // filter intensity: the item's default until the user moves the seek bar
        assertEquals(80, prefs.getIntensity("filter_1", 80));
        // Intensity falls back to the caller's default until saveIntensity stores a value for that
        // exact key; filter_2 is untouched by filter_1's save.
        prefs.saveIntensity("filter_1", 35);
        assertEquals(35, prefs.getIntensity("filter_1", 80));
        assertEquals(80, prefs.getIntensity("filter_2", 80));

        // remove takes several keys in one call; both then read as their defaults.
        prefs.remove("bannerJson", "timeOfPayDiscount");
        assertEquals("", prefs.getString("bannerJson", ""));
        assertEquals(0L, prefs.getLong("timeOfPayDiscount", 0L));
    }

    @Test
    public void zipUtilsUnpacksPackAndSkipsEntriesLeavingTheFolder() throws Exception {
        // The pack holds scene/config.json, scene/res/mask.png and ../evil.txt, which from out
        // would resolve into the temporary root; ZipUtils must still unpack the first two.
        File zip = writePack(tmp.newFile("pack.zip"), "../evil.txt");
        File dest = tmp.newFolder("out");
        ZipUtils.unzip(zip.getPath(), dest.getPath());
        assertEquals("filter", read(new File(dest, "scene/config.json")));
        assertTrue(new File(dest, "scene/res/mask.png").exists());
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
    }

    @Test
    public void fileUtilsUnzipUnpacksPackAndRejectsZipSlip() throws Exception {
        File dest = tmp.newFolder("res");
        String out = dest.getPath() + File.separator;
        // out ends with a separator; on a clean pack unzip returns true.
        assertTrue(FileUtils.unzip(writePack(tmp.newFile("ok.zip"), null).getPath(), out));
        assertEquals("filter", read(new File(dest, "scene/config.json")));

        // From res, ../../evil.txt resolves two levels up, to the temporary root's parent, which
        // is where the next line looks; the whole call returns false.
        assertFalse(FileUtils.unzip(writePack(tmp.newFile("bad.zip"), "../../evil.txt").getPath(), out));
        assertFalse(new File(dest.getParentFile().getParentFile(), "evil.txt").exists());
    }

    @Test
    public void delayedTaskHelperSkipsTasksOfFinishedActivities() {
        ProcessSingletons.hostAdsService();
        Activity live = Robolectric.buildActivity(Activity.class).setup().get();
        Activity finished = Robolectric.buildActivity(Activity.class).setup().get();
        finished.finish();
        AtomicInteger runs = new AtomicInteger();
        DelayedTaskHelper helper = new DelayedTaskHelper();
        // Three tasks: the live activity's 500 ms task runs, while the finished activity's delayed
        // task and its postIfAlive are skipped; idling 600 ms passes the delay, so exactly one run
        // is counted.
        helper.postDelayed(live, runs::incrementAndGet, 500);
        helper.postDelayed(finished, runs::incrementAndGet, 500);
        helper.postIfAlive(finished, runs::incrementAndGet);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, runs.get());
    }

    /**
     * A null slipEntry writes only the two normal entries; try-with-resources closes the stream,
     * which finishes the zip before it is read.
     */
    private static File writePack(File zip, String slipEntry) throws Exception {
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
            put(zos, "scene/config.json", "filter");
            put(zos, "scene/res/mask.png", "png");
            if (slipEntry != null) {
                put(zos, slipEntry, "x");
            }
        }
        return zip;
    }

    private static void put(ZipOutputStream zos, String name, String content) throws Exception {
        zos.putNextEntry(new ZipEntry(name));
        zos.write(content.getBytes(StandardCharsets.UTF_8));
        zos.closeEntry();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
