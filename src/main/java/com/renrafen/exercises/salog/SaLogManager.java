/*
 * Builds analytics events for ad clicks, requests, impressions and video actions, and sends them
 * through the context registered under the key aiad_sa_proxy_context. Each report method gathers
 * the placement id and, except for video events, the placement's ad type from AdPlacementManager.
 * trackEvent then adds fixed fields, fills the app key and token from the base context, and passes
 * the request to SAProxyContext.track. setBaseContext must be called before any report, since
 * every request reads its credentials from it.
 */
package com.renrafen.exercises.salog;

import com.renrafen.exercises.ads.configration.AdPlacementManager;
import com.renrafen.exercises.common.context.BaseContext;
import com.renrafen.exercises.core.proxy.ContextProxy;
import com.renrafen.exercises.entity.PlacementEntity;
import com.renrafen.exercises.entity.SDKSALogRequestEntity;

import java.util.HashMap;
import java.util.List;

public class SaLogManager {
    private static SaLogManager instance;
    private BaseContext baseContext;
    /**
     * Fixed fields are put after the caller's, so a caller entry with the same key is replaced; a
     * null map is first replaced by an empty one.
     */
    private void trackEvent(String eventName,HashMap<String,Object> properties) {
        SDKSALogRequestEntity logRequest = createRequestEntity();
        if(properties == null) {
            properties = new HashMap<>();
        }
        properties.put("version", "3.2.7.7");
        properties.put("application_package", "com.example.app");
        properties.put("product", "NoxmobiSDK");
        logRequest.setEventName(eventName);
        logRequest.setProperties(properties);
        // If no proxy context is registered under this key, the event is dropped without any
        // error.
        SAProxyContext saProxyContext = (SAProxyContext) ContextProxy.getNoxContext("aiad_sa_proxy_context");
        if(saProxyContext != null) {
            saProxyContext.track(logRequest);
        }
    }

    public static SaLogManager getInstance() {
        if(instance == null) {
            instance = new SaLogManager();
        }
        return instance;
    }

    /**
     * Reads the app key and token from baseContext on each call; while baseContext is unset this
     * throws, and the report methods catch and print the exception.
     */
    private SDKSALogRequestEntity createRequestEntity() {
        SDKSALogRequestEntity requestEntity = new SDKSALogRequestEntity();
        requestEntity.setAppKey(baseContext.getAppInfo().getAppkey());
        requestEntity.setToken(baseContext.getAppInfo().getToken());
        return requestEntity;
    }

    public void setBaseContext(BaseContext baseContext) {
        this.baseContext = baseContext;
    }

    public void reportAdClick(String pid) {
        try {
            PlacementEntity placementEntity = AdPlacementManager.getInstance().getPlacement(pid);
            HashMap<String,Object> properties = new HashMap<>();
            properties.put("placement_id", pid);
            // An unknown pid is still reported, with ad type -1 instead of being skipped.
            properties.put("sdk_ad_type", placementEntity == null ? -1 : placementEntity.getAdType());
            trackEvent("ad_sdk_click", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportAdRequest(String pid,String adResult) {
        try {
            PlacementEntity placementEntity = AdPlacementManager.getInstance().getPlacement(pid);
            HashMap<String,Object> properties = new HashMap<>();
            properties.put("ad_request_result",adResult);
            properties.put("placement_id", pid);
            properties.put("sdk_ad_type", placementEntity == null ? -1 : placementEntity.getAdType());
            trackEvent("ad_sdk_request", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty list sends nothing. Each pid becomes its own request event, and since
     * reportAdRequest catches its own exceptions, one failing pid does not stop the rest.
     */
    public void reportAdRequests(List<String> pids, String adResult){
        try {
            if(pids == null || pids.size() == 0) {
                return;
            }
            for (String pid : pids) {
                reportAdRequest(pid,adResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportAdImpression(String pid) {
        try {
            PlacementEntity placementEntity = AdPlacementManager.getInstance().getPlacement(pid);
            HashMap<String,Object> properties = new HashMap<>();
            properties.put("placement_id", pid);
            properties.put("sdk_ad_type", placementEntity == null ? -1 : placementEntity.getAdType());
            trackEvent("ad_sdk_impression", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Video events carry no ad type and do not look up the placement.
     */
    public void reportVideoEvent(String pid, String videoAction) {
        try {
            HashMap<String,Object> properties = new HashMap<>();
            properties.put("placement_id", pid);
            properties.put("video_action",videoAction);
            trackEvent("ad_sdk_video_event", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
