/*
 * Wraps each ad network's banner, interstitial, rewarded-video and native flows behind final load,
 * show, destroy and availability methods. The formats an adapter handles depend only on which
 * Mediation*Ad interfaces the concrete subclass implements: the agent getters cast this to that
 * interface, and every entry point reports "not support" otherwise. A load checks its inputs and
 * mints a fresh ad id from the placement id and the clock. It passes that id to the subclass and,
 * on success, hands the caller a new entity built from the id plus placement and ad-unit fields
 * instead of the network's own object. Later show, validity and destroy calls rely on that id.
 * initAdapter or initAdapterForResult must run first, because they store the context used by loads
 * and shows and set the shared isInit flag.
 */
package com.renrafen.exercises.ads.mediation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.renrafen.exercises.AppOpenAds;
import com.renrafen.exercises.Noxmobi;
import com.renrafen.exercises.ads.banner.ui.NoxBannerView;
import com.renrafen.exercises.ads.entity.BannerAd;
import com.renrafen.exercises.ads.entity.InterstitialAd;
import com.renrafen.exercises.ads.entity.NativeAd;
import com.renrafen.exercises.ads.entity.RewardedVideoAd;
import com.renrafen.exercises.ads.listener.NoxMediaListener;
import com.renrafen.exercises.ads.listener.OnBannerAdListener;
import com.renrafen.exercises.ads.listener.OnInterstitialLoadListener;
import com.renrafen.exercises.ads.listener.OnInterstitialShowListener;
import com.renrafen.exercises.ads.listener.OnNativeTemplateStateListener;
import com.renrafen.exercises.ads.listener.OnRewardedVideoLoadListener;
import com.renrafen.exercises.ads.mediation.base.MediationBannerAd;
import com.renrafen.exercises.ads.mediation.base.MediationInterstitialAd;
import com.renrafen.exercises.ads.mediation.base.MediationNativeAd;
import com.renrafen.exercises.ads.mediation.base.MediationRewardedVideoAd;
import com.renrafen.exercises.ads.nativead.custom.ui.NoxMediaView;
import com.renrafen.exercises.ads.nativead.ui.NoxNativeView;
import com.renrafen.exercises.common.context.BaseContext;
import com.renrafen.exercises.core.Md5Utils;
import com.renrafen.exercises.core.TimeUtils;
import com.renrafen.exercises.debug.NoxLog;
import com.renrafen.exercises.entity.AdUnitEntity;
import com.renrafen.exercises.entity.PlacementEntity;
import com.renrafen.exercises.export.entity.AdSize;
import com.renrafen.exercises.export.listener.AppOpenAdCallback;
import com.renrafen.exercises.export.listener.AppOpenAdShowEnable;
import com.renrafen.exercises.export.listener.OnBannerShowListener;
import com.renrafen.exercises.export.listener.OnNativeShowListener;
import com.renrafen.exercises.export.listener.OnVideoPlacementAvailableListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses must supply getAdapterVersion and init, and they opt into ad formats by implementing
 * the matching Mediation*Ad interfaces.
 */
public abstract class AbstractAdapter {

    private static final String TAG = "AbstractAdapter";

    /**
     * Returns a fixed string; the context argument is not read, so every subclass gets the same
     * name.
     */
    protected static synchronized String getAppName(Context context){
        return "Bloom";
    }

    /**
     * Replaced from BaseContext on every initAdapter and initAdapterForResult call, even once
     * initialised; while null, banner and native loads fail with "params error" and rewarded shows
     * fail with "third params error".
     */
    protected Context context;
    /**
     * Keyed by ad id, filled through registerNativeStateListener for subclasses to look up per ad.
     */
    protected Map<String, OnNativeTemplateStateListener> templateListeners = new HashMap<>();
    protected Map<String, OnAdapterVideoShowListener> videoShowListeners = new HashMap<>();
    protected Map<String, OnInterstitialShowListener> interstitialShowListeners = new HashMap<>();
    /**
     * Set only by setDebugMode; when true it turns on this adapter's logging even if global
     * adapter logging is off.
     */
    private boolean isDebug = false;

