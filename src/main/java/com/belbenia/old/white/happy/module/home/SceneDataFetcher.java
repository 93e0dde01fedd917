/*
 * Fetches the scene configuration from a feed endpoint, saves it through SceneEffectManager when
 * its version changed, and then posts a ScenceDataFresh event for the requesting uuid. Two static
 * fields coordinate calls: isFetching lets only one request run at a time, and sceneUuid holds the
 * uuid of the latest caller, set even when that call is skipped. When a callback is given, a
 * failure is reported no sooner than one second after the request started.
 */
package com.belbenia.old.white.happy.module.home;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.belbenia.old.white.happy.core.net.HttpClient;
import com.belbenia.old.white.happy.core.net.UrlBuilder;
import com.belbenia.old.white.happy.common.bean.event.ScenceDataFresh;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.common.utils.Logger;
import com.belbenia.old.white.happy.common.utils.PrefsManager;
import com.belbenia.old.white.happy.module.capture2.SceneEffectManager;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import java.io.IOException;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneDataFetcher {

    /**
     * Holds the uuid of the most recent caller. It is overwritten by each call before the
     * isFetching check, so a call made during an in-flight request still has its uuid posted when
     * that request completes.
     */
    public static String sceneUuid = "";
    /**
     * True from the start of a request until its failure handler runs or its response handler's
     * finally block ends.
     */
    public static boolean isFetching = false;

    /**
     * Passes no callback and false for isMessageEvent, so the event is posted only when the uuid
     * is non-empty.
     */
    public static void requestSceneData(String uuid) {
        fetchSceneData(uuid, false, null);
    }

    public static  void fetchSceneData(String uuid,boolean isMessageEvent, SceneCallback callback) {
        sceneUuid = uuid;
        Logger.log("getSceneData 准备获取数据 currentUUId = " + sceneUuid);
        // A skipped call returns without a request, and its callback is never invoked.
        if(isFetching){
            return;
        }
        isFetching = true;
        // Preference key of the stored scene version, compared against the version in the
        // response.
        String sceneVersion = PrefsManager.getInstance().getString("sceneVersion_pro");
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(sceneVersion)) {
            params.put("version", sceneVersion);
        }
        params.put("version", "");
        params.put("code", "scene");
        // Start time captured per request, so the one-second minimum below is measured from this
        // call's own start.
        final  long requestStart = System.currentTimeMillis();
        HttpClient.getInstance().enqueue(UrlBuilder.build("https://feed.example/camera/page/camera_bytedance", params), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Cleared first, so a new request can start even while the callback below is
                // sleeping.
                isFetching = false;
                Bundle bundle = new Bundle();
                if(e!=null && !TextUtils.isEmpty(e.toString())){
                    bundle.putString("reason", AnalyticsLogger.truncate("error = "+e.toString()));
                }

                if(callback !=null){
                    long dur = System.currentTimeMillis() - requestStart;
                    // For example, a failure after 300 ms sleeps 700 ms before onSceneFailed; the
                    // delay applies only when a callback exists.
                    if(dur < 1000){
                        SystemClock.sleep(1000-dur);
                    }

                    callback.onSceneFailed();
                }
                AnalyticsLogger.getInstance().sendEvent("scene_fetch_failure",bundle);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {

                // Reading the body inside the outer try means an IOException here still reaches
                // the finally block that resets isFetching.
                String body = response.body().string();

                try {
                    JSONObject jsonObject = new JSONObject(body);
                    String netVersion = jsonObject.getString("version");
                    Logger.log(" netVersion = " + netVersion);
                    AnalyticsLogger.getInstance().logEvent("scene_fetch_success");
                    // The response is persisted only when its version differs from the one stored
                    // when the request began.
                    if (!TextUtils.equals(netVersion, sceneVersion)) {
                        SceneEffectManager.saveSceneJson(netVersion, body);
                    }
                    if(callback !=null){
                        callback.onSceneLoaded();
                    }
                } catch (JSONException e) {
                    Bundle bundle = new Bundle();
                    bundle.putString("reason", "parse json error");
                    AnalyticsLogger.getInstance().sendEvent("scene_fetch_failure",bundle);
                    e.printStackTrace();
                    if(callback !=null){
                        long dur = System.currentTimeMillis() - requestStart;
                        if(dur < 1000){
                            SystemClock.sleep(1000-dur);
                        }
                        callback.onSceneFailed();
                    }
                }
                // The event is posted when a uuid is pending or the caller asked for it; it
                // carries the latest caller's uuid.
                if (!TextUtils.isEmpty(sceneUuid) || isMessageEvent) {
                    Logger.log("getSceneData 获取到了 发送eventbus 消息 currentUUId = " + sceneUuid);
                    EventBus.getDefault().post(new ScenceDataFresh(sceneUuid));
                }
                // Cleared after each handled response, so the next event needs a fresh uuid.
                sceneUuid = "";
                } finally {
                    isFetching = false;
                }
            }
        });
    }

    /**
     * Optional result hooks. On a skipped call neither method runs, and on a response either may
     * run once.
     */
    public static  abstract class SceneCallback{
        public abstract void onSceneLoaded();

        public abstract void onSceneFailed();
    }

}
