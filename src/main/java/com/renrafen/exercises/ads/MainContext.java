/*
 * Builds and owns the ad SDK's sub-contexts for init, ad formats, bidding, config and logging, and
 * registers each one in ContextProxy under a string key so other code can fetch it by name. The
 * constructor creates and registers the sub-contexts, points the log reporters at this instance,
 * marks the SDK as initialised and then pre-initialises the adapter for one fixed ad source.
 * Banner and template-native show listeners are kept in maps keyed by placement id for later
 * lookup. Banner sizes are resolved from a fixed-size code, and a rewarded video is shown by
 * trying each supported ad unit's adapter until one reports a ready ad.
 */
package com.renrafen.exercises.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.renrafen.exercises.ads.banner.BannerContext;
import com.renrafen.exercises.ads.bid.BidContext;
import com.renrafen.exercises.ads.bidding.dsp.BiddingConfigContext;
import com.renrafen.exercises.ads.configration.AdPlacementManager;
import com.renrafen.exercises.ads.configration.AdUnitManager;
import com.renrafen.exercises.ads.entity.RewardedVideoAd;
import com.renrafen.exercises.ads.init.InitContext;
import com.renrafen.exercises.ads.interstitial.InterstitialContext;
import com.renrafen.exercises.ads.mediation.AbstractAdapter;
import com.renrafen.exercises.ads.mediation.OnAdapterVideoShowListener;
import com.renrafen.exercises.ads.nativead.NativeContext;
import com.renrafen.exercises.ads.rewarded.RewardedContext;
import com.renrafen.exercises.ads.video.VideoContext;
import com.renrafen.exercises.common.context.BaseContext;
import com.renrafen.exercises.core.proxy.ContextProxy;
import com.renrafen.exercises.core.DensityUtils;
import com.renrafen.exercises.core.Logger;
import com.renrafen.exercises.crazycache.config.ConfigRequestContext;
import com.renrafen.exercises.entity.AdUnitEntity;
import com.renrafen.exercises.entity.KSAppEntity;
import com.renrafen.exercises.entity.PlacementEntity;
import com.renrafen.exercises.export.AiadMessage;
import com.renrafen.exercises.export.entity.AdSize;
import com.renrafen.exercises.export.entity.AiadRewardedVideo;
import com.renrafen.exercises.export.entity.NoxEvent;
import com.renrafen.exercises.export.listener.OnBannerShowListener;
import com.renrafen.exercises.export.listener.OnNativeShowListener;
import com.renrafen.exercises.export.listener.OnRewardedVideoShowListener;
import com.renrafen.exercises.log.ActionLogContext;
import com.renrafen.exercises.log.ActionLogReporter;
import com.renrafen.exercises.log.mediationlog.MediationActionLog;
import com.renrafen.exercises.log.mediationlog.MediationActionLogContext;
import com.renrafen.exercises.salog.SAProxyContext;
import com.renrafen.exercises.salog.SaLogManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainContext extends BaseContext {
    private static final String TAG = "MainContext";
    private static final int VIDEO_FULLSCREEN = 1;
    private static final int VIDEO_REWARD = 0;
    /**
     * Static, so it is shared by every MainContext; it starts non-zero and becomes 0 once a
     * constructor runs, which is what isInit checks.
     */
    private static int status = 1003;
    private ActionLogContext actionLogContext;
    private BannerContext bannerContext;
    private BidContext bidContext;
    private BiddingConfigContext biddingConfigContext;
    private ConfigRequestContext configRequestContext;
    private InitContext initContext;
    private InterstitialContext interstitialContext;
    private MediationActionLogContext mediationActionLogContext;
    private NativeContext nativeContext;
    private RewardedContext rewardedContext;
    private SAProxyContext saProxyContext;
    private VideoContext videoContext;
    /**
     * Starts at -1 and is set to 0, the VIDEO_REWARD value, when showRewardedVideo begins.
     */
    private int currentVideo = -1;
    private String testSource = null;
    private Map<String, Integer> adLoadTimes = new HashMap<>();
    /**
     * Keyed by placement id; a later register call with the same id replaces the earlier listener.
     */
    private Map<String, OnBannerShowListener> bannerShowListeners = new HashMap<>();
    private Map<String, OnNativeShowListener> nativeTemplateListeners = new HashMap<>();

    /**
     * The order matters: the sub-contexts must exist and be registered before initOthers and
     * preInit hand this instance to other components.
     */
    public MainContext(Context context, KSAppEntity kSAppEntity) {
        super(null, context, kSAppEntity);
        initContextPool();
        initOthers();
        status = 0;
        preInit();
    }

    /**
     * Builds a NoxEvent that carries the given error code and message.
     */
    private NoxEvent getFailedEvent(int i, String str) {
        NoxEvent noxEvent = new NoxEvent();
        noxEvent.setCode(i);
        noxEvent.setMessage(str);
        return noxEvent;
    }

    /**
     * A success event uses code 0 and sets no message.
     */
    private NoxEvent getSuccessEvent() {
        NoxEvent noxEvent = new NoxEvent();
        noxEvent.setCode(0);
        return noxEvent;
    }

    /**
     * Each sub-context gets this instance as its parent and is stored under a fixed key. Code
     * elsewhere looks contexts up by these exact strings, such as onVideoRewarded reading
     * "aiad_rewarded_context", so renaming a key breaks those lookups. This instance is registered
     * last, under "aiad_main_context".
     */
    private void initContextPool() {
        this.initContext = new InitContext(this, getContext());
        ContextProxy.putNoxContext("aiad_init_context", this.initContext);
        this.rewardedContext = new RewardedContext(this, getContext());
        ContextProxy.putNoxContext("aiad_rewarded_context", this.rewardedContext);
        this.actionLogContext = new ActionLogContext(this, getContext());
        ContextProxy.putNoxContext("aiad_action_log_context", this.actionLogContext);
        this.nativeContext = new NativeContext(this, getContext());
        ContextProxy.putNoxContext("aiad_native_context", this.nativeContext);
        this.videoContext = new VideoContext(this, getContext());
        ContextProxy.putNoxContext("aiad_video_context", this.videoContext);
        this.saProxyContext = new SAProxyContext(this, getContext());
        ContextProxy.putNoxContext("aiad_sa_proxy_context", this.saProxyContext);
        this.mediationActionLogContext = new MediationActionLogContext(this, getContext());
        ContextProxy.putNoxContext("aiad_mediation_action_log_context", this.mediationActionLogContext);
        this.interstitialContext = new InterstitialContext(this, getContext());
        ContextProxy.putNoxContext("aiad_interstitial_context", this.interstitialContext);
        this.bannerContext = new BannerContext(this, getContext());
        ContextProxy.putNoxContext("aiad_banner_context", this.bannerContext);
        this.configRequestContext = new ConfigRequestContext(this, getContext());
        ContextProxy.putNoxContext("aiad_config_request_context", this.configRequestContext);
        this.bidContext = new BidContext(this, getContext());
        ContextProxy.putNoxContext("aiad_bid_context", this.bidContext);
        this.biddingConfigContext = new BiddingConfigContext(this, getContext());
        ContextProxy.putNoxContext("aiad_bidding_config_context", this.biddingConfigContext);
        ContextProxy.putNoxContext("aiad_main_context", this);
    }

    /**
     * Gives the action-log, SA-log and mediation-log singletons this context, so their reporting
     * has a context to work with.
     */
    private void initOthers() {
        ActionLogReporter.getInstance().setBaseContext(this);
        SaLogManager.getInstance().setBaseContext(this);
        MediationActionLog.getInstance().initMediationActionLog(this);
    }

    /**
     * Only the adapter for this one source name is initialised up front, with null for every
     * argument except the context. If no adapter is registered for that name, nothing happens.
     */
    private void preInit() {
        AbstractAdapter availableAdapter = AdUnitManager.getInstance().getAvailableAdapter("Facebook");
        if (availableAdapter != null) {
            availableAdapter.initAdapter(null, this, null, null);
        }
    }

    /**
     * Writes the width and height in dp into the given AdSize, mutating it and returning the same
     * object. A null argument is replaced by a new AdSize, so the result then depends on that
     * object's default fixed size. Any code other than 1 to 4 returns null, so callers must handle
     * a null size.
     */
    private AdSize recalculateAdSize(AdSize adSize) {
        if (adSize == null) {
            adSize = new AdSize();
        }
        // Codes 1 to 3 map to fixed dp sizes: 1 is 320x50, 2 is 320x100 and 3 is 300x250.
        switch (adSize.getFixedSize()) {
            case 1:
                adSize.setWidth(320);
                adSize.setHeight(50);
                return adSize;
            case 2:
                adSize.setWidth(320);
                adSize.setHeight(100);
                return adSize;
            case 3:
                adSize.setWidth(300);
                adSize.setHeight(250);
                return adSize;
            case 4:
                // Smart banner: full screen width, height chosen from the screen height in dp
                int i;
                int i2 = 50;
                // Uses the context held by BaseContext. The pixel dimensions are converted to dp
                // so that the thresholds below are independent of screen density.
                DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
                int pxToDp = (int) DensityUtils.pxToDp(this.context, displayMetrics.widthPixels);
                int pxToDp2 = (int) DensityUtils.pxToDp(this.context, displayMetrics.heightPixels);
                Logger.logWarn(TAG, "smart banner resize before---widthDp:" + pxToDp + "---heightDp:" + pxToDp2);
                // The height follows the screen height in dp: up to 400 gives 32, up to 720 gives
                // 50, and anything taller gives 90. For example, a screen 360 dp wide and 640 dp
                // tall gives 360x50, and one 800 dp tall gives a height of 90. The width is always
                // the full screen width in dp.
                if (pxToDp2 <= 400) {
                    i = 32;
                    i2 = 32;
                } else if (pxToDp2 <= 720) {
                    i2 = 50;
                    i = 50;
                } else {
                    i = 90;
                    i2 = 90;
                }
                adSize.setWidth(pxToDp);
                adSize.setHeight(i);
                Logger.logWarn(TAG, "smart banner resize after---widthDp:" + pxToDp + "---heightDp:" + i2);
                return adSize;
            default:
                return null;
        }
    }

    public void destroy() {
    }

    public BannerContext getBannerContext() {
        return this.bannerContext;
    }

    /**
     * An empty or null id returns null without a map lookup, and an id with no registered listener
     * also yields null.
     */
    public OnBannerShowListener getBannerShowListener(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        return this.bannerShowListeners.containsKey(str) ? this.bannerShowListeners.get(str) : null;
    }

    public BidContext getBidContext() {
        return this.bidContext;
    }

    public BiddingConfigContext getBiddingConfigContext() {
        return this.biddingConfigContext;
    }

    public ConfigRequestContext getConfigRequestContext() {
        return this.configRequestContext;
    }

    public InitContext getInitContext() {
        return this.initContext;
    }

    public InterstitialContext getInterstitialContext() {
        return this.interstitialContext;
    }

    public NativeContext getNativeContext() {
        return this.nativeContext;
    }

    public RewardedContext getRewardedContext() {
        return this.rewardedContext;
    }

    /**
     * Same lookup rule as getBannerShowListener, but logs the id and whether it is present, which
     * helps trace a lookup that comes back null.
     */
    public OnNativeShowListener getTemplateNativeListener(String str) {
        Logger.logWarn(TAG, "getTemplateNativeListener ---pid:" + str);
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        Logger.logWarn(TAG, "getTemplateNativeListener ---contains:" + this.nativeTemplateListeners.containsKey(str));
        return this.nativeTemplateListeners.containsKey(str) ? this.nativeTemplateListeners.get(str) : null;
    }

    public VideoContext getVideoContext() {
        return this.videoContext;
    }

    /**
     * Reads the static status, so this is true once any MainContext has finished constructing its
     * contexts.
     */
    public boolean isInit() {
        return status == 0;
    }

    public void registerBannerShowListener(String str, OnBannerShowListener onBannerShowListener) {
        this.bannerShowListeners.put(str, onBannerShowListener);
    }

    /**
     * The getter rejects empty ids, so a listener stored under an empty or null id can be put here
     * but never returned.
     */
    public void registerTemplateNativeListener(String str, OnNativeShowListener onNativeShowListener) {
        this.nativeTemplateListeners.put(str, onNativeShowListener);
        Logger.logWarn(TAG, "registerTemplateNativeListener --- pid:" + str + "---listener : " + onNativeShowListener);
    }

    public void removeBannerShowListener(String str) {
        this.bannerShowListeners.remove(str);
    }

    public void removeTemplateNativeListener(String str) {
        this.nativeTemplateListeners.remove(str);
    }

    public void setTestSource(String str) {
        this.testSource = str;
    }

    /**
     * Errors are reported only through the listener, and every listener call is guarded, so a null
     * listener just drops the events. placementEntity and aiadRewardedVideo are dereferenced
     * without checks, so they must not be null.
     */
    public void showRewardedVideo(AiadRewardedVideo aiadRewardedVideo, PlacementEntity placementEntity, final OnRewardedVideoShowListener onRewardedVideoShowListener) {
        this.currentVideo = 0;
        // A null list of supported ad units ends the call with error -1 before the ad id is read.
        List<AdUnitEntity> supportAdUnit = AdUnitManager.getInstance().getSupportAdUnit(placementEntity.getPlacementId());
        if (supportAdUnit == null) {
            if (onRewardedVideoShowListener != null) {
                onRewardedVideoShowListener.onRewardedVideoError(-1, "The Placement has not support NetWork");
            }
            return;
        }
        String adId = aiadRewardedVideo.getAdId();
        if (TextUtils.isEmpty(adId)) {
            if (onRewardedVideoShowListener != null) {
                onRewardedVideoShowListener.onRewardedVideoError(-1, "params error");
            }
            return;
        }
        // The placement source is resolved from the ad id and passed unchanged to whichever
        // adapter shows the video.
        RewardedVideoAd currentRewardVideoPlacementSource = AdPlacementManager.getInstance().getCurrentRewardVideoPlacementSource(adId);
        if (currentRewardVideoPlacementSource == null) {
            if (onRewardedVideoShowListener != null) {
                onRewardedVideoShowListener.onRewardedVideoError(-1, "source error");
            }
            return;
        }
        // abstractAdapter ends up holding the adapter from the last lookup, and i counts adapters
        // that passed the availability check. Together they choose the final error below.
        AbstractAdapter abstractAdapter = null;
        int i = 0;
        // Ad units are tried in list order, and the first adapter whose availability check passes
        // shows the ad, after which the loop breaks. A unit whose source has no adapter is skipped
        // without logging.
        for (int i2 = 0; i2 < supportAdUnit.size(); i2++) {
            AbstractAdapter availableAdapter = AdUnitManager.getInstance().getAvailableAdapter((supportAdUnit.get(i2)).getAdSource());
            abstractAdapter = availableAdapter;
            if (availableAdapter != null) {
                Logger.logWarn(TAG, "showRewardedVideo---->isAvailable:" + availableAdapter.isAdapterRewardedVideoAvailable(adId) + "---->sourceId:" + (supportAdUnit.get(i2)).getSourceId());
                try {
                    // i is incremented before the show call, so an adapter that reports available
                    // but then throws still counts. The exception or Error is printed and the loop
                    // moves on to the next unit.
                    if (availableAdapter.isAdapterRewardedVideoAvailable(adId)) {
                        i++;
                        // Wraps the caller's listener so that each adapter video event is
                        // forwarded to the matching rewarded-video callback.
                        availableAdapter.showAdapterRewardedVideo(currentRewardVideoPlacementSource, new OnAdapterVideoShowListener() {
                            @Override
                            public void onVideoClick() {
                                if (onRewardedVideoShowListener != null) {
                                    onRewardedVideoShowListener.onRewardedVideoClick();
                                }
                            }

                            @Override
                            public void onVideoClose() {
                                if (onRewardedVideoShowListener != null) {
                                    onRewardedVideoShowListener.onRewardedVideoClose();
                                }
                            }

                            @Override
                            public void onVideoError(int i, String str) {
                                if (onRewardedVideoShowListener != null) {
                                    onRewardedVideoShowListener.onRewardedVideoError(i, str);
                                }
                            }

                            @Override
                            public void onVideoFinish() {
                                if (onRewardedVideoShowListener != null) {
                                    onRewardedVideoShowListener.onRewardedVideoFinish();
                                }
                            }

                            @Override
                            public void onVideoPlaying() {
                                if (onRewardedVideoShowListener != null) {
                                    onRewardedVideoShowListener.onRewardedVideoPlaying();
                                }
                            }

                            @Override
                            public void onVideoRewarded(String str, String str2) {
                                // The server callback runs with the second reward argument before
                                // the caller's listener receives the first. If the rewarded
                                // context is not registered, only the listener is notified.
                                RewardedContext rewardedContext = (RewardedContext) ContextProxy.getNoxContext("aiad_rewarded_context");
                                if (rewardedContext != null) {
                                    rewardedContext.invokeServerCallback(str2);
                                }
                                if (onRewardedVideoShowListener != null) {
                                    onRewardedVideoShowListener.onRewardedVideoRewarded(str);
                                }
                            }

                            @Override
                            public void onVideoStart() {
                                if (onRewardedVideoShowListener != null) {
                                    onRewardedVideoShowListener.onRewardedVideoStart();
                                }
                            }
                        });
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e2) {
                    e2.printStackTrace();
                }
                // Reached only when this adapter did not show the ad, either because it was
                // unavailable or because its show call threw. This log checks availability with
                // the placement id, not the ad id.
                Logger.logWarn("AiadMobiSdk", "RewardedVideo===>>>" + abstractAdapter.getAdapterName() + "Adapter===>>>available:" + abstractAdapter.isAdapterRewardedVideoAvailable(placementEntity.getPlacementId()));
            }
        }
        // Error 2007 means the last ad unit tried had no adapter, which also covers an empty list.
        // For example, with units [A, B], where A's adapter is unavailable and B has no adapter,
        // the result is 2007. Error 2008 means the last unit had an adapter but no adapter passed
        // the availability check; for example, a single unit whose adapter reports unavailable
        // gives 2008. After a successful show, neither error is sent.
        if (abstractAdapter == null) {
            if (onRewardedVideoShowListener != null) {
                onRewardedVideoShowListener.onRewardedVideoError(2007, AiadMessage.getMsg(this.context, 2007));
            }
        } else if (i == 0 && onRewardedVideoShowListener != null) {
            onRewardedVideoShowListener.onRewardedVideoError(2008, AiadMessage.getMsg(this.context, 2008));
        }
    }
}