    /**
     * Shared by both init paths: initAdapter sets it before calling init, while
     * initAdapterForResult sets it only when the subclass reports success.
     */
    private boolean isInit = false;
    /**
     * True only while an initAdapterForResult call is waiting for its callback; a second call in
     * that window gets onInitFailed at once.
     */
    private boolean isIniting = false;
    private String adapterName;
    /**
     * Overwritten by each initAdapter call and handed to init; initAdapterForResult leaves it as
     * it was.
     */
    protected OnVideoPlacementAvailableListener availableListener;

    public AbstractAdapter(String name) {
        this.adapterName = name;
    }

    /**
     * The app-open hooks below do nothing by default; an adapter overrides the ones it needs.
     */
    public void initAppOpenAds(Application application, String placementId){

    }

    public void setAppOpenAdsCallback(AppOpenAdCallback appOpenAdCallback){

    }

    public void setAppOpenAdsEnable(AppOpenAdShowEnable adShowEnable){

    }

    public void closeAppOpenAds(){

    }

    public void setAppOpenAdsSettings(AppOpenAds.AppOpenAdsSettings ads){

    }

    public void setAppOpenAdsEnable(boolean isAppOpenAds){

    }

    /**
     * Overridable; by default it derives the value from getAdapterVersion, as below.
     */
    public String getMediationSDKVersion() {
        return getDefaultMediationSDKVersion();
    }

    /**
     * Adapter version without its last dot-separated segment.
     */
    protected final String getDefaultMediationSDKVersion() {
        String version = getAdapterVersion();
        return version.substring(0, version.lastIndexOf("."));
    }

    public abstract String getAdapterVersion();

    /**
     * Default does nothing; subclasses may override it to drop network state.
     */
    public void resetAdapter() {
    }

    /**
     * Reports capability only; it does not say whether any banner is loaded.
     */
    public final boolean isAdapterBannerAvailable() {
        return isBannerSupport() && getBannerAgent() != null;
    }

    /**
     * Checks run in this order: placement, then ids and context, then size. Each failure calls
     * onAdError(-1, ...) and never reaches the network. Only after all checks pass is an ad id
     * generated and the agent's load started. The bannerView argument is not passed to the agent.
     */
    public final void loadAdapterBannerAd(final AdUnitEntity adUnitEntity, final AdSize adSize, final PlacementEntity placementEntity, final NoxBannerView bannerView, final OnBannerAdListener listener) {
        if (isBannerSupport() && getBannerAgent() != null) {
            if (placementEntity == null) {
                if (listener != null) {
                    listener.onAdError(-1, "params error");
                }
                return;
            }

            final String placementId = placementEntity.getPlacementId();
            final String sourceId = adUnitEntity.getSourceId();
            if (TextUtils.isEmpty(placementId) || TextUtils.isEmpty(sourceId) || context == null) {
                if (listener != null) {
                    listener.onAdError(-1, "params error");
                }
                return;
            }

            if (adSize == null) {
                if (listener != null) {
                    listener.onAdError(-1, "size error");
                }
                return;
            }

            // Captured by the callback below, so the entity returned to the caller carries the
            // same id the agent was given.
            final String adId = generateAdId(placementId);

            getBannerAgent().loadBannerAd(context, placementId, sourceId, adId, adUnitEntity, adSize, new OnBannerAdListener() {
                @Override
                public void onAdLoaded(BannerAd bannerAd) {
                    // The network's BannerAd argument is dropped. The caller gets a new entity
                    // stamped with the create time, adId, placement and unit fields, plus the
                    // unit's third-party auto-refresh flag.
                    BannerAd ad = createNoxBannerAd(adId, placementEntity, adUnitEntity);
                    ad.setThirdAutoRefreshSupport(adUnitEntity.isThirdBannerAutoRefreshSupport());
                    if (listener != null) {
                        listener.onAdLoaded(ad);
                    }
                }

                @Override
                public void onAdError(int code, String message) {
                    // Errors, clicks and impressions are forwarded unchanged; each forward is
                    // skipped when the caller passed no listener.
                    if (listener != null) {
                        listener.onAdError(code, message);
                    }
                }

                @Override
                public void onAdClick() {
                    if (listener != null) {
                        listener.onAdClick();
                    }
                }

                @Override
                public void onAdImpression() {
                    if (listener != null) {
                        listener.onAdImpression();
                    }
                }
            });
        } else {
            // Unsupported adapters fail synchronously, before anything else is checked.
            if (listener != null) {
                listener.onAdError(-1, "not support");
            }
        }
    }

