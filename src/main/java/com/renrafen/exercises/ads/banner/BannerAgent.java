/*
 * Loads one banner ad into a NoxBannerView for one placement, with load() as the entry point and
 * requestAd() doing the network step. load() takes the target size from adSize, then checks the
 * screen: on a reload (any call after the first request) with the screen off, it hands the
 * placement back to BannerAgentRegistry to retry later. Otherwise it cancels any pending refresh,
 * checks that the view has room in dp, either at once or after the next layout, and calls
 * requestAd(). requestAd() sends the request through BannerRequester, turns the reply into a
 * BannerAd, stores it in AdPlacementManager and tells the listener. The setters must be called
 * before load().
 */
package com.renrafen.exercises.ads.banner;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewTreeObserver;

import com.renrafen.exercises.ads.banner.ui.NoxBannerView;
import com.renrafen.exercises.ads.configration.AdPlacementManager;
import com.renrafen.exercises.ads.entity.BannerAd;
import com.renrafen.exercises.ads.listener.OnBannerAdListener;
import com.renrafen.exercises.common.context.BaseContext;
import com.renrafen.exercises.core.DensityUtils;
import com.renrafen.exercises.core.Logger;
import com.renrafen.exercises.framework.callback.ResultCallback;
import com.renrafen.exercises.framework.model.ResultModel;
import com.renrafen.exercises.entity.SDKBannerAdResponseEntity;
import com.renrafen.exercises.entity.SDKRequestEntity;
import com.renrafen.exercises.export.entity.AdSize;
import com.renrafen.exercises.salog.SaLogManager;

public class BannerAgent {

    /**
     * Tag passed to every Logger call in this class.
     */
    private static String logTag="BannerAgent";
    private AdSize adSize;
    private String placementId;
    private NoxBannerView bannerView;
    private OnBannerAdListener adListener;
    /**
     * Target size in dp, since it is compared with pxToDp values; it stays 0 unless a non-empty
     * adSize is set, and 0 by 0 passes any space check.
     */
    private int desiredWidth = 0;
    private int desiredHeight = 0;
    private BannerRequester requester;

    /**
     * Stays true until the first requestAd(); only after that can a screen-off check defer
     * loading.
     */
    boolean firstLoad = true;
    private BaseContext context;


    public BannerAgent(BaseContext context, BannerContext base) {
        this.context = context;
        requester = new BannerRequester(base);
    }

    /**
     * Copies the bid fields from the outer response and the image, tracker and click fields from
     * its nested banner; returns null when either is missing, which the caller reports as "no
     * fill".
     */
    private BannerAd toBannerAd(SDKBannerAdResponseEntity sdkBannerAdResponseEntity) {
        if (sdkBannerAdResponseEntity == null) {
            return null;
        }

        if (sdkBannerAdResponseEntity.getBannerAd() == null) {
            return null;
        }

        BannerAd bannerAd = new BannerAd();
        bannerAd.setAdType(sdkBannerAdResponseEntity.getAdType());
        bannerAd.setBidid(sdkBannerAdResponseEntity.getBidid());
        bannerAd.setBidRequestId(sdkBannerAdResponseEntity.getBidRequestId());
        bannerAd.setImpId(sdkBannerAdResponseEntity.getImpid());
        bannerAd.setImgUrl(sdkBannerAdResponseEntity.getBannerAd().getImgUrl());
        bannerAd.setImptrackers(sdkBannerAdResponseEntity.getBannerAd().getImptrackers());
        bannerAd.setClickTrackings(sdkBannerAdResponseEntity.getBannerAd().getClickTrackings());
        bannerAd.setClickThrough(sdkBannerAdResponseEntity.getBannerAd().getClickThrough());
        return bannerAd;
    }

    /**
     * Clears firstLoad before the network call, so later load() calls, such as those fired by a
     * scheduled refresh, go through the screen-off deferral. The request carries the desired size,
     * the app key and token from the context's app info, and the geo.
     */
    private void requestAd() {
        firstLoad = false;
        Context viewContext = bannerView.getContext();
        SDKRequestEntity requestEntity = new SDKRequestEntity();
        requestEntity.setW(desiredWidth);
        requestEntity.setH(desiredHeight);
        requestEntity.initRequestEntity(viewContext, context.getAppInfo().getAppkey(), placementId, context.getAppInfo().getToken());
        requestEntity.setGeo(context.getGeo());
        SaLogManager.getInstance().reportAdRequest(placementId, "start");
        requester.requestBannerAd(requestEntity, new ResultCallback<SDKBannerAdResponseEntity>() {
            @Override
            public void onSuccess(ResultModel<SDKBannerAdResponseEntity> result) {
                // The callback reads bannerView directly, so the agent must still hold a view when
                // the reply arrives.
                Logger.logWarn(logTag,"bannerView getdata show???"+bannerView.isShown()+bannerView.getGlobalVisibleRect(new Rect()));
                if (result != null) {
                    SDKBannerAdResponseEntity sdkBannerAdResponseEntity = result.getData();
                    BannerAd bannerAd = toBannerAd(sdkBannerAdResponseEntity);

                    // A null result, null data or a response without a nested banner all end in
                    // the same -1 "no fill" error.
                    if (bannerAd == null) {
                        if (adListener != null) {
                            adListener.onAdError(-1, "no fill");
                        }
                        return;
                    }

                    if (bannerAd != null) {
                        bannerAd.setNetworkSourceName("Noxmobi");
                        bannerAd.setSourceType("Noxmobi");
                        bannerAd.setPlacementId(placementId);
                        // The ad is saved under its placement id and reported as a success before
                        // the listener is told it has loaded.
                        AdPlacementManager.getInstance().saveBannerAd(placementId, bannerAd);
                        SaLogManager.getInstance().reportAdRequest(placementId, "success");
                        if (adListener != null) {
                            adListener.onAdLoaded(bannerAd);
                        }

                    }
                } else {
                    if (adListener != null) {
                        adListener.onAdError(-1, "no fill");
                    }
                }
            }

            @Override
            public void onFailure(ResultModel<SDKBannerAdResponseEntity> error) {
                if (adListener != null) {
                    adListener.onAdError(-1, "request error");
                }
            }
        });
    }

