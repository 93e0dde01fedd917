package com.belbenia.old.white.happy;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.belbenia.old.white.happy.common.ad.service.AdsProcessService;
import com.belbenia.old.white.happy.common.utils.PrefsManager;
import com.belbenia.old.white.happy.db.NoxCleanerDbManager;
import com.belbenia.old.white.happy.module.capture2.BeautyPrefs;
import com.belbenia.old.white.happy.module.capture2.fragment.PreviewPictureFragment;
import com.belbenia.old.white.happy.module.utils.AdConfig;
import com.liulishuo.okdownload.OkDownload;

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
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AdsProcessService.class),
                Robolectric.buildService(AdsProcessService.class).create().get().onBind(new Intent()));
    }

    public static void reset() {
        ReflectionHelpers.setStaticField(OkDownload.class, "singleton", null);
        ReflectionHelpers.setStaticField(PrefsManager.class, "instance", null);
        ReflectionHelpers.setStaticField(AdConfig.class, "instance", null);
        ReflectionHelpers.setStaticField(NoxCleanerDbManager.class, "instance", null);
        ReflectionHelpers.setStaticField(PreviewPictureFragment.class, "savedImagePath", null);
        ReflectionHelpers.setStaticField(BeautyPrefs.class, "autoSave", false);
    }
}
