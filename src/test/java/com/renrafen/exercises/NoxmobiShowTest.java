/*
 * Robolectric tests of Noxmobi ad fetching and showing against a MockWebServer that acts as the
 * SSP. startSspServer answers each config/info request with a mediation config that holds one
 * AdMob unit for the requested placement, and acknowledges every other request. setUp hosts the
 * ads service, starts the server and initializes Noxmobi. A test then fetches a placement with
 * NoxmobiAdFetcher, polls with waitUntil until hasAvailableAdSource is true, shows the ad, and
 * compares the callbacks recorded in events, in order. Other tests cover wait listeners, showing
 * with nothing cached, download-cache file lengths, and a native template with the SDK's test
 * suite screen. The static helpers startSspServer, waitUntil and forgetBannerPlacement need no
 * instance.
 */
package com.renrafen.exercises;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.belbenia.old.white.happy.common.ad.AdManager;
import com.belbenia.old.white.happy.common.ad.service.NoxAdsInitActivity;
import com.belbenia.old.white.happy.module.other.PhotoResultActivity;
import com.belbenia.old.white.happy.module.pay.MemberPayActivityTest;
import com.google.android.gms.ads.MobileAds;
import com.renrafen.exercises.ads.cache.FileCacheManager;
import com.renrafen.exercises.ads.cache.FileDownloadManager;
import com.renrafen.exercises.ads.suite.NoxMobiTestSuiteActivity;
import com.renrafen.exercises.ads.suite.NoxmobiTestSuite;
import com.renrafen.exercises.export.listener.OnAdCacheStartListener;
import com.renrafen.exercises.export.listener.OnInterstitialShowListener;
import com.renrafen.exercises.export.listener.OnRewardedVideoShowListener;
import com.renrafen.exercises.export.listener.OnWaitListener;
import com.renrafen.exercises.setting.urls.ApiEndpoints;
import com.sweet.foryou.camera.R;

