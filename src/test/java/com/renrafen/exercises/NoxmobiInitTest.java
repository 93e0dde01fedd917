/*
 * Tests how the Noxmobi SDK fetches a placement's mediation config from a MockWebServer. setUp
 * starts the server, points the base-URL system property at it, and initializes Noxmobi with a
 * token and an app key. Each test queues responses, calls MediationConfigCache.requestConfig, and
 * waits while idling the main looper until the callback appends to results. The tests cover the
 * request body and the parsed config, the high-pool setting chosen by impression count, and a
 * retry after a 500 response.
 */
package com.renrafen.exercises;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.renrafen.exercises.ads.configration.AdPlacementManager;
import com.renrafen.exercises.crazycache.config.ConfigRequestCallback;
import com.renrafen.exercises.crazycache.config.MediationConfigCache;
import com.renrafen.exercises.setting.urls.ApiEndpoints;

import com.belbenia.old.white.happy.ProcessSingletons;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** SDK init and the placement config it reads from the SSP server (pointed here by noxmobi.api.base). */
@RunWith(RobolectricTestRunner.class)
public class NoxmobiInitTest {

    @After
    public void resetProcess() {
        ProcessSingletons.reset();
    }
    /**
     * A format string whose %s is the placement id. The adType 2 is read back through
     * getPlacementType. The two pool settings split impression counts into 1–2 (cache size 1) and
     * 3–99 (cache size 3, concurrency 2).
     */
    private static final String CONFIG = "{\"errNum\":0,\"message\":\"ok\",\"responseData\":{\"placementId\":\"%s\","
            + "\"adType\":2,\"frequency\":\"2/60\",\"noxmobiMediationConfig\":{\"policyCode\":\"2.0.0\","
            + "\"clickLimit\":[{\"limit\":5}],\"highRequestPool\":{\"adRequestSettings\":[{\"adSource\":\"AdMob\","
            + "\"adUnitId\":\"unit-1\"}],\"adRequestPoolSettings\":["
            + "{\"requestCountMin\":1,\"requestCountMax\":2,\"cacheSize\":1,\"concurrentNum\":1},"
            + "{\"requestCountMin\":3,\"requestCountMax\":99,\"cacheSize\":3,\"concurrentNum\":2}]}}}}";

    private final MockWebServer server = new MockWebServer();
    /**
     * Holds the callback outcomes in arrival order, so one successful request reads "[success]".
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // If an earlier test set the property, the regex pulls the port out of that URL so the
        // server listens where the SDK already points. Otherwise port 0 lets the server pick a
        // free port.
        String base = System.getProperty(ApiEndpoints.BASE_URL_PROPERTY);
        // the setting is read once per process: a later test reuses the port it names
        server.start(base == null ? 0 : Integer.parseInt(base.replaceAll(".*:(\\d+).*", "$1")));
        System.setProperty(ApiEndpoints.BASE_URL_PROPERTY, server.url("/").toString());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The property is set before init, so the SDK's requests go to this server.
        Noxmobi.getInstance().init(activity, "token", "key");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void requestConfig(String pid) {
        MediationConfigCache.getInstance().requestConfig(pid, new ConfigRequestCallback() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFailure() {
                results.add("failure");
            }
        });
    }

    /**
     * Gives up after 15 s. Each pass idles the main looper so callbacks posted there can run, then
     * sleeps 20 ms.
     */
    private void waitForResult() throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (results.isEmpty()) {
            if (System.currentTimeMillis() > end) {
                fail("no config result");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void initReadsPlacementConfigFromServer() throws Exception {
        server.enqueue(new MockResponse().setBody(String.format(CONFIG, "pid_native")));
        requestConfig("pid_native");
        waitForResult();

        // takeRequest returns the first request the server received, which is the config request.
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/ssp/ws/sdk/ad/config/info", request.getPath());
        String body = request.getBody().readUtf8();
        // The body must carry the placement id and the app key and token passed to init.
        assertTrue(body, body.contains("\"placementId\":\"pid_native\"") && body.contains("\"appKey\":\"key\"")
                && body.contains("\"token\":\"token\""));
        assertEquals("[success]", results.toString());
        // The adType 2 from the response comes back as the placement type.
        assertEquals(2, AdPlacementManager.getInstance().getPlacementType("pid_native"));
        MediationConfigCache cache = MediationConfigCache.getInstance();
        // The placement's own source reads "Noxmobi", while its high-pool unit keeps "AdMob", and
        // the clickLimit entry's limit of 5 is returned by getClickLimit.
        assertEquals("Noxmobi", cache.getAdSource("pid_native"));
        assertEquals("AdMob", cache.getHighPoolUnits("pid_native").get(0).getAdSource());
        assertEquals(5, cache.getClickLimit());
    }

    @Test
    public void highPoolSettingFollowsImpressionCount() throws Exception {
        server.enqueue(new MockResponse().setBody(String.format(CONFIG, "pid_pool")));
        requestConfig("pid_pool");
        waitForResult();
        MediationConfigCache cache = MediationConfigCache.getInstance();
        // Before any impression is counted, the cache size is the first setting's 1. After three
        // increments the 3–99 setting applies, giving cache size 3 and concurrency 2.
        assertEquals(1, cache.getHighCacheSize("pid_pool"));
        for (int i = 0; i < 3; i++) {
            cache.incrementHighImpression("pid_pool");
        }
        assertEquals(3, cache.getHighCacheSize("pid_pool"));
        assertEquals(2, cache.getHighConcurrentNum("pid_pool"));
    }

    @Test
    public void serverErrorIsRetriedAfterTwoSeconds() throws Exception {
        // The 500 is served first and the config second, so only the retried request gets a good
        // response.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody(String.format(CONFIG, "pid_retry")));
        requestConfig("pid_retry");
        long end = System.currentTimeMillis() + 15000;
        // A non-zero next scheduled task time means a delayed task is queued on the main looper.
        // The loop waits for that task, since no result is expected yet.
        while (shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero()) { // the failure schedules a retry
            if (System.currentTimeMillis() > end) {
                fail("no retry scheduled");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Before the retry runs, no callback has fired and no placement is cached.
        assertTrue(results.isEmpty());
        assertNull(MediationConfigCache.getInstance().getPlacement("pid_retry"));

        // Advancing the looper clock two seconds runs the scheduled retry. The server then counts
        // two requests, and the callback fires once, with success.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitForResult();
        assertEquals(2, server.getRequestCount());
        assertEquals("[success]", results.toString());
    }
}
