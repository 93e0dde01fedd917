/*
 * Loads native ads for a list of placements and turns the server response into NativeAd objects
 * for the caller. A load builds an SDKRequestEntity from an optional size, the app key and token,
 * the parent's geo and, in one overload, a template type, then hands it to NativeManager. On
 * success each SDKNativeAd becomes a NativeAd: basic fields are copied, then images, extra text
 * and video are filled in. Each converted ad is registered with AdPlacementManager and reported to
 * SaLogManager before the listener hears about it. Failures reach the listener as a NoxEvent with
 * code 1 and the result's message.
 */
package com.renrafen.exercises.ads.nativead;

import android.content.Context;
import android.text.TextUtils;

import com.renrafen.exercises.ads.cache.BatchDownloadTask;
import com.renrafen.exercises.ads.cache.DownloadCallback;
import com.renrafen.exercises.ads.configration.AdPlacementManager;
import com.renrafen.exercises.ads.entity.NativeAd;
import com.renrafen.exercises.ads.listener.OnNativeAdListener;
import com.renrafen.exercises.common.context.BaseContext;
import com.renrafen.exercises.framework.callback.ResultCallback;
import com.renrafen.exercises.framework.model.ResultModel;
import com.renrafen.exercises.core.Logger;
import com.renrafen.exercises.entity.SDKNativeAd;
import com.renrafen.exercises.entity.SDKNativeAdDataEntity;
import com.renrafen.exercises.entity.SDKNativeAdImage;
import com.renrafen.exercises.entity.SDKNativeAdResponseEntity;
import com.renrafen.exercises.entity.SDKRequestEntity;
import com.renrafen.exercises.entity.SDKVideoAdEntity;
import com.renrafen.exercises.export.entity.AdSize;
import com.renrafen.exercises.export.entity.NoxEvent;
import com.renrafen.exercises.salog.SaLogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeContext extends BaseContext {
    private static final String TAG = "NativeContext";

    private Map<String, OnNativeAdListener> nativeAdListenerMap = new HashMap<>();
    private NativeManager nativeManager;

    public NativeContext(BaseContext parentContext, Context context) {
        super(parentContext, context);
        // The manager is given this context, so every request made by the load methods goes
        // through a presenter bound to it.
        this.nativeManager = new NativeManager(this);
    }

    /**
     * A null or empty list leaves the ad unchanged. Otherwise entries go to setExtraData in order,
     * so a later entry of the same type overwrites an earlier one.
     */
    private void fillExtraData(NativeAd nativeAd, ArrayList<SDKNativeAdDataEntity> datas) {//extra data
        if (datas == null || datas.size() == 0) {
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            setExtraData(nativeAd, datas.get(i));
        }
    }

    /**
     * Splits images by type. Type 1 sets the icon only if the ad has none yet, so the first icon
     * wins. Every other type is added to the large-image list in response order. For example,
     * types [1 "a", 1 "b", 0 "c"] give icon "a" and images ["c"].
     */
    private void fillImgsInfo(NativeAd nativeAd, ArrayList<SDKNativeAdImage> imgs) {//主图和icon
        if (imgs == null || imgs.size() == 0) {
            return;
        }
        ArrayList<String> imgsUrl = new ArrayList<>();
        Logger.logWarn(TAG, "fillImgsInfo");
        for (int i = 0; i < imgs.size(); i++) {//主图
            SDKNativeAdImage img = imgs.get(i);
            Logger.logWarn(TAG, "fillImgsInfo----w:" + img.getW() + "---H:" + img.getH());
            if (img.getType() == 1) {//icon
                Logger.logWarn(TAG, "fillImgsInfo---equal");
                if (TextUtils.isEmpty(nativeAd.getIconUrl())) {
                    Logger.logWarn(TAG, "fillImgsInfo---fillIcon");
                    nativeAd.setIconUrl(img.getUrl());
                }
            } else {//大图 Large picture
                Logger.logWarn(TAG, "fillImgsInfo----fillimg");
                imgsUrl.add(img.getUrl());
            }
        }
        // The image list is set even when no large images were found, leaving an empty list rather
        // than the previous value.
        nativeAd.setImageUrls(imgsUrl);
    }

    /**
     * Only the first video entry is used; any further entries are ignored, and a null or empty
     * list sets no video fields.
     */
    private void fillVideoData(NativeAd nativeAd, ArrayList<SDKVideoAdEntity> videoAdEntities) {
        if (videoAdEntities == null || videoAdEntities.size() == 0) {
            return;
        }
        SDKVideoAdEntity videoAdEntity = videoAdEntities.get(0);
        nativeAd.setVideoUrl(videoAdEntity.getMediaFile());
        nativeAd.setVideoWidth(Integer.valueOf(videoAdEntity.getMediaFileWidth()));
        nativeAd.setVideoHeight(Integer.valueOf(videoAdEntity.getMediaFileHeight()));
        // The video file is prefetched only when its URL is non-empty. The download callback does
        // nothing, so the load result does not depend on the download.
        if (!TextUtils.isEmpty(videoAdEntity.getMediaFile())) {
            List<String> videoUrls = new ArrayList<>();
            videoUrls.add(videoAdEntity.getMediaFile());
            new BatchDownloadTask().execute(context, videoUrls, new DownloadCallback() {
                @Override
                public void onResult(String url) {
                }
            });
        }
    }

    /**
     * Copies the scalar fields first, then fills images, extra data and video, each of which skips
     * itself on a null or empty list.
     */
    private NativeAd parseNative2Local(SDKNativeAd sdkNativeAd) {
        NativeAd nativeAd = new NativeAd();
        nativeAd.setPlacementId(sdkNativeAd.getPlacementId());
        nativeAd.setTitle(sdkNativeAd.getTitle());
        nativeAd.setClicktrackers(sdkNativeAd.getClicktrackers());
        nativeAd.setImptrackers(sdkNativeAd.getImptrackers());
        nativeAd.setLinkUrl(sdkNativeAd.getLinkUrl());
        nativeAd.setAdType(sdkNativeAd.getAdType());
        nativeAd.setImpId(sdkNativeAd.getImpid());
        fillImgsInfo(nativeAd, sdkNativeAd.getImgs());
        fillExtraData(nativeAd, sdkNativeAd.getDatas());
        fillVideoData(nativeAd, sdkNativeAd.getVideos());
        return nativeAd;
    }

    /**
     * Returns null when the response or its ad list is null, and an empty list when the list is
     * empty. The two load overloads handle a null return differently.
     */
    private List<NativeAd> parseNatives2LocalsAndLoad(SDKNativeAdResponseEntity entity) {
        if (entity == null) {
            return null;
        }
        List<SDKNativeAd> nativeAds = entity.getNativeAds();
        if (nativeAds == null) {
            return null;
        }
        List<NativeAd> localNativeAds = new ArrayList<>();
        for (SDKNativeAd sdkNativeAd : nativeAds) {
            NativeAd nativeAd = parseNative2Local(sdkNativeAd);
            if (nativeAd != null) {
                // Every ad in one response shares the response's bid request id, and each starts
                // as not yet shown.
                nativeAd.setBidRequestId(entity.getBidRequestId());
                nativeAd.setShowed(false);
                localNativeAds.add(nativeAd);
                // Each ad is registered with AdPlacementManager under its own placement id as soon
                // as it is converted, before any listener is called.
                AdPlacementManager.getInstance().addNativePlacementSource(nativeAd.getPlacementId(), nativeAd);
            }
        }
        return localNativeAds;
    }

    /**
     * Only type 2 (description) and type 3 (rating) are used. Any other type is silently ignored.
     */
    private void setExtraData(NativeAd nativeAd, SDKNativeAdDataEntity entityEntity) {
        switch (entityEntity.getType()) {
            case 2:
                nativeAd.setDesc(entityEntity.getValue());
                break;
            case 3:
                nativeAd.setRating(entityEntity.getValue());
                break;
        }
    }

    /**
     * Load native ad
     *
     * @param onNativeAdListener callback
     * @param placements         placementId list
     */
    public void loadNativeAd(OnNativeAdListener onNativeAdListener, String... placements) {
        // The varargs are copied into a list and passed with a null size, so no width or height is
        // put in the request.
        List<String> placementList = new ArrayList<>();
        for (int i = 0; i < placements.length; i++) {
            placementList.add(placements[i]);
        }
        loadNativeAd(null, placementList, onNativeAdListener);
    }

    /**
     * Load native ad
     *
     * @param adSize             ad size
     * @param placements         placementId list
     * @param onNativeAdListener callback
     */
    public void loadNativeAd(AdSize adSize, List<String> placements, final OnNativeAdListener onNativeAdListener) {
        // A "start" event is reported for every requested placement before the request is built; a
        // "success" event follows per returned ad.
        SaLogManager.getInstance().reportAdRequests(placements, "start");
        SDKRequestEntity sdkRequestEntity = new SDKRequestEntity();
        // Width and height are set only for a non-null, non-empty size; otherwise the request
        // carries no size.
        if (adSize != null && !adSize.isEmpty()) {
            sdkRequestEntity.setW(adSize.getWidth());
            sdkRequestEntity.setH(adSize.getHeight());
        }
        // The app key and token come from getAppInfo, and the Android context is the one held by
        // BaseContext.
        sdkRequestEntity.initRequestEntity(context, getAppInfo().getAppkey(), placements, getAppInfo().getToken());
        sdkRequestEntity.setGeo(parentContext.getGeo());
        nativeManager.requestNatives(sdkRequestEntity, new ResultCallback<SDKNativeAdResponseEntity>() {
            @Override
            public void onSuccess(ResultModel<SDKNativeAdResponseEntity> result) {
                // If the response or its ad list is null, this overload still calls
                // onNativeAdLoadSuccess, passing null.
                List<NativeAd> nativeAds = parseNatives2LocalsAndLoad(result.getData());
                if (nativeAds != null) {
                    for (NativeAd nativeAd : nativeAds) {
                        SaLogManager.getInstance().reportAdRequest(nativeAd.getPlacementId(), "success");
                    }
                }
                if (onNativeAdListener != null) {
                    onNativeAdListener.onNativeAdLoadSuccess(nativeAds);
                }
            }

            @Override
            public void onFailure(ResultModel<SDKNativeAdResponseEntity> result) {
                // A failed request always uses code 1, whatever the cause; only the message
                // differs.
                NoxEvent event = new NoxEvent();
                event.setCode(1);
                event.setMessage(result.getMessage());
                if (onNativeAdListener != null) {
                    onNativeAdListener.onNativeAdLoadFailed(event);
                }
            }
        });
    }

    /**
     * Load native ad
     *
     * @param adSize             ad size
     * @param placements         placementId list
     * @param ad_template_type   ad template type
     * @param onNativeAdListener callback
     */
    public void loadNativeAd(AdSize adSize, List<String> placements, final int ad_template_type, final OnNativeAdListener onNativeAdListener) {
        SaLogManager.getInstance().reportAdRequests(placements, "start");
        SDKRequestEntity sdkRequestEntity = new SDKRequestEntity();
        if (adSize != null && !adSize.isEmpty()) {
            sdkRequestEntity.setW(adSize.getWidth());
            sdkRequestEntity.setH(adSize.getHeight());
        }
        // these template types are requested as type 2
        int finalAd_Template_Type = ad_template_type;
        // For example, template type 7 is sent to the server as 2, but each returned ad later
        // stores 7 through setTemplateType. Types not listed, such as 1 or 3, are sent unchanged.
        if (ad_template_type == 4 ||
                ad_template_type == 5 ||
                ad_template_type == 6 ||
                ad_template_type == -1 ||
                ad_template_type == 7 ||
                ad_template_type == 8) {
            finalAd_Template_Type = 2;
        }
        // This initRequestEntity overload also takes the mapped template type, unlike the one used
        // by the other load method.
        sdkRequestEntity.initRequestEntity(context, getAppInfo().getAppkey(), placements, getAppInfo().getToken(), finalAd_Template_Type);
        sdkRequestEntity.setGeo(parentContext.getGeo());
        nativeManager.requestNatives(sdkRequestEntity, new ResultCallback<SDKNativeAdResponseEntity>() {
            @Override
            public void onSuccess(ResultModel<SDKNativeAdResponseEntity> result) {
                List<NativeAd> nativeAds = parseNatives2LocalsAndLoad(result.getData());
                List<NativeAd> localNativeAds = new ArrayList<>();
                // Unlike the other overload, a null ad list here is reported as a load failure
                // with code 1 instead of a null success.
                if (nativeAds != null) {
                    for (NativeAd nativeAd : nativeAds) {
                        nativeAd.setNetworkSourceName("Noxmobi");
                        nativeAd.setSourceType("Noxmobi");
                        // The template type the caller asked for is stored, not the mapped value
                        // that was sent in the request.
                        nativeAd.setTemplateType(ad_template_type);
                        // The create time is taken when the response is handled on the client, not
                        // from the server.
                        nativeAd.setCreateTime(System.currentTimeMillis());
                        localNativeAds.add(nativeAd);
                        SaLogManager.getInstance().reportAdRequest(nativeAd.getPlacementId(), "success");
                    }
                    if (onNativeAdListener != null) {
                        onNativeAdListener.onNativeAdLoadSuccess(localNativeAds);
                    }
                } else {
                    NoxEvent event = new NoxEvent();
                    event.setCode(1);
                    event.setMessage(result.getMessage());
                    if (onNativeAdListener != null) {
                        onNativeAdListener.onNativeAdLoadFailed(event);
                    }
                }
            }

            @Override
            public void onFailure(ResultModel<SDKNativeAdResponseEntity> result) {
                NoxEvent event = new NoxEvent();
                event.setCode(1);
                event.setMessage(result.getMessage());
                if (onNativeAdListener != null) {
                    onNativeAdListener.onNativeAdLoadFailed(event);
                }
            }
        });
    }


}