    /**
     * Only null arguments are checked here. The caller's listener goes to the agent unwrapped, so
     * its callbacks come straight from the subclass.
     */
    public final void showAdapterBannerAd(NoxBannerView bannerView, BannerAd bannerAd, OnBannerShowListener listener) {
        if (isBannerSupport() && getBannerAgent() != null) {
            if (bannerAd == null || bannerView == null) {
                if (listener != null) {
                    listener.onBannerError(-1, "third params error");
                }
                return;
            }

            getBannerAgent().showBannerAd(bannerView, bannerAd, listener);
        } else {
            if (listener != null) {
                listener.onBannerError(-1, "not support");
            }
        }
    }

    public final void destroyAdapterBannerAd(BannerAd bannerAd) {
        // Unsupported adapters and null ads return quietly, because destroy has no callback to
        // report through.
        if (!isBannerSupport() || bannerAd == null || getBannerAgent() == null) {
            return;
        }
        getBannerAgent().destroyBannerAd(bannerAd);
    }

    public final boolean isAdapterInterstitialAvailable(String placementId) {
        // The && chain short-circuits, so the agent is never asked about an empty placement id;
        // the agent answers by placement id, not by ad id.
        return isInterstitialSupport() && !TextUtils.isEmpty(placementId) && getInterstitialAgent() != null && getInterstitialAgent().isInterstitialAvailable(placementId);
    }

    /**
     * Only sourceId is validated. placementEntity and adUnitEntity must be non-null because they
     * are read before any check, and an empty placement id goes to generateAdId and the agent as
     * is.
     */
    public final void loadAdapterInterstitialAd(final AdUnitEntity adUnitEntity, AdSize adSize, final PlacementEntity placementEntity, final OnInterstitialLoadListener listener) {
        if (isInterstitialSupport() && getInterstitialAgent() != null) {
            final String placementId = placementEntity.getPlacementId();
            final String sourceId = adUnitEntity.getSourceId();
            final String adId = generateAdId(placementId);

            if (TextUtils.isEmpty(sourceId)) {
                if (listener != null) {
                    listener.onInterstitialLoadFailed(-1, "params error");
                }
                return;
            }

            getInterstitialAgent().loadInterstitialAd(context, placementId, sourceId, adId, adUnitEntity, new OnInterstitialLoadListener() {
                @Override
                public void onInterstitialLoadSuccess(InterstitialAd interstitialAd) {

                    // As with banners, a fresh entity replaces the network's object; this one gets
                    // no create time, unlike banner and native entities.
                    InterstitialAd interstitialAd1 = createNoxInterstitialAd(adId, placementEntity, adUnitEntity);
                    if (listener != null) {
                        listener.onInterstitialLoadSuccess(interstitialAd1);
                    }
                }

                @Override
                public void onInterstitialLoadFailed(int code, String message) {
                    if (listener != null) {
                        listener.onInterstitialLoadFailed(code, message);
                    }
                }
            });

        } else {
            if (listener != null) {
                listener.onInterstitialLoadFailed(-1, "not support");
            }
        }
    }

