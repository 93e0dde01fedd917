package com.belbenia.old.white.happy;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.belbenia.old.white.happy.common.ad.AdsProcessClient;
import com.belbenia.old.white.happy.common.ad.MainProcessHelper;
import com.belbenia.old.white.happy.common.ad.service.AdsProcessService;
import com.belbenia.old.white.happy.common.bean.asset.FilterAssetMgr;
import com.belbenia.old.white.happy.common.bean.asset.MakeUpAssetMgr;
import com.belbenia.old.white.happy.common.utils.PrefsManager;
import com.belbenia.old.white.happy.core.listener.ViewClickListener;
import com.belbenia.old.white.happy.core.net.HttpClient;
import com.belbenia.old.white.happy.db.NoxCleanerDbManager;
import com.belbenia.old.white.happy.module.capture2.BeautyPrefs;
import com.belbenia.old.white.happy.module.capture2.fragment.PreviewPictureFragment;
import com.belbenia.old.white.happy.module.gifyou.FaceGifManager;
import com.belbenia.old.white.happy.module.gifyou.GifDownloader;
import com.belbenia.old.white.happy.module.pay.billing.BillingManager;
import com.belbenia.old.white.happy.module.utils.AdConfig;
import com.belbenia.old.white.happy.module.utils.FilterManager;
import com.belbenia.old.white.happy.module.utils.LocationHelper;
import com.liulishuo.okdownload.OkDownload;

import androidx.core.content.FileProvider;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/** Robolectric makes a new MainApplication for every test, but the app's singletons live as long as the JVM, as they
 * would in one real process: tests that start the app reset them afterwards, as a new process would. */
public final class ProcessSingletons {

    private ProcessSingletons() {
    }

    /** The host hands MainProcessHelper the binder of the :ads process's service, as the system would. */
    public static void hostAdsService() {
        // The binder comes from a created AdsProcessService, so calls reach the service's own
        // implementation.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AdsProcessService.class),
                Robolectric.buildService(AdsProcessService.class).create().get().onBind(new Intent()));
    }

    public static void reset() {
        // the downloads still running end with the old process: their threads read OkDownload.with() to the end
        OkDownload downloads = ReflectionHelpers.getStaticField(OkDownload.class, "singleton");
        // Only when a download singleton exists: cancel everything, then wait up to 500 times 10
        // ms (5 s) for its worker threads to finish.
        if (downloads != null) {
            downloads.downloadDispatcher().cancelAll();
            java.util.concurrent.ThreadPoolExecutor pool = ReflectionHelpers.getField(downloads.downloadDispatcher(), "executorService");
            // With no executor there is nothing to wait for.
            for (int i = 0; i < 500 && pool != null && pool.getActiveCount() > 0; i++) {
                java.util.concurrent.locks.LockSupport.parkNanos(10_000_000L);
            }
        }
        // Nulled only after the wait, so running downloads still find the old instance.
        ReflectionHelpers.setStaticField(OkDownload.class, "singleton", null);
        ReflectionHelpers.setStaticField(PrefsManager.class, "instance", null);
        ReflectionHelpers.setStaticField(AdConfig.class, "instance", null);
        ReflectionHelpers.setStaticField(NoxCleanerDbManager.class, "instance", null);
        ReflectionHelpers.setStaticField(BillingManager.class, "instance", null);
        ViewClickListener.reset();
        // a new process has a new HTTP client: the old one's threads may still be in an earlier test's callbacks
        ReflectionHelpers.setStaticField(HttpClient.class, "instance", null);
        ReflectionHelpers.setStaticField(FilterManager.class, "instance", null);
        ReflectionHelpers.setStaticField(FilterAssetMgr.class, "mMgr", null); // the built-in filters read anew, none on disk
        // the bundled make-up read (and unpacked) anew, the served make-up asked for anew
        ReflectionHelpers.<java.util.List<?>>getStaticField(MakeUpAssetMgr.class, "mTitleItems").clear();
        ReflectionHelpers.setStaticField(com.belbenia.old.white.happy.module.utils.MakeUpManager.class, "instance", null);
        // each test has its own storage folders, which the share provider reads once per process
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // screens left open by a test stay registered on the bus; a new process has a new bus
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // and the two ends of the process link start unbound
        ReflectionHelpers.setField(MainProcessHelper.getInstance(), "isConnected", false);
        ReflectionHelpers.setField(MainProcessHelper.getInstance(), "remoteService", null);
        ReflectionHelpers.setField(AdsProcessClient.getInstance(), "remoteService", null);
        // GIF face swap: the folders of the last run's storage, the packs it was downloading
        for (String dir : new String[]{"gifyouDir", "faceDir", "previewDir", "resultDir"}) {
            ReflectionHelpers.setStaticField(FaceGifManager.class, dir, null);
        }
        // A pack still pending here would never be downloaded in the next test.
        ReflectionHelpers.<java.util.Set<?>>getField(GifDownloader.getInstance(), "pendingUids").clear();
        // the filter packs it was downloading: their ends, due on its main looper, never come, and a pack still listed
        // there would never download again (a swipe's or a tap's filter never reached the recorder in a full run)
        ReflectionHelpers.<java.util.Map<?, ?>>getField(com.belbenia.old.white.happy.module.capture2.view.bottomctrl.SceneZipDownloader.getInstance(), "downloadCallbacks").clear();
        ReflectionHelpers.setStaticField(PreviewPictureFragment.class, "savedImagePath", null);
        ReflectionHelpers.setStaticField(BeautyPrefs.class, "autoSave", false);
        ReflectionHelpers.setStaticField(BeautyPrefs.class, "bloomWatermark", true); // the logo switch as a new process starts it
        // the watermark's reference width: the home screen sets it to the screen width, a new process starts with 24 * 60
        ReflectionHelpers.setStaticField(com.belbenia.old.white.happy.module.watermark.settings.TimeSettings.class, "referenceWidth", 24 * 60);
        // the location helper holds the last test's location service
        ReflectionHelpers.setStaticField(LocationHelper.class, "instance", null);
        // The next test builds its own sticker manager.
        ReflectionHelpers.setStaticField(com.belbenia.old.white.happy.module.utils.WatermarkStickerManager.class, "instance", null);
    }
}