import com.belbenia.old.white.happy.ProcessSingletons;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Interstitial and rewarded ads through Noxmobi's own mediation, over the AdMob adapter and its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NoxmobiShowTest {

    /**
     * Clears process singletons so the Noxmobi instance initialized in setUp does not carry its
     * state into the next test.
     */
    @After
    public void resetProcess() {
        ProcessSingletons.reset();
    }
    /**
     * fetchAndWait and the SSP dispatcher both test for the substring "rewarded", so REWARDED
     * takes the rewarded path and gets adType 3, while INTERSTITIAL gets 5.
     */
    static final String INTERSTITIAL = "pid_interstitial";
    static final String REWARDED = "pid_rewarded";

    private MockWebServer server;
    /**
     * Every listener appends one string here, and assertions compare the whole list's toString, so
     * both the order and the count of callbacks are checked.
     */
    private final List<String> events = new ArrayList<>();

    /** The SSP server: a placement's config puts one AdMob unit in Noxmobi mediation; logs are accepted. */
    public static MockWebServer startSspServer() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getBody().readUtf8();
                // Takes the first "placementId" string value from the JSON request body.
                Matcher m = Pattern.compile("\"placementId\":\"([^\"]+)\"").matcher(body);
                // Requests on any other path, or bodies with no placementId such as log uploads,
                // get a bare success reply.
                if (!request.getPath().endsWith("/config/info") || !m.find()) {
                    return new MockResponse().setBody("{\"errNum\":0,\"message\":\"ok\"}");
                }
                String pid = m.group(1);
                // "pid_rewarded" gives 3, a placement containing "BANNER" gives 4, and
                // "pid_interstitial" gives 5; the same number is used as adType and adUnitType and
                // is appended to the unit id.
                int adType = pid.contains("rewarded") || pid.contains("REWARDED") ? 3
                        : pid.contains("BANNER") ? 4 : 5;
                // The high pool has one AdMob request setting with cacheSize 1, and the low pool
                // has no settings and cacheSize 0, so that one unit is the only source a placement
                // can load.
                return new MockResponse().setBody("{\"errNum\":0,\"message\":\"ok\",\"responseData\":{\"placementId\":\"" + pid
                        + "\",\"adType\":" + adType + ",\"rewardAmount\":1,\"noxmobiMediationConfig\":{\"policyCode\":\"2.0.0\","
                        + "\"requestTiming\":0,\"retryTime\":0,\"retryInterval\":1,\"maxConcurrent\":1,\"requestInterval\":0,"
                        + "\"highRequestPool\":{\"cacheSize\":1,\"concurrentNum\":1,\"adRequestSettings\":[{\"adSource\":\"AdMob\","
                        + "\"adUnitId\":\"ca-app-pub-3940256099942544/" + adType + "\",\"sourceId\":\"ca-app-pub-3940256099942544/" + adType
                        + "\",\"adUnitType\":" + adType + ",\"timeout\":30}],\"adRequestPoolSettings\":[{\"cacheSize\":1,"
                        + "\"concurrentNum\":1,\"requestCountMin\":0,\"requestCountMax\":1000}]},\"lowRequestPool\":{\"adRequestSettings\":[],"
                        + "\"adRequestPoolSettings\":[{\"cacheSize\":0,\"concurrentNum\":0,\"requestCountMin\":0,\"requestCountMax\":1000}]}}}}");
            }
        });
        // the setting is read once per process: a later test reuses the port it names
        String base = System.getProperty(ApiEndpoints.BASE_URL_PROPERTY);
        server.start(base == null ? 0 : Integer.parseInt(base.replaceAll(".*:(\\d+).*", "$1")));
        // Writes the server's base URL back, so the property names the port the server actually
        // got.
        System.setProperty(ApiEndpoints.BASE_URL_PROPERTY, server.url("/").toString());
        return server;
    }

    /** Runs the main looper until the condition holds (network answers arrive from worker threads). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The loop waits at most 15 seconds; fail throws an AssertionError, which ends the loop.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Idling the main looper runs callbacks that worker threads have posted, and the 20 ms
            // sleep gives those threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Tags each start callback with the placement name, so the events list shows which fetch
     * succeeded.
     */
    private OnAdCacheStartListener startListener(final String name) {
        return new OnAdCacheStartListener() {
            @Override
            public void startSuccess() {
                events.add(name + " startSuccess");
            }

            @Override
            public void startFailed(int code, String msg) {
                events.add(name + " startFailed " + msg);
            }
        };
    }

    private void fetchAndWait(final String pid) throws Exception {
        // The substring decides the fetch type: "pid_wait_rewarded" is fetched as rewarded, while
        // "pid_wait_removed" is fetched as interstitial.
        if (pid.contains("rewarded")) {
            NoxmobiAdFetcher.build().startRewardedVideoAdFetch(pid, startListener(pid));
        } else {
            NoxmobiAdFetcher.build().startInterstitialAdFetch(pid, startListener(pid));
        }
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Noxmobi.getInstance().hasAvailableAdSource(pid);
            }
        });
    }

    @Before
    public void setUp() throws Exception {
        ProcessSingletons.hostAdsService();
        // The server starts before Noxmobi.init, so the base URL system property already names it.
        server = startSspServer();
        // A plain Activity, built only to give init a context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Noxmobi.getInstance().init(activity, "token", "key");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void interstitialLoadsShowsAndReportsCallbacks() throws Exception {
        fetchAndWait(INTERSTITIAL);
        Noxmobi.getInstance().showInterstitialAd(INTERSTITIAL, new OnInterstitialShowListener() {
            @Override
            public void onInterstitialError(int code, String msg) {
                events.add("error " + msg);
            }

            @Override
            public void onInterstitialClick() {
                events.add("click");
            }

            @Override
            public void onInterstitialClose() {
                events.add("close");
            }

            @Override
            public void onInterstitialImpression() {
                events.add("impression");
            }
        });
        // startSuccess comes from the fetch; the show must add impression and close, with no click
        // and no error.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[pid_interstitial startSuccess, impression, close]", events.toString());
    }

    @Test
    public void rewardedVideoLoadsShowsAndRewards() throws Exception {
        fetchAndWait(REWARDED);
        Noxmobi.getInstance().showRewardedVideoAd(REWARDED, new OnRewardedVideoShowListener() {
            @Override
            public void onRewardedVideoError(int code, String message) {
                events.add("error " + message);
            }

            @Override
            public void onRewardedVideoStart() {
                events.add("start");
            }

            @Override
            public void onRewardedVideoPlaying() {
            }

            @Override
            public void onRewardedVideoRewarded(String s) {
                events.add("rewarded");
            }

            @Override
            public void onRewardedVideoFinish() {
            }

            @Override
            public void onRewardedVideoClick() {
            }

            @Override
            public void onRewardedVideoClose() {
                events.add("close");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Playing, finish and click record nothing, so only start, rewarded and close follow
        // startSuccess.
        assertEquals("[pid_rewarded startSuccess, start, rewarded, close]", events.toString());
    }

    @Test
    public void waitListenerIsCalledOnceTheAdIsCachedUnlessRemoved() throws Exception {
        final List<String> waited = new ArrayList<>();
        OnWaitListener listener = new OnWaitListener() {
            @Override
            public void waitBack(String placementId) {
                waited.add(placementId);
            }
        };
        // Both listeners are registered before any fetch; the second is removed before its
        // placement loads, so only the first placement id is recorded.
        Noxmobi.getInstance().waitAdCacheForSuccess("pid_wait_rewarded", listener);
        Noxmobi.getInstance().waitAdCacheForSuccess("pid_wait_removed", listener);
        Noxmobi.getInstance().removeWaitAdCacheListener("pid_wait_removed");
        fetchAndWait("pid_wait_rewarded");
        fetchAndWait("pid_wait_removed");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[pid_wait_rewarded]", waited.toString());
    }

    @Test
    public void showWithoutCachedAdReportsError() {
        // The placement was never fetched, so the show must report through onInterstitialError and
        // never reach impression.
        Noxmobi.getInstance().showInterstitialAd("pid_never_loaded", new OnInterstitialShowListener() {
            @Override
            public void onInterstitialError(int code, String msg) {
                events.add("error");
            }

            @Override
            public void onInterstitialClick() {
            }

            @Override
            public void onInterstitialClose() {
            }

            @Override
            public void onInterstitialImpression() {
                events.add("impression");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[error]", events.toString());
        // A failed show leaves no ad source for the placement.
        assertFalse(Noxmobi.getInstance().hasAvailableAdSource("pid_never_loaded"));
    }

    // an ad video cut off mid-download, or kept shorter than the served one, counts as cached, and the ad plays the broken file
    @Test
    public void creativeCutOffMidDownloadIsNotKeptAsCached() throws Exception {
        // Sends a 64 KiB body in 4096-byte chunks and drops the socket partway through the body.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setChunkedBody(new okio.Buffer().write(new byte[65536]), 4096)
                        .setSocketPolicy(okhttp3.mockwebserver.SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY);
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        String url = server.url("/ad/video.mp4").toString();
        // An interrupted download returns -1, and the cache-path lookup falls back to the URL
        // itself, so no local file is recorded for it.
        assertEquals(-1, FileDownloadManager.getInstance().downloadToAdCache(app, url));
        assertEquals(url, FileDownloadManager.getInstance().getAdSourceCachePath(app, url));

        // a file kept under the URL's own folder that is shorter than the served one is fetched again
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(new okio.Buffer().write(new byte[4096]));
            }
        });
        // The kept file sits under the cache dir at "Noxmobi/ad/clip.mp4", the part of the served
        // URL after "/ssp/"; it holds 100 bytes while the server serves 4096.
        java.io.File kept = new java.io.File(FileCacheManager.getInstance(app).getCacheDir() + "Noxmobi/ad/clip.mp4");
        kept.getParentFile().mkdirs();
        Files.write(kept.toPath(), new byte[100]);
        // downloadFromUrl returns 0, and the shorter kept file is replaced by the full 4096 bytes.
        assertEquals(0, FileDownloadManager.getInstance().downloadFromUrl(app, server.url("/ssp/Noxmobi/ad/clip.mp4").toString()));
        assertEquals(4096, kept.length());
    }

    /** the result screen's banner placement served as a DFP native template: shown, it reports its impression (3002) and shows
     * the ad flag; the SDK's test suite screen opens and initializes the networks by reflection */
    @Test
    public void nativeTemplateReportsImpressionAndTestSuiteInitializesAds() throws Exception {
        // Drops any banner config or ad loaded by an earlier test, so waitUntil cannot pass before
        // this test's template has loaded.
        forgetBannerPlacement();
        MemberPayActivityTest.linkAdsProcess();
        // Reads the stub banner config and rewrites its ad source and adUnitType, so the placement
        // is served as a DFP template.
        final String banner = new String(Files.readAllBytes(Paths.get("stubs/server/data/ads/YOUR_BANNER_PLACEMENT_ID.json")))
                .replace("\"AdMob\"", "\"GoogleDFP\"").replace("\"adUnitType\": 4", "\"adUnitType\": 2");
        // Keeps the current dispatcher so that every request other than the banner's config is
        // still answered by it.
        final Dispatcher ssp = server.getDispatcher();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Reading a clone leaves the request body unread for ssp.dispatch, which reads the
                // body again.
                return request.getBody().clone().readUtf8().contains(AdManager.BANNER_PLACEMENT_ID) ? new MockResponse().setBody(banner) : ssp.dispatch(request);
            }
        });
        // Building NoxAdsInitActivity starts the ad fetches, including the banner placement.
        Robolectric.buildActivity(NoxAdsInitActivity.class).setup();
        waitUntil(() -> Noxmobi.getInstance().hasAvailableAdSource(AdManager.BANNER_PLACEMENT_ID));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoResultActivity.start(from, 0, "/sdcard/a.jpg", "image/*", false, null, false, true);
        Activity page = Robolectric.buildActivity(PhotoResultActivity.class, shadowOf(from).getNextStartedActivity()).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ad_flag).getVisibility());
        RecordedRequest request;
        // takeRequest returns null after 10 seconds with no new request; the loop skips other
        // requests until it finds a path ending in actionType=3002.
        do {
            request = server.takeRequest(10, TimeUnit.SECONDS);
        } while (request != null && !request.getPath().endsWith("actionType=3002"));
        assertTrue(request != null);
        // Forgets the banner placement again so a later test fetches it anew.
        forgetBannerPlacement();

        // Clears MobileAds' static flag first, so isInitialized being true afterward shows that
        // the test suite screen initialized it.
        ReflectionHelpers.setStaticField(MobileAds.class, "initialized", false);
        NoxmobiTestSuite.startTestSuite(from);
        Robolectric.buildActivity(NoxMobiTestSuiteActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        assertTrue(ReflectionHelpers.<Boolean>callStaticMethod(MobileAds.class, "isInitialized"));
    }

    /** The banner placement's served config and loaded ads, as a new process would not know them: the next screen fetches it anew. */
    static void forgetBannerPlacement() {
        // Removes the placement's served config from MediationConfigCache's private placements
        // map.
        ReflectionHelpers.<java.util.Map<?, ?>>getField(com.renrafen.exercises.crazycache.config.MediationConfigCache.getInstance(), "placements").remove(AdManager.BANNER_PLACEMENT_ID);
        for (Object pool : new Object[]{com.renrafen.exercises.mediation.HighPriorityCachePool.getInstance(), com.renrafen.exercises.mediation.LowPriorityCachePool.getInstance()}) {
            // Each cache pool keeps loaded ads in separate maps, one per ad kind, keyed by
            // placement id, so the placement is removed from all four maps in both pools.
            for (String ads : new String[]{"noxAds", "nativeAds", "interstitialAds", "rewardedVideoAds"}) {
                ReflectionHelpers.<java.util.Map<?, ?>>getField(pool, ads).remove(AdManager.BANNER_PLACEMENT_ID);
            }
        }
        // Clears the executor's requested mark, so the next screen sends a new request for the
        // placement.
        com.renrafen.exercises.mediation.AdRequestExecutor.getInstance().unmarkRequested(AdManager.BANNER_PLACEMENT_ID);
    }
}