    /**
     * The ad needs adId, placementId and sourceId, all set by createNoxInterstitialAd when both
     * entities it was given were non-null. Impression, error, click and close are then relayed one
     * to one.
     */
    public final void showAdapterInterstitialAd(InterstitialAd interstitialAd, final OnInterstitialShowListener listener) {
        if (isInterstitialSupport() && getInterstitialAgent() != null) {
            if (interstitialAd == null) {
                if (listener != null) {
                    listener.onInterstitialError(-1, "third params error");
                }
                return;
            }

            final String placementId = interstitialAd.getPlacementId();
            final String adId = interstitialAd.getAdId();
            final String sourceId = interstitialAd.getSourceId();

            if (TextUtils.isEmpty(adId) || TextUtils.isEmpty(placementId) || TextUtils.isEmpty(sourceId)) {
                if (listener != null) {
                    listener.onInterstitialError(-1, "third params error");
                }
                return;
            }

            // Unlike the rewarded show, this path does not require the stored context to be an
            // Activity.
            getInterstitialAgent().showInterstitialAd(context, interstitialAd, new OnInterstitialShowListener() {
                @Override
                public void onInterstitialImpression() {
                    if (listener != null) {
                        listener.onInterstitialImpression();
                    }
                }

                @Override
                public void onInterstitialError(int code, String message) {

                    if (listener != null) {
                        listener.onInterstitialError(code, message);
                    }
                }

                @Override
                public void onInterstitialClick() {

                    if (listener != null) {
                        listener.onInterstitialClick();
                    }
                }

                @Override
                public void onInterstitialClose() {

                    if (listener != null) {
                        listener.onInterstitialClose();
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onInterstitialError(-1, "not support");
            }
        }
    }

    /**
     * Same short-circuit order as the interstitial check: capability, non-empty placement id, then
     * the agent.
     */
    public final boolean isAdapterRewardedVideoAvailable(String placementId) {
        return isRewardedVideoSupport() && !TextUtils.isEmpty(placementId) && getRewardAgent() != null && getRewardAgent().isRewardedVideoAvailable(placementId);
    }

    /**
     * Same shape as the interstitial load, except the ad id is generated only after the sourceId
     * check passes.
     */
    public final void loadAdapterRewardedVideo(final AdUnitEntity adUnitEntity, AdSize adSize, final PlacementEntity placementEntity, final OnRewardedVideoLoadListener listener) {
        if (isRewardedVideoSupport() && getRewardAgent() != null) {
            final String placementId = placementEntity.getPlacementId();
            final String sourceId = adUnitEntity.getSourceId();

            if (TextUtils.isEmpty(sourceId)) {
                if (listener != null) {
                    listener.onLoadFailed(-1, "params error");
                }
                return;
            }

            final String adId = generateAdId(placementId);
            getRewardAgent().loadRewardedVideo(context, placementId, sourceId, adId, adUnitEntity, new OnRewardedVideoLoadListener() {
                @Override
                public void onLoadSuccess(RewardedVideoAd rewardedVideoAd) {

                    // The caller receives a new entity; the network's RewardedVideoAd is not
                    // passed on.
                    RewardedVideoAd rewardedVideoAd1 = createNoxRewardedVideoAd(adId, placementEntity, adUnitEntity);
                    if (listener != null) {
                        listener.onLoadSuccess(rewardedVideoAd1);
                    }
                }

                @Override
                public void onLoadFailed(int code, String message) {

                    if (listener != null) {
                        listener.onLoadFailed(code, message);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onLoadFailed(-1, "not support");
            }
        }
    }

    /**
     * Besides the three id fields, showing needs the stored context to be an Activity. If init was
     * given an application context, every show fails with "third params error" before the agent is
     * called.
     */
    public final void showAdapterRewardedVideo(RewardedVideoAd rewardedVideoAd, final OnAdapterVideoShowListener listener) {
        if (isRewardedVideoSupport() && getRewardAgent() != null) {
            if (rewardedVideoAd == null) {
                if (listener != null) {
                    listener.onVideoError(-1, "third params error");
                }
                return;
            }

            final String adId = rewardedVideoAd.getAdId();
            final String placementId = rewardedVideoAd.getPlacementId();
            final String sourceId = rewardedVideoAd.getSourceId();

            if (TextUtils.isEmpty(adId) || TextUtils.isEmpty(placementId) || TextUtils.isEmpty(sourceId) || context == null || !(context instanceof Activity)) {
                if (listener != null) {
                    listener.onVideoError(-1, "third params error");
                }
                return;
            }

            // All seven video events are relayed unchanged, including the reward type and amount
            // strings and the error code and message.
            getRewardAgent().showRewardedVideo(context, rewardedVideoAd, new OnAdapterVideoShowListener() {
                @Override
                public void onVideoStart() {

                    if (listener != null) {
                        listener.onVideoStart();
                    }
                }

                @Override
                public void onVideoFinish() {

                    if (listener != null) {
                        listener.onVideoFinish();
                    }
                }

                @Override
                public void onVideoRewarded(String type, String amount) {

                    if (listener != null) {
                        listener.onVideoRewarded(type, amount);
                    }
                }

                @Override
                public void onVideoClose() {

                    if (listener != null) {
                        listener.onVideoClose();
                    }
                }

                @Override
                public void onVideoError(int code, String message) {

                    if (listener != null) {
                        listener.onVideoError(code, message);
                    }
                }

                @Override
                public void onVideoClick() {

                    if (listener != null) {
                        listener.onVideoClick();
                    }
                }

                @Override
                public void onVideoPlaying() {

                    if (listener != null) {
                        listener.onVideoPlaying();
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onVideoError(-1, "not support");
            }
        }
    }

    /**
     * Cheap local checks come before the agent: capability, null ad, empty id, then age measured
     * from the createTime set by createNoxNativeAd. Only an ad passing all of them reaches
     * getNativeAgent().isNativeAdValid(adId).
     */
    public final boolean isAdapterNativeAdValid(NativeAd nativeAd) {
        if (!isNativeSupport() || getNativeAgent() == null) {
            return false;
        }
        if (nativeAd == null) {
            return false;
        }
        String adId = nativeAd.getAdId();
        if (TextUtils.isEmpty(adId)) {
            return false;
        }

        // a native ad is only valid for an hour after it was created
        if (!isInPeriodTime(nativeAd.getCreateTime(), 60 * 60)) {
            // Expired ads are rejected without asking the network; isInPeriodTime is overridable,
            // so a subclass can change this window.
            return false;
        }

        return getNativeAgent().isNativeAdValid(adId);
    }

    /**
     * The context check goes through getContext(), while the agent receives the field directly;
     * both hold the same value.
     */
    public final void loadAdapterNativeAd(final AdUnitEntity adUnitEntity, AdSize adSize, final PlacementEntity placementEntity, final int nativeType, final OnNativeLoadListener listener) {
        if (!isNativeSupport() || getNativeAgent() == null) {

            if (listener != null) {
                listener.onNativeLoadFailed(-1, "not support");
            }
            return;
        }

        final String placementId = placementEntity.getPlacementId();
        final String sourceId = adUnitEntity.getSourceId();
        if (TextUtils.isEmpty(sourceId) || getContext() == null) {
            if (listener != null) {
                listener.onNativeLoadFailed(-1, "params error");
            }
            return;
        }

        final String adId = generateAdId(placementId);
        getNativeAgent().loadNativeAd(context, placementId, sourceId, adId, adUnitEntity, adSize, new OnNativeLoadListener() {
            @Override
            public void onNativeLoadSuccess(List<NativeAd> list) {

                // The network's list is ignored whatever its size. The caller gets a one-element
                // list holding a new entity whose templateType is nativeType and whose create time
                // is now, the moment the one-hour validity check measures from.
                NativeAd nativeAd1 = createNoxNativeAd(adId, placementEntity, adUnitEntity, nativeType);
                List<NativeAd> ads = new ArrayList<>();
                ads.add(nativeAd1);

                if (listener != null) {
                    listener.onNativeLoadSuccess(ads);
                }
            }

            @Override
            public void onNativeLoadFailed(int code, String message) {
                if (listener != null) {
                    // The network's code and message are not forwarded; the caller sees code -1
                    // with a fixed message.
                    listener.onNativeLoadFailed(-1, "success but null");
                }
            }
        });
    }

    /**
     * Argument problems surface as onTemplateError(-1, ...). Otherwise the show listener goes
     * straight to the agent, so template callbacks come from the subclass.
     */
    public final void showAdapterNativeAd(NoxNativeView nativeView, NativeAd nativeAd, OnNativeShowListener listener) {
        if (!isNativeSupport() || getNativeAgent() == null) {
            if (listener != null) {
                listener.onTemplateError(-1, "not support");
            }
            return;
        }

        if (nativeAd == null || nativeView == null) {
            if (listener != null) {
                listener.onTemplateError(-1, "third params error");
            }
            return;
        }

        getNativeAgent().showNativeAd(nativeView, nativeAd, listener);
    }

    /**
     * Default returns null; adapters that can read a title override it.
     */
    public String getNativeAdTitle(NativeAd ad) {
        return null;
    }

    /**
     * Unsupported adapters and null ads are ignored. Otherwise the agent is told only the ad id,
     * which is passed through even when empty.
     */
    public final void destroyAdapterNativeAd(NativeAd nativeAd) {
        if (!isNativeSupport() || getNativeAgent() == null) {
            return;
        }

        if (nativeAd == null) {
            return;
        }

        String adId = nativeAd.getAdId();
        getNativeAgent().destroyNativeAd(adId);
    }

    public final void registerNativeStateListener(String adId, OnNativeTemplateStateListener listener) {
        // A second registration for the same adId replaces the first, following HashMap.put.
        templateListeners.put(adId, listener);
    }

    /**
     * Default does nothing; adapters with custom media rendering override it.
     */
    public void fillNoxMediaView(NoxMediaView noxMediaView, NativeAd nativeAd, NoxMediaListener noxMediaListener) {

    }

    public void startDebuggerView(Context context, AdUnitEntity adUnitEntity) {

    }

    /**
     * Context and availableListener are refreshed on every call, but init runs only while isInit
     * is false. Because isInit is set before init, a re-entrant call from inside init returns
     * instead of recursing, and an exception thrown by init still leaves the adapter marked
     * initialised.
     */
    public final void initAdapter(final String PID, BaseContext noxContext, final AdUnitEntity envelope, OnVideoPlacementAvailableListener availableListener) {
        this.context = noxContext.getContext();
        this.availableListener = availableListener;

        if (isInit) {
            return;
        }
        isInit = true;
        // Logged only when logable() is true, in the form "[name]work for PID,adapter init".
        errorLog(PID, "adapter init");
        init(noxContext.getContext(), envelope, availableListener);
    }

    /**
     * Called by initAdapter once per isInit cycle, with the context just stored in the field.
     */
    protected abstract void init(Context context, AdUnitEntity envelope, OnVideoPlacementAvailableListener availableListener);

    /**
     * There are three outcomes. If already initialised, including through initAdapter, it answers
     * success at once. If an init is in flight, it answers failure at once. Otherwise the
     * subclass's initForResult runs, and its result updates both flags before being forwarded.
     */
    public final void initAdapterForResult(String PID, BaseContext noxContext, final AdUnitEntity envelope, final OnAdapterInitListener listener) {
        this.context = noxContext.getContext();

        if (isInit) {
            if (listener != null) {
                listener.onInitSuccess();
            }
            return;
        }

        if (isIniting) {
            if (listener != null) {
                listener.onInitFailed();
            }
            return;
        }

        isIniting = true;
        errorLog("adapter init");
        initForResult(noxContext.getContext(), envelope, new OnAdapterInitListener() {
            @Override
            public void onInitSuccess() {
                errorLog("adapter init success");
                isInit = true;
                isIniting = false;
                if (listener != null) {
                    listener.onInitSuccess();
                }
            }

            @Override
            public void onInitFailed() {
                errorLog("adapter init failed");
                // Clearing isInit lets a later call retry initialisation from scratch.
                isInit = false;
                isIniting = false;
                if (listener != null) {
                    listener.onInitFailed();
                }
            }
        });
    }

    /**
     * Default never calls the listener. An override must call it, or isIniting stays true and
     * every later initAdapterForResult reports failure.
     */
    protected void initForResult(Context context, AdUnitEntity envelope, OnAdapterInitListener listener) {
    }

    /**
     * Only the flag is stored here; the context and envelope arguments are not read.
     */
    public void setDebugMode(Context context, AdUnitEntity envelope, boolean debug) {
        this.isDebug = debug;

    }

    /**
     * For an adapter named "DemoAdapter" and the message "x", this logs "[DemoAdapter] x".
     */
    protected final void errorLog(String message) {
        if (logable()) {
            NoxLog.logAdapter("[" + getAdapterName() + "] " + message);
        }
    }

    /**
     * With PID "p1" and the message "x", this logs "[DemoAdapter]work for p1,x" (no space after
     * the bracket).
     */
    protected final void errorLog(String PID, String message) {
        if (logable()) {
            NoxLog.logAdapter("[" + getAdapterName() + "]work for " + PID + ","+ message);
        }
    }

    public String getAdapterName() {
        return adapterName;
    }

    /**
     * Removes every occurrence of "Adapter", then trims, so "Demo Adapter" becomes "Demo". A null
     * name gives null, and if anything throws, the catch falls through to return the raw name.
     */
    private String getSourceName(){
        try {
            if (adapterName == null) {
                return null;
            } else {
                return adapterName.replace("Adapter", "").trim();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return adapterName;
    }

    /**
     * Read from the global options singleton at each call, so a change applies to the next query.
     */
    protected final boolean isMuted() {
        return Noxmobi.getInstance().getNoxmobiOptions().isMuted();
    }

    /**
     * Support is decided by runtime type alone, so a subclass gains a format just by implementing
     * the interface.
     */
    private boolean isInterstitialSupport() {
        return this instanceof MediationInterstitialAd;
    }

    private boolean isRewardedVideoSupport() {
        return this instanceof MediationRewardedVideoAd;
    }

    private boolean isNativeSupport() {
        return this instanceof MediationNativeAd;
    }

    private boolean isBannerSupport() {
        return this instanceof MediationBannerAd;
    }

    /**
     * A failed cast throws ClassCastException, which the catch absorbs so the method returns null.
     * Public callers check isInterstitialSupport first, so the cast they reach succeeds.
     */
    private MediationInterstitialAd getInterstitialAgent() {
        try {
            return (MediationInterstitialAd) this;
        } catch (Exception e) {
            String message = "class cast error:" + e.toString();
        }
        return null;
    }

    private MediationRewardedVideoAd getRewardAgent() {
        try {
            return (MediationRewardedVideoAd) this;
        } catch (Exception e) {
            String message = "class cast error:" + e.toString();
        }
        return null;
    }

    private MediationNativeAd getNativeAgent() {
        try {
            return (MediationNativeAd) this;
        } catch (Exception e) {
            String message = "class cast error:" + e.toString();
        }
        return null;
    }

    private MediationBannerAd getBannerAgent() {
        try {
            return (MediationBannerAd) this;
        } catch (Exception e) {
            String message = "class cast error:" + e.toString();
        }
        return null;
    }

    /**
     * Hashes the placement id joined with the current millis, for example "p1" with 1700000000000
     * becomes "p11700000000000". Two calls for the same placement in the same millisecond
     * therefore give the same id.
     */
    protected final String generateAdId(String placementId) {
        return Md5Utils.md5(placementId + System.currentTimeMillis());
    }

    /**
     * A null placement or unit leaves the matching fields unset. Source type and network source
     * name both come from the adapter name, not from the unit.
     */
    protected final BannerAd createNoxBannerAd(String adId, PlacementEntity placementEntity, AdUnitEntity adUnitEntity) {
        BannerAd noxBannerAd = new BannerAd();
        noxBannerAd.setCreateTime(System.currentTimeMillis());
        noxBannerAd.setAdId(adId);
        if (placementEntity != null) {
            noxBannerAd.setPlacementId(placementEntity.getPlacementId());
            noxBannerAd.setBidRequestId(placementEntity.getBidRequestId());
            noxBannerAd.setSessionId(placementEntity.getConfigSessionId());
        }
        if (adUnitEntity != null) {
            noxBannerAd.setSourceType(getSourceName());
            noxBannerAd.setNetworkSourceName(getSourceName());
            noxBannerAd.setSourceId(adUnitEntity.getSourceId());
            noxBannerAd.setAppId(adUnitEntity.getNetworkAppId());
        }

        return noxBannerAd;
    }

    /**
     * Unlike the banner and native builders, this one sets no create time.
     */
    protected final RewardedVideoAd createNoxRewardedVideoAd(String adId, PlacementEntity placementEntity, AdUnitEntity adUnitEntity) {
        RewardedVideoAd noxRewardedVideoAd = new RewardedVideoAd();
        noxRewardedVideoAd.setAdId(adId);
        if (placementEntity != null) {
            noxRewardedVideoAd.setPlacementId(placementEntity.getPlacementId());
            noxRewardedVideoAd.setBidRequestId(placementEntity.getBidRequestId());
            noxRewardedVideoAd.setSessionId(placementEntity.getConfigSessionId());
        }
        if (adUnitEntity != null) {
            noxRewardedVideoAd.setSourceType(getSourceName());
            noxRewardedVideoAd.setNetworkSourceName(getSourceName());
            noxRewardedVideoAd.setSourceId(adUnitEntity.getSourceId());
            noxRewardedVideoAd.setAppId(adUnitEntity.getNetworkAppId());
        }

        return noxRewardedVideoAd;
    }

    /**
     * Fills the same fields as the rewarded builder; it sets no create time either.
     */
    protected final InterstitialAd createNoxInterstitialAd(String adId, PlacementEntity placementEntity, AdUnitEntity adUnitEntity) {
        InterstitialAd noxInterstitialAd = new InterstitialAd();
        noxInterstitialAd.setAdId(adId);
        if (placementEntity != null) {
            noxInterstitialAd.setPlacementId(placementEntity.getPlacementId());
            noxInterstitialAd.setBidRequestId(placementEntity.getBidRequestId());
            noxInterstitialAd.setSessionId(placementEntity.getConfigSessionId());
        }
        if (adUnitEntity != null) {
            noxInterstitialAd.setSourceType(getSourceName());
            noxInterstitialAd.setNetworkSourceName(getSourceName());
            noxInterstitialAd.setSourceId(adUnitEntity.getSourceId());
            noxInterstitialAd.setAppId(adUnitEntity.getNetworkAppId());
        }

        return noxInterstitialAd;
    }

    /**
     * The create time set here is what isAdapterNativeAdValid later compares against its one-hour
     * window.
     */
    protected final NativeAd createNoxNativeAd(String adId, PlacementEntity placementEntity, AdUnitEntity adUnitEntity, int nativeType) {
        NativeAd noxNativeAd = new NativeAd();
        noxNativeAd.setTemplateType(nativeType);
        noxNativeAd.setCreateTime(System.currentTimeMillis());
        noxNativeAd.setAdId(adId);
        if (placementEntity != null) {
            noxNativeAd.setPlacementId(placementEntity.getPlacementId());
            noxNativeAd.setBidRequestId(placementEntity.getBidRequestId());
            noxNativeAd.setSessionId(placementEntity.getConfigSessionId());
        }
        if (adUnitEntity != null) {
            noxNativeAd.setSourceType(getSourceName());
            noxNativeAd.setNetworkSourceName(getSourceName());
            noxNativeAd.setSourceId(adUnitEntity.getSourceId());
            noxNativeAd.setAppId(adUnitEntity.getNetworkAppId());
        }

        return noxNativeAd;
    }

    /**
     * Delegates to TimeUtils.isInPeriod; because it is not final, a subclass can change how native
     * ad age is judged.
     */
    protected boolean isInPeriodTime(long timestamp, long timeout) {
        return TimeUtils.isInPeriod(timestamp, timeout);
    }

    protected final Context getContext() {
        return context;
    }

    protected final boolean isInit() {
        return isInit;
    }

    /**
     * Lets a subclass reset initialisation so the next initAdapter call runs init again; isIniting
     * is not touched.
     */
    protected void setInit(boolean init) {
        isInit = init;
    }

    /**
     * True when global adapter logging is on or when setDebugMode enabled debug for this adapter.
     */
    protected final boolean logable() {
        return NoxLog.isAdapterLogEnabled() || isDebug;
    }

    protected final boolean isDebug() {
        return isDebug;
    }
}
