/*
 * Requests interstitial ads from the ad server, converts the server response into local ad
 * objects, caches their media and shows a stored ad on request. loadInterstitialAd builds a
 * request entity and sends it through InterstitialManager. Its callback passes the response to
 * onAdLoadSuccess, which checks for null and hands it on to
 * parseSDKInterstitialAdResponseEntityAndDeal. That method builds an InterstitialAd and fills it
 * through the video path when a video payload exists, and through the native path otherwise. Each
 * path stores the ad in AdPlacementManager under its placement id before telling the listener.
 * showInterstitialAd reads that stored ad back, so a load must have stored one first.
 */
package com.renrafen.exercises.ads.interstitial;

import android.content.Context;
import android.text.TextUtils;

import com.renrafen.exercises.ads.cache.BatchDownloadTask;
import com.renrafen.exercises.ads.cache.DownloadCallback;
import com.renrafen.exercises.ads.cache.FileDownloadManager;
import com.renrafen.exercises.ads.configration.AdPlacementManager;
import com.renrafen.exercises.ads.entity.InterstitialAd;
import com.renrafen.exercises.ads.entity.NativeAd;
import com.renrafen.exercises.ads.entity.VideoAdEntity;
import com.renrafen.exercises.ads.listener.OnInterstitialLoadListener;
import com.renrafen.exercises.ads.listener.OnInterstitialShowListener;
import com.renrafen.exercises.common.context.BaseContext;
import com.renrafen.exercises.core.Logger;
import com.renrafen.exercises.framework.callback.ResultCallback;
import com.renrafen.exercises.framework.model.ResultModel;
import com.renrafen.exercises.entity.SDKInterstitialAdResponseEntity;
import com.renrafen.exercises.entity.SDKNativeAd;
import com.renrafen.exercises.entity.SDKNativeAdDataEntity;
import com.renrafen.exercises.entity.SDKNativeAdImage;
import com.renrafen.exercises.entity.SDKNativeAdmEntity;
import com.renrafen.exercises.entity.SDKRequestEntity;
import com.renrafen.exercises.entity.SDKVideoAdCompanionadEntity;
import com.renrafen.exercises.entity.SDKVideoAdEntity;
import com.renrafen.exercises.entity.SDKVideoAdmEntity;
import com.renrafen.exercises.export.AiadMessage;
import com.renrafen.exercises.export.entity.AdSize;
import com.renrafen.exercises.ads.interstitial.ui.InterstitialController;
import com.renrafen.exercises.log.VideoTrackingParser;
import com.renrafen.exercises.salog.SaLogManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class InterstitialContext extends BaseContext {
    private static final String TAG = "InterstitialContext";
    /**
     * Created in the constructor with this context, and every loadInterstitialAd call sends its
     * request through it.
     */
    InterstitialManager interstitialManager;

    public InterstitialContext(BaseContext base, Context context) {
        super(base, context);
        interstitialManager = new InterstitialManager(this);
    }

    /**
     * Fill end card info.
     * @param videoAdEntity video ad entity
     * @param videoAdmEntity video ad data entity
     */
    private void fillEndcardInfo(VideoAdEntity videoAdEntity, SDKVideoAdmEntity videoAdmEntity) {
        List<SDKVideoAdCompanionadEntity> companionadEntityList = videoAdmEntity.getCompanionads();
        if (companionadEntityList == null || companionadEntityList.size() == 0) return;
        for (SDKVideoAdCompanionadEntity companionadEntity : companionadEntityList) {
            // Entries missing either dimension are skipped; both strings must parse as integers. A
            // later entry of the same shape overwrites the values from an earlier one.
            if (!TextUtils.isEmpty(companionadEntity.getHeight()) && !TextUtils.isEmpty(companionadEntity.getWidth())) {
                int height = Integer.valueOf(companionadEntity.getHeight());
                int width = Integer.valueOf(companionadEntity.getWidth());
                // Shape picks the slot: 300x300 becomes the icon, width 1280 by height 720 becomes
                // the landscape end card, and width 720 by height 1280 becomes the portrait one.
                if (height == width) {
                    videoAdEntity.setIconImg(companionadEntity.getImgUrl());
                } else if (width > height) {
                    videoAdEntity.setEndCardSrcLandscape(companionadEntity.getImgUrl());
                    videoAdEntity.setEndCardSrcLandscapeTracking(companionadEntity.getCompanionClickThrough());
                    videoAdEntity.setEndCardSrcLandscapeCreatePoint(companionadEntity.
                            getCreativeViewTrackingEvent());
                } else {
                    videoAdEntity.setEndCardSrcPortrait(companionadEntity.getImgUrl());
                    videoAdEntity.setEndCardSrcPortraitTracking(companionadEntity.getCompanionClickThrough());
                    videoAdEntity.setEndCardSrcPortraitCreatePoint(companionadEntity.
                            getCreativeViewTrackingEvent());
                }
            }
        }
    }

    /**
     * Fill native extra data.
     * @param nativeAd native ad
     * @param extraData extra list
     */
    private void fillExtraData(NativeAd nativeAd, ArrayList<SDKNativeAdDataEntity> extraData) {
        if (extraData == null || extraData.size() == 0) return;
        for (int i = 0; i < extraData.size(); i++) {
            // setExtraData keeps only types 3 and 2; entries of any other type leave the ad
            // unchanged.
            setExtraData(nativeAd, extraData.get(i));
        }
    }

    /**
     * Fill native image info.
     * @param nativeAd native ad
     * @param imgs native ad image list
     */
    private void fillImgsInfo(NativeAd nativeAd, ArrayList<SDKNativeAdImage> imgs) {
        if (imgs == null || imgs.size() == 0) return;
        ArrayList<String> imageUrls = new ArrayList<>();
        Logger.logWarn(TAG, "fillImgsInfo");
        for (int i = 0; i < imgs.size(); i++) {
            SDKNativeAdImage image = imgs.get(i);
            Logger.logWarn(TAG, "fillImgsInfo----w:" + image.getW() + "---H:" + image.getH());
            // Only the first type-1 image becomes the icon, because later ones find the icon
            // already set. For types [1, 1, 0], the icon is the first URL and imageUrls holds only
            // the third.
            if (image.getType() == 1) {
                Logger.logWarn(TAG, "fillImgsInfo---equal");
                if (TextUtils.isEmpty(nativeAd.getIconUrl())) {
                    Logger.logWarn(TAG, "fillImgsInfo---fillIcon");
                    nativeAd.setIconUrl(image.getUrl());
                }
            }else {
                Logger.logWarn(TAG, "fillImgsInfo----fillimg");
                imageUrls.add(image.getUrl());
            }
        }
        // Set even when every image was type 1, in which case the list is empty.
        nativeAd.setImageUrls(imageUrls);
    }

    private void fillNativeData(final InterstitialAd interstitialAd,
                                SDKInterstitialAdResponseEntity responseEntity,
                                final OnInterstitialLoadListener listener) {
        // The try also covers parseNative2Local and the native video step, so any exception there
        // reports "cache failed" instead of success.
        try {
            SDKNativeAdmEntity sdkNativeAdmEntity = responseEntity.getNativeAd();
            Gson gson = new Gson();
            // Round-trips through JSON to copy the response fields into SDKNativeAd by matching
            // field names.
            String source = gson.toJson(sdkNativeAdmEntity);
            SDKNativeAd sdkNativeAd = gson.fromJson(source, SDKNativeAd.class);
            // A null payload makes parseNative2Local return null, and the next line then throws
            // into the catch, which reports failure.
            NativeAd nativeAd = parseNative2Local(sdkNativeAd);
            // Overrides any placement id parsed from the payload with the one this load was
            // requested for.
            nativeAd.setPlacementId(interstitialAd.getPlacementId());
            interstitialAd.setNativeSource(nativeAd);
            AdPlacementManager.getInstance().addInterstitialPlacementSource(interstitialAd.getPlacementId(), interstitialAd);
            if (listener != null) {
                // Success is reported right away; the native path does not wait for its video
                // download to finish.
                listener.onInterstitialLoadSuccess(interstitialAd);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onInterstitialLoadFailed(-1, "cache failed");
            }
        }

    }


    /**
     * Fill native video ad data.
     * @param nativeAd native ad
     * @param videoAds video ad
     */
    private void fillNativeVideoData(NativeAd nativeAd, ArrayList<SDKVideoAdEntity> videoAds) {
        if (videoAds == null || videoAds.size() == 0) return;
        // Only the first video entry is used; any others are ignored.
        SDKVideoAdEntity videoAdEntity = videoAds.get(0);
        nativeAd.setVideoUrl(videoAdEntity.getMediaFile());
        // Width and height must be numeric strings; a parse error propagates to the try in
        // fillNativeData and ends as a load failure.
        nativeAd.setVideoWidth(Integer.valueOf(videoAdEntity.getMediaFileWidth()));
        nativeAd.setVideoHeight(Integer.valueOf(videoAdEntity.getMediaFileHeight()));

        //缓存视频
        if (!TextUtils.isEmpty(videoAdEntity.getMediaFile())) {
            List<String> urls = new ArrayList<>();
            urls.add(videoAdEntity.getMediaFile());
            BatchDownloadTask batchDownloadTask = new BatchDownloadTask();
            // The result is ignored, so a failed video download does not change the load outcome
            // of a native ad.
            batchDownloadTask.execute(context, urls, new DownloadCallback() {
                @Override
                public void onResult(String result) {
                    //do nothing
                }
            });
        }
    }

    /**
     * Fill video ad data.
     * @param interstitialAd interstitial ad
     * @param responseEntity ad response entity
     * @param listener ad load listener
     */
    private void fillVideoData(final InterstitialAd interstitialAd,
                               SDKInterstitialAdResponseEntity responseEntity,
                               final OnInterstitialLoadListener listener) {
        final String placementId = interstitialAd.getPlacementId();
        // 视频填充
        SDKVideoAdmEntity videoAdmEntity = responseEntity.getVideoAd();
        VideoAdEntity videoAdEntity = parseVideoEntity(videoAdmEntity);
        interstitialAd.setVideoSource(videoAdEntity);
        // The ad is stored before its media is downloaded, so it stays registered even when
        // caching later fails.
        AdPlacementManager.getInstance().addInterstitialPlacementSource(placementId, interstitialAd);
        //缓存视频和结束页图片
        List<String> urls = new ArrayList<>();
        // The video URL is always queued, while each end card is queued only when fillEndcardInfo
        // found one of that shape.
        urls.add(videoAdEntity.getVideoSrc());

        if(videoAdEntity.getEndCardSrcLandscape() != null) {
            urls.add(videoAdEntity.getEndCardSrcLandscape());
        }
        if(videoAdEntity.getEndCardSrcPortrait() != null) {
            urls.add(videoAdEntity.getEndCardSrcPortrait());
        }
        BatchDownloadTask batchDownloadTask = new BatchDownloadTask();
        batchDownloadTask.execute(context, urls, new DownloadCallback() {
            @Override
            public void onResult(String result) {
                // "-1" is the failure marker; any other result string counts as the whole batch
                // having been cached.
                if (!result.equals("-1")) {
                    // 缓存成功
                    //视频广告需要修改广告状态，这里只管视频和激励视频广告
                    int placementType = AdPlacementManager.getInstance().getPlacementType(placementId);
                    // Placement type 3 updates the rewarded state and type 1 updates the video
                    // state; other types only get the report and retry stop.
                    if (placementType == 3) {
                        AdPlacementManager.getInstance().setRewardedState(placementId, 1);
                    }
                    if (placementType == 1) {
                        AdPlacementManager.getInstance().setVideoState(placementId, 1);
                    }
                    SaLogManager.getInstance().reportAdRequest(placementId, "cache_success");
                    // Stops further load retries for this placement once its media is cached.
                    AdPlacementManager.getInstance().stopLoadAdRetry(placementId);
                    if (listener != null) {
                        listener.onInterstitialLoadSuccess(interstitialAd);
                    }
                } else {
                    if (listener != null) {
                        listener.onInterstitialLoadFailed(-1, "failed");
                    }
                }
            }
        });
    }

    /**
     * Handle loaded ad response entity.
     * @param placementId placement id
     * @param responseEntity ad response entity
     * @param listener ad load listener
     */
    private void onAdLoadSuccess(String placementId,
                                 SDKInterstitialAdResponseEntity responseEntity,
                                 OnInterstitialLoadListener listener) {
        // Reached when the server call succeeded but returned no data.
        if (responseEntity == null) {
            if (listener != null) {
                listener.onInterstitialLoadFailed(-1, "failed");
            }
            return;
        }
        parseSDKInterstitialAdResponseEntityAndDeal(placementId, responseEntity, listener);
    }

    private NativeAd parseNative2Local(SDKNativeAd sdkNativeAd) {
        // Returns null on null input, which fillNativeData relies on its catch block to turn into
        // a failure.
        if(sdkNativeAd == null) return null;
        NativeAd nativeAd = new NativeAd();
        if(!TextUtils.isEmpty(sdkNativeAd.getPlacementId())) {
            nativeAd.setPlacementId(sdkNativeAd.getPlacementId());
        }
        if (!TextUtils.isEmpty(sdkNativeAd.getTitle())) {
            nativeAd.setTitle(sdkNativeAd.getTitle());
        }
        if (sdkNativeAd.getClicktrackers() != null) {
            nativeAd.setClicktrackers(sdkNativeAd.getClicktrackers());
        }
        if (sdkNativeAd.getImptrackers() != null) {
            nativeAd.setImptrackers(sdkNativeAd.getImptrackers());
        }
        if (!TextUtils.isEmpty(sdkNativeAd.getLinkUrl())) {
            nativeAd.setLinkUrl(sdkNativeAd.getLinkUrl());
        }
        // The source name and type are fixed constants, not taken from the payload.
        nativeAd.setNetworkSourceName("Noxmobi");
        nativeAd.setSourceType("Noxmobi");
        nativeAd.setAdType(sdkNativeAd.getAdType());
        nativeAd.setImpId(sdkNativeAd.getImpid());
        // Images are filled first, then extra data, then video; the video step also starts a
        // background download.
        fillImgsInfo(nativeAd, sdkNativeAd.getImgs());
        fillExtraData(nativeAd, sdkNativeAd.getDatas());
        fillNativeVideoData(nativeAd, sdkNativeAd.getVideos());
        return nativeAd;
    }

    /**
     * Parse ad data.
     * @param placementId placement id
     * @param responseEntity ad response entity
     * @param listener ad load listener
     */
    private void parseSDKInterstitialAdResponseEntityAndDeal(String placementId,
                                                        SDKInterstitialAdResponseEntity responseEntity,
                                                        OnInterstitialLoadListener listener) {

        // A response carrying neither a video nor a native payload counts as a failed load.
        if (responseEntity.getVideoAd() == null && responseEntity.getNativeAd() == null) {
            // 请求广告失败
            if (listener != null) {
                listener.onInterstitialLoadFailed(-1, "load failed");
            }
            return;
        }

        // 请求成功上报
        SaLogManager.getInstance().reportAdRequest(placementId, "success");
        final InterstitialAd interstitialAd = new InterstitialAd();
        interstitialAd.setPlacementId(placementId);
        interstitialAd.setBidRequestId(responseEntity.getBidRequestId());
        interstitialAd.setImpId(responseEntity.getImpid());
        interstitialAd.setAdType(responseEntity.getAdType());
        interstitialAd.setSourceType("Noxmobi");
        interstitialAd.setNetworkSourceName("Noxmobi");
        // If both payloads are present, the video one wins and the native one is ignored.
        if (responseEntity.getVideoAd() != null) {
            // 视频数据填充
            fillVideoData(interstitialAd, responseEntity, listener);
        } else {
            // 原生数据填充
            fillNativeData(interstitialAd, responseEntity, listener);
        }

    }


    /**
     * Parse ad response entity to local entity.
     * @param videoAdmEntity ad entity which need to parse
     * @return local ad entity which has been parsed
     */
    private VideoAdEntity parseVideoEntity(SDKVideoAdmEntity videoAdmEntity) {
        if (videoAdmEntity == null) return null;
        VideoAdEntity videoAdEntity = new VideoAdEntity();
        videoAdEntity.setGameName(videoAdmEntity.getAdTitle());
        videoAdEntity.setVideoTime(videoAdmEntity.getDuration());
        videoAdEntity.setVideoWidth(videoAdmEntity.getMediaFileWidth());
        videoAdEntity.setVideoHeight(videoAdmEntity.getMediaFileHeight());
        videoAdEntity.setVideoSrc(videoAdmEntity.getMediaFile());
        videoAdEntity.setClickThrough(videoAdmEntity.getClickThrough());
        videoAdEntity.setClickTracking(videoAdmEntity.getClickTracking());
        videoAdEntity.setLandingPageUrl(videoAdmEntity.getClickThrough());
        videoAdEntity.setImpressionPoint(videoAdmEntity.getImpression());
        videoAdEntity.setImptrackers(videoAdmEntity.getImptrackers());
        videoAdEntity.setClickTrackings(videoAdmEntity.getClickTrackings());
        // The local cache path is derived from the media URL and stored whether or not the file
        // has been downloaded yet.
        String localUrl = FileDownloadManager.getInstance().getAdSourceCachePath(context, videoAdmEntity.getMediaFile());
        videoAdEntity.setVideoLocalCacheUrl(localUrl);
        fillEndcardInfo(videoAdEntity, videoAdmEntity);
        // Tracking points are parsed last, after the end card fields have been filled.
        VideoTrackingParser.parseTrackingPoints(videoAdEntity, videoAdmEntity.getTrackingEvents());
        return videoAdEntity;
    }

    private void setExtraData(NativeAd nativeAd, SDKNativeAdDataEntity sdkNativeAdDataEntity) {
        int type = sdkNativeAdDataEntity.getType();
        // 3: 评分, 2: 描述
        switch (type) {
            case 3:
                nativeAd.setRating(sdkNativeAdDataEntity.getValue());
                break;
            case 2:
                nativeAd.setDesc(sdkNativeAdDataEntity.getValue());
                break;
        }
    }

    public void loadInterstitialAd(AdSize size,
                               final String placementId,
                               final OnInterstitialLoadListener listener) {
        // 拼接基本参数
        SDKRequestEntity requestEntity = new SDKRequestEntity();
        // The overload without a size passes null, so those requests carry no width or height set
        // here.
        if (size != null && !size.isEmpty()) {
            requestEntity.setW(size.getWidth());
            requestEntity.setH(size.getHeight());
        }
        // 开始请求上报
        SaLogManager.getInstance().reportAdRequest(placementId, "start");
        // Identifies the app with the key and token from the shared app info, then adds geo data
        // from the parent context.
        requestEntity.initRequestEntity(context, getAppInfo().getAppkey(), placementId,
                getAppInfo().getToken());
        requestEntity.setGeo(parentContext.getGeo());
        interstitialManager.request(requestEntity,
                new ResultCallback<SDKInterstitialAdResponseEntity>() {
                    @Override
                    public void onSuccess(ResultModel<SDKInterstitialAdResponseEntity> resultModel) {
                        // The data may be null, and onAdLoadSuccess reports that case as a
                        // failure.
                        onAdLoadSuccess(placementId, resultModel.getData(), listener);
                    }

                    @Override
                    public void onFailure(ResultModel<SDKInterstitialAdResponseEntity> resultModel) {
                        // Without a listener the failure is dropped silently.
                        if (null != listener) {
                            int code = -1;
                            String errMsg = "load failed";
                            try {
                                if (null != resultModel) {
                                    code = resultModel.getErrNum();
                                    errMsg = resultModel.getMessage();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Runs even when resultModel is null or its getters throw, so the
                                // listener is called exactly once. A null result gives code -1
                                // with "load failed".
                                listener.onInterstitialLoadFailed(code, errMsg);
                            }
                        }
                    }
                });
    }

    public void loadInterstitialAd(final String placementId,final OnInterstitialLoadListener listener){
        // Same as the sized load, with null size.
        loadInterstitialAd(null,  placementId,listener);
    }

    public void showInterstitialAd(final String placementId,
                                   final OnInterstitialShowListener listener) {
        // Only an ad already stored by a finished load path can be shown.
        InterstitialAd interstitialAd = AdPlacementManager.getInstance().getCurrentInterstitialPlacementSource(placementId);
        // With nothing stored for this placement, the listener gets error 2008 with its message
        // and no ad is shown.
        if (interstitialAd == null) {
            if (listener != null) {
                listener.onInterstitialError(2008,
                        AiadMessage.getMsg(context, 2008));
            }
            return;
        }
        // The listener is set on the controller before show is called.
        InterstitialController.getInstance().setListener(listener);
        InterstitialController.getInstance().show(context, interstitialAd);
    }
}
