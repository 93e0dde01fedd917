/*
 * Runs HttpClient and OkDownload against a local MockWebServer. Setup points the feed.host system
 * property at that server, so a request built for the feed URL arrives there; requestPage sends
 * code=scene and records a parsed Page on success or counts a failure. Since waitFor idles the
 * main looper while it polls, callbacks posted there can run, and the tests check one parsed
 * success, exactly one failure for an HTTP 500 with a non-JSON body and for a body cut off
 * mid-read, and a file saved by OkDownload through DownloadCallback.
 */
package com.belbenia.old.white.happy.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.belbenia.old.white.happy.common.bean.BaseNetModel;
import com.belbenia.old.white.happy.core.listener.DownloadCallback;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.cause.EndCause;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import com.belbenia.old.white.happy.ProcessSingletons;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    @After
    public void resetProcess() {
        ProcessSingletons.reset();
    }

    /**
     * Response shape handed to BaseNetCallback; the msg key in the reply has no field here.
     */
    public static class Page {
        public int code;
        public String version;
    }

    private final MockWebServer server = new MockWebServer();
    /**
     * Atomic holders, so values a callback writes are visible to the polling test thread.
     */
    private final AtomicReference<Page> page = new AtomicReference<>();
    private final AtomicInteger failures = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        server.start();
        String url = server.url("/").toString();
        System.setProperty("feed.host", url.substring(0, url.length() - 1));
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("feed.host");
        server.shutdown();
    }

    // runs the main looper until the condition holds (or ms pass)
    private static void waitFor(long ms, java.util.function.BooleanSupplier done) throws InterruptedException {
        // Idles the main looper every 20 ms until done holds or ms pass, then idles once more for
        // work posted after the last check; with a condition that never holds it waits the full
        // time.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void requestPage() {
        HashMap<String, String> params = new HashMap<>();
        params.put("code", "scene");
        HttpClient.getInstance().request(UrlBuilder.build("https://feed.example/camera/page/camera_bytedance", params),
                new BaseNetCallback<Page>(RuntimeEnvironment.getApplication(), Page.class) {
                    @Override
                    public void onSuccess(Page data) {
                        page.set(data);
                    }

                    @Override
                    public void onFailure(BaseNetModel baseModel, Call call, Exception e) {
                        failures.incrementAndGet();
                    }
                });
    }

    @Test
    public void fetchesAndParsesFeedPageFromSettingHost() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"version\":\"7\"}"));
        requestPage();
        waitFor(5000, () -> page.get() != null);
        assertEquals("7", page.get().version);
        // The params are not sent as code=scene; they travel in a single body query parameter.
        assertTrue(server.takeRequest().getPath().startsWith("/camera/page/camera_bytedance?body="));
    }

    @Test
    public void httpErrorWithBadJsonIsReportedOnce() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500).setBody("oops"));
        requestPage();
        // Waiting the full 3 s gives a second, duplicate failure time to arrive before the count
        // is checked.
        waitFor(3000, () -> false);
        assertEquals(1, failures.get());
        assertEquals(null, page.get());
    }

    @Test
    public void bodyReadFailureIsReportedOnce() throws Exception {
        // 8192 x characters make the body long enough that the connection drops partway through
        // reading it.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"version\":\"7\",\"pad\":\"" + new String(new char[8192]).replace('\0', 'x') + "\"}")
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        requestPage();
        waitFor(3500, () -> false);
        assertEquals(1, failures.get());
    }

    @Test
    public void okDownloadSavesFileThroughDownloadCallback() throws Exception {
        // A dispatcher answers every request rather than one queued response each; HEAD gets only
        // a Content-Length of 7, the length of zipdata.
        server.setDispatcher(new Dispatcher() { // OkDownload asks more than once (trial, HEAD, GET)
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse body = new MockResponse().setBody("zipdata");
                return "HEAD".equals(request.getMethod()) ? new MockResponse().setHeader("Content-Length", 7) : body;
            }
        });
        File dir = Files.createTempDirectory("dl").toFile();
        // Registers 100 total, free and available blocks for dir.
        ShadowStatFs.registerStats(dir, 100, 100, 100); // free space for OkDownload's pre-allocation
        AtomicReference<EndCause> end = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        new DownloadTask.Builder(server.url("/res/a.zip").toString(), dir).setFilename("a.zip").build()
                .enqueue(new DownloadCallback() {
                    @Override
                    public void onTaskEnd(DownloadTask task, EndCause cause, Exception realCause) {
                        error.set(realCause);
                        end.set(cause);
                    }
                });
        waitFor(10000, () -> end.get() != null);
        // On any other end cause the message shows OkDownload's real cause.
        assertEquals(String.valueOf(error.get()), EndCause.COMPLETED, end.get());
        assertEquals("zipdata", new String(Files.readAllBytes(new File(dir, "a.zip").toPath())));
    }
}
