/*
 * Tests MainActivity's home feed against a MockWebServer that serves JSON under
 * /camera/page/home_bytedance. Each test sets feed.host to the server and calls
 * EditorFlowTest.newProcess before the activity is built. FEED holds one scene group with two
 * rows, Funny and Cute, each with one unpaid item made from SCENE. waitFor only idles and waits;
 * the assertions that follow it decide the outcome.
 */
package com.belbenia.old.white.happy.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbenia.old.white.happy.ProcessSingletons;
import com.belbenia.old.white.happy.module.edit.EditorFlowTest;
import com.sweet.foryou.camera.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    /**
     * The format arguments are name, then uid; imageUrl is empty and isPaid is false.
     */
    private static final String SCENE = "{\"name\":\"%s\",\"uid\":\"%s\",\"version\":1,\"imageUrl\":\"\",\"isPaid\":false}";
    private static final String FEED = "{\"version\":\"v1\",\"timestamp\":1,\"items\":[{\"position\":\"scene\",\"code\":\"camera_scenes\",\"items\":["
            + "{\"title\":\"Funny\",\"code\":\"camera_scenes_funny\",\"list\":[" + String.format(SCENE, "cat", "s1") + "]},"
            + "{\"title\":\"Cute\",\"code\":\"camera_scenes_cute\",\"list\":[" + String.format(SCENE, "dog", "s2") + "]}]}]}";

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        System.clearProperty("feed.host");
        server.shutdown();
        ProcessSingletons.reset();
    }

    /**
     * Up to 250 rounds of looper idling and a 20 ms sleep, about 5 s. A last idle follows, with no
     * assertion of its own.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the feed cannot be reached: home shows the error view with its text; Reload fetches again and shows the served
     * scene rows with their items */
    @Test
    public void errorViewReloadsIntoServedSceneRows() throws Exception {
        AtomicInteger homeCalls = new AtomicInteger();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!request.getPath().startsWith("/camera/page/home_bytedance")) {
                    return new MockResponse().setResponseCode(404);
                }
                // The counter makes only the first home request fail by dropping the connection,
                // which triggers the error view. Every later request, such as the one sent by
                // Reload, gets FEED.
                return homeCalls.getAndIncrement() == 0 ? new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)
                        : new MockResponse().setBody(FEED);
            }
        });
        server.start();
        String url = server.url("/").toString();
        System.setProperty("feed.host", url.substring(0, url.length() - 1));
        // Runs after feed.host is set, so the fresh process state starts with the server's
        // address.
        EditorFlowTest.newProcess();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> home.networkErrorView != null && home.networkErrorView.getVisibility() == View.VISIBLE);
        TextView reload = home.findViewById(R.id.tv_network_error_reload);
        assertEquals("Reload", reload.getText().toString());
        assertTrue(((TextView) home.findViewById(R.id.tv_network_error_desc)).getText().length() > 0);
        reload.performClick();
        waitFor(() -> home.homeItems.size() > 2);
        RecyclerView rows = home.rvContent;
        // Scroll and layout are needed before position 1 has a view holder to inspect.
        rows.scrollToPosition(1);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        View sceneRow = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Funny", ((TextView) sceneRow.findViewById(R.id.tv_home_list_title)).getText().toString());
        RecyclerView scenes = sceneRow.findViewById(R.id.rv_home_list);
        assertEquals(1, scenes.getAdapter().getItemCount());
        ImageView pro = scenes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_pro);
        // The item was served with isPaid false, so its pro badge must be gone.
        assertEquals(View.GONE, pro.getVisibility());
    }

    // a header tile served without an image leaves home without its scene rows
    @Test
    public void headerTileWithoutImageKeepsSceneRows() throws Exception {
        // The replace matches the first occurrence of items followed by position, which opens the
        // top-level list. A home_header group whose only banner has a title and no image is
        // inserted in front of the scene group.
        String feed = FEED.replace("\"items\":[{\"position\"",
                "\"items\":[{\"code\":\"home_header\",\"items\":[{\"list\":[{\"bannerTitle\":\"Camera\"}]}]},{\"position\"");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().startsWith("/camera/page/home_bytedance") ? new MockResponse().setBody(feed)
                        : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        String url = server.url("/").toString();
        System.setProperty("feed.host", url.substring(0, url.length() - 1));
        EditorFlowTest.newProcess();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> home.homeItems.size() > 2);
        // The scene rows are still shown despite the header tile: four adapter items, with Cute
        // third in homeItems.
        assertEquals(4, home.rvContent.getAdapter().getItemCount());
        assertEquals("Cute", home.homeItems.get(2).title);
    }
}