    /**
     * Precondition: setBannerView must have been called, because the view is dereferenced without
     * a null check. For example, an AdSize of 320 by 50 sets desiredWidth 320 and desiredHeight
     * 50.
     */
    public void load() {
        if (adSize != null && !adSize.isEmpty()) {
            desiredWidth = adSize.getWidth();
            desiredHeight = adSize.getHeight();
        }

        Logger.logWarn(logTag,"loadBannerAd");
        Logger.logWarn(logTag,"bannerView show???"+bannerView.isShown()+bannerView.getGlobalVisibleRect(new Rect()));
        if (bannerView.getParent() instanceof View) {
            Logger.logWarn(logTag,"bannerView parent show???"+((View)bannerView.getParent()).isShown()+((View)bannerView.getParent()).getGlobalVisibleRect(new Rect()));
        }
        Context viewContext = bannerView.getContext();
        // Deferral needs a reload with the screen off; an Activity context also needs the activity
        // not to be finishing. A context that is neither an Activity nor a Service never defers.
        if (viewContext instanceof Activity) {
            Activity activity = (Activity) bannerView.getContext();
            PowerManager pm = (PowerManager)bannerView.getContext().getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn = pm.isScreenOn();
            Logger.logWarn(logTag,"activity state:"+activity.isFinishing()+"---isScreenOn:"+isScreenOn);
            if(!firstLoad&&!activity.isFinishing()&&!isScreenOn){
                //schedule refresh
                BannerAgentRegistry.getInstance().scheduleRefresh(placementId);
                return;
            }
        }else if(viewContext instanceof Service){
            PowerManager pm = (PowerManager)bannerView.getContext().getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn = pm.isScreenOn();
            Logger.logWarn(logTag,"activity state:"+"---isScreenOn:"+isScreenOn);
            if(!firstLoad&&(!isScreenOn)){
                //schedule refresh
                BannerAgentRegistry.getInstance().scheduleRefresh(placementId);
                return;
            }
        }

        // Drops any refresh still queued for this placement, so a pending runnable cannot start a
        // second load on top of this one.
        BannerAgentRegistry.getInstance().cancelRefresh(placementId);
        // Measures the view at once when it is shown. For example, 960 by 150 px at density 3
        // gives 320 by 50 dp, so a 320 by 50 target is requested, while a 728 by 90 target gets
        // the not-enough-space error.
        if (bannerView.isShown()) {
            int widthDp = (int) DensityUtils.pxToDp(bannerView.getContext(), bannerView.getWidth());
            int heightDp = (int) DensityUtils.pxToDp(bannerView.getContext(), bannerView.getHeight());
            Logger.logWarn(logTag,"checkViewSize--child123--widthDp:"+widthDp+"--heightDp:"+heightDp);
            if (desiredWidth <= widthDp && desiredHeight <= heightDp) {
                requestAd();
            } else {
                if (adListener != null) {
                    adListener.onAdError(-1, "have not enough space to show");
                }
            }
        } else {
            // The view is not shown yet, so the size check waits for the next layout pass.
            bannerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Logger.logWarn(logTag, "checkParentView---globalLayout--child--width:" + bannerView.getWidth() + "--height:" + bannerView.getHeight());
                    // The listener removes itself on its first call, so the check and the request
                    // run once for each load(); API 16 added removeOnGlobalLayoutListener, and
                    // older versions use the deprecated name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        bannerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        bannerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    int widthDp = (int) DensityUtils.pxToDp(bannerView.getContext(), bannerView.getWidth());
                    int heightDp = (int) DensityUtils.pxToDp(bannerView.getContext(), bannerView.getHeight());
                    Logger.logWarn(logTag, "checkViewSize--child456--widthDp:" + widthDp + "--heightDp:" + heightDp);
                    if (desiredWidth <= widthDp && desiredHeight <= heightDp) {
                        requestAd();
                    } else {
                        if (adListener != null) {
                            adListener.onAdError(-1, "have not enough space to show");
                        }
                    }
                }

            });
        }
    }


    public void setBannerView(NoxBannerView bannerView) {
        this.bannerView = bannerView;
    }

    public void setAdListener(OnBannerAdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }
}
