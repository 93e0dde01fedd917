/*
 * Public entry point of the ad SDK. It is a process-wide singleton that runs a one-time
 * initialization on the main thread, then forwards show, wait, availability and reporting calls to
 * the mediation and config managers. init3 builds a MainContext from app and device data. Listener
 * registrations and the rewarded-callback setting are stored on that context, so those calls do
 * nothing until initialization has created it. Placement-based calls first map the caller's id
 * through RCConfigManager.getRealSSPPlacementId, then route it to either the third-special
 * mediation branch or MediationManager. The initState field is shared by init3, initSdk and
 * isInitialized and records how far initialization has got.
 */
package com.renrafen.exercises;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.renrafen.exercises.ads.MainContext;
import com.renrafen.exercises.ads.configration.AdPlacementManager;
import com.renrafen.exercises.ads.entity.NoxAd;
import com.renrafen.exercises.ads.listener.OnAdClickOpenListener;
import com.renrafen.exercises.cacheinit.CacheInitializer;
import com.renrafen.exercises.core.AppUtils;
import com.renrafen.exercises.core.DebugUtils;
import com.renrafen.exercises.core.Logger;
import com.renrafen.exercises.core.ThreadPools;
import com.renrafen.exercises.entity.KSAppEntity;
import com.renrafen.exercises.export.AiadStatus;
import com.renrafen.exercises.export.listener.OnBannerShowListener;
import com.renrafen.exercises.export.listener.OnInitListener;
import com.renrafen.exercises.export.listener.OnInterstitialShowListener;
import com.renrafen.exercises.export.listener.OnNativeShowListener;
import com.renrafen.exercises.export.listener.OnRewardedVideoShowListener;
import com.renrafen.exercises.export.listener.OnWaitListener;
import com.renrafen.exercises.log.ActionLogReporter;
import com.renrafen.exercises.mediation.AdRequestExecutor;
import com.renrafen.exercises.mediation.MediationManager;
import com.renrafen.exercises.mediation.MediationManager2;
import com.renrafen.exercises.other.FirebaseLog;
import com.renrafen.exercises.rcconfig.RCConfigManager;
import com.renrafen.exercises.rcconfig.ThirdSpecialMediationManager;
import com.renrafen.exercises.rcconfig.ThirdSpecialMediationManagerHelper;
import com.renrafen.exercises.salog.SaLogManager;
import com.renrafen.exercises.setting.SdkConfig;
import com.renrafen.exercises.setting.urls.ApiEndpoints;
import com.renrafen.exercises.utils.DeviceUtils;
import com.renrafen.exercises.ads.adapters.admob.SPHelper;
import com.renrafen.exercises.utils.SdkInitializer;
import com.renrafen.exercises.utils.SessionUtils;

public class AdsSdkImpl implements AdsSdk {

    /**
     * Volatile so that a thread in getInstance that sees a non-null reference also sees a fully
     * constructed instance (double-checked locking).
     */
    private volatile static AdsSdk instance;
    /**
     * Moves from no-init to initing, then to success or failed, inside init3. Success is set
     * within initSdk, before the cache, config and user-id steps have run.
     */
    private volatile int initState = AiadStatus.STATUS_NO_INIT;
    private MainContext mainContext;

    /**
     * Fixed region value that initSdk copies into the MainContext; nothing in this class changes
     * it.
     */
    private String geo = "KR";
    private Context appContext;

    public AdsSdkImpl(Context context) {
        appContext = context;
    }

    /**
     * Double-checked lazy creation. Only the context from the first call is kept; contexts passed
     * to later calls are ignored.
     */
    public static AdsSdk getInstance(Context context) {
        if (instance == null) {
            synchronized (AdsSdkImpl.class) {
                if (instance == null) {
                    instance = new AdsSdkImpl(context);
                }
            }
        }
        return instance;
    }

    /**
     * Builds the app description (platform, token, key, name, package, MAC address) and wraps it
     * in the MainContext that later init steps and the listener methods rely on. The advertising
     * id is filled in afterwards by fetchGaid.
     */
    private void initSdk(final Context context, String noxAppToken, String platAppKey) {
        Logger.logDebug("NoxmobiAds",Thread.currentThread().getName());
        // 填充app信息
        final KSAppEntity appEntity = new KSAppEntity();
        appEntity.setPlatform("android");
        appEntity.setToken(noxAppToken);
        appEntity.setAppkey(platAppKey);
        // 获取当前应用名字
        appEntity.setAppName(AppUtils.getAppName(context));
        // 包名
        appEntity.setPackageName(AppUtils.getAppPackage(context));
        // 获取Mac地址
        appEntity.setMac(DeviceUtils.getMacAddress(context));

        mainContext = new MainContext(context, appEntity);
        mainContext.setGeo(geo);
        // Must run after the MainContext exists, because the background task writes the id into
        // its app info.
        fetchGaid(mainContext,context);

        Logger.logWarn("NoxmobiConcreteSdk","setGeo------->" + geo);
        initState = AiadStatus.STATUS_INIT_SUCCESS;
    }

    /**
     * Looks up the advertising id on a single-thread executor instead of the calling thread, then
     * stores it in mainContext's app info. Until that task finishes, the id is not set.
     */
    private void fetchGaid(final MainContext mainContext, final Context context) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Logger.logWarn("NoxmobiAds",Thread.currentThread().getName());
                String gaid =  DeviceUtils.fetchAdvertisingId(context);
                mainContext.getAppInfo().setGaid(gaid);
            }
        };

        ThreadPools.getSingleThreadExecutor().submit(task);
    }

    private void initLogAndConfig() {
        FirebaseLog.getInstance().init(appContext);
        RCConfigManager.getInstance().init(appContext);
    }

    private void logModes(){
        SdkLimitManager.getInstance().setContext(appContext);
    }


    /**
     * On a pool thread, stores the current epoch milliseconds as a decimal string under the
     * first-run key. It writes only when no value is stored yet, so later launches keep the first
     * value.
     */
    private void saveFirstLaunchTime(){
        Runnable task = new Runnable() {
            @Override
            public void run() {
                String old = SPHelper.getString(appContext, SdkConfig.firstRunTimeKey, "");
                if (TextUtils.isEmpty(old)) {
                    long nowTime = System.currentTimeMillis();
                    SPHelper.saveString(appContext, SdkConfig.firstRunTimeKey, nowTime+"");
                }
            }
        };

        ThreadPools.getThreadPool().submit(task);
    }

    private void initDeviceInfo(){
        DeviceUtils.fetchInstallReferrer(appContext);
    }
    /**
     * Reuses the persisted user id or, on first run, generates a UUID and saves it, then publishes
     * it to SessionUtils. SdkLimitManager.getSessionId reads the same preference key, so both
     * classes see one id.
     */
    private void initUserId(){
        String userId = SPHelper.getString(appContext, SdkConfig.userIdKey, "");
        if (TextUtils.isEmpty(userId)) {
            userId = DeviceUtils.generateUuid();
            SPHelper.saveString(appContext, SdkConfig.userIdKey, userId);
        }

        SessionUtils.setUserId(userId);
    }

    /**
     * Needs mainContext, so init3 calls this only after initSdk.
     */
    private void initCacheManager(){
        CacheInitializer.with(mainContext).start();
    }

    @Override
    public String getVersion() {
        return "3.2.7.7";
    }

    /**
     * Reports an impression as action 2001 and adds a per-placement impression count. Null ads and
     * ads without a placement id are dropped.
     */
    @Override
    public void reportAdShown(NoxAd ad) {
        if (ad == null || TextUtils.isEmpty(ad.getPlacementId())) {
            return;
        }
        String placementId = ad.getPlacementId();
        // For placements of ad type 2, each ad id is reported once. The first call flips its
        // showed state; repeat calls, and ads with an empty id, return without reporting.
        if(AdPlacementManager.getInstance().getPlacement(placementId).getAdType() == 2){
            String adId = ad.getAdId();
            if(TextUtils.isEmpty(adId)) return;
            if(AdPlacementManager.getInstance().getNativeShowedState(adId)) {
                return;
            } else {
                AdPlacementManager.getInstance().changeNativeSourceShowedState(adId,true);
            }
        }

        ActionLogReporter.getInstance().reportAction(2001, ad);

        SaLogManager.getInstance().reportAdImpression(placementId);
    }

    /**
     * Reports a click as action 2002 plus a per-placement click count. Null ads and ads without a
     * placement id are dropped.
     */
    @Override
    public void reportAdClickOpen(NoxAd noxAd, OnAdClickOpenListener listener) {
        if (noxAd == null || TextUtils.isEmpty(noxAd.getPlacementId())) {
            return;
        }
        ActionLogReporter.getInstance().reportAction(2002, noxAd);

        SaLogManager.getInstance().reportAdClick(noxAd.getPlacementId());
    }

    @Override
    public void checkPlacement(final String placementId) {
        checkPlacementType(placementId);
    }

    /**
     * Ignored before initialization, because listeners live on mainContext, which only initSdk
     * creates.
     */
    @Override
    public void registerBannerListener(String placementId, OnBannerShowListener listener) {
        if (mainContext == null) {
            return;
        }
        mainContext.registerBannerShowListener(placementId, listener);
    }


    @Override
    public void showInterstitial2(String placementId, OnInterstitialShowListener listener) {
        // The mapped SSP id replaces the caller's id before routing, so the branch check and the
        // show call both use the mapped id.
        placementId = RCConfigManager.getInstance().getRealSSPPlacementId(placementId);
        if(ThirdSpecialMediationManager.getInstance().isThirdSpecialMediationBranch(placementId)){
            ThirdSpecialMediationManager.getInstance().showInterstitial(placementId,listener);
        } else {
            MediationManager.getInstance().showInterstitial(placementId,listener);
        }
    }

    /**
     * Like the banner registration, this is a no-op until initSdk has created mainContext.
     */
    @Override
    public void registerNativeListener(String placementId, OnNativeShowListener listener) {
        if (mainContext == null) {
            return;
        }
        mainContext.registerTemplateNativeListener(placementId, listener);
    }

    @Override
    public void showRewardedVideo(String placementId, OnRewardedVideoShowListener listener) {
        placementId = RCConfigManager.getInstance().getRealSSPPlacementId(placementId);
        if(ThirdSpecialMediationManager.getInstance().isThirdSpecialMediationBranch(placementId)){
            ThirdSpecialMediationManager.getInstance().showRewardedVideoAd(placementId,listener);
        } else {
            MediationManager.getInstance().showRewardedVideo(placementId,listener);
        }
    }

    /**
     * Registers one listener with all three request paths under the mapped id, so whichever path
     * produces an ad can notify it. cancelWait removes it from the same three.
     */
    @Override
    public void waitForAd(String placementId, OnWaitListener onWaitListener) {
        placementId = RCConfigManager.getInstance().getRealSSPPlacementId(placementId);
        AdRequestExecutor.getInstance().addWaitListener(placementId, onWaitListener);
        MediationManager2.getInstance().setWaitListener(placementId, onWaitListener);
        ThirdSpecialMediationManagerHelper.getInstance().waitAdForSuccess(placementId,onWaitListener);
    }

    @Override
    public void init2(String noxAppToken, String platAppKey) {
        init3(noxAppToken,platAppKey,null);
    }

    /**
     * One-shot initialization. If already initialized, it reports success at once. A call during
     * an ongoing init reports failure with code -1. A call off the main thread marks the state
     * failed and reports failure. Otherwise the steps run in this order: initSdk (creates
     * mainContext), cache manager, log and remote config, first-run time, install referrer, user
     * id, the limit manager's context, then SdkInitializer.
     */
    public void init3(final String noxAppToken, final String platAppKey, final OnInitListener listener) {
        // 已经初始化完成
        if(initState == AiadStatus.STATUS_INIT_SUCCESS) {
            if(listener != null) listener.onSuccessful();
            return;
        }

        // 防止多个线程调用该方法
        if(initState == AiadStatus.STATUS_INITING) {
            if(listener != null) listener.onFailed(-1,"init is running");
            return;
        }
        initState = AiadStatus.STATUS_INITING;
        // 必须在主线程上初始化
        if(Looper.getMainLooper() != Looper.myLooper()){
            initState = AiadStatus.STATUS_INIT_FAILED;
            if(listener != null) listener.onFailed(-1,"init is running");
            DebugUtils.logStackTrace("You must call init on Main Thread!");
            return;
        }
        initSdk(appContext,noxAppToken, platAppKey);

        initCacheManager();
        // 获取配置
        initLogAndConfig();

        saveFirstLaunchTime();

        initDeviceInfo();

        initUserId();

        // Gives SdkLimitManager the application context so it can persist click counts and limit
        // times.
        logModes();

        SdkInitializer.initialize(appContext);

        if(listener != null) listener.onSuccessful();
    }

    @Override
    public void useTestEnvironment(boolean enabled) {
        if(enabled){
            ApiEndpoints.configInfoUrl = "POST:http://ssp.adserver.example/ssp/ws/sdk/ad/config/info";
            ApiEndpoints.mediationActionLogUrl = "POST:http://ssp.adserver.example/ssp/ws/sdk/mediation/action/log/v1_3";
        }
    }

    /**
     * No-op before initialization, since the rewarded context is held by mainContext.
     */
    @Override
    public void setRewardedCallbackSupport(boolean isSupport, String url) {
        if (mainContext == null) {
            return;
        }
        mainContext.getRewardedContext().setCallbackSupport(isSupport, url);
    }

    @Override
    public void release() {

    }

    /**
     * Same reporting path as reportAdClickOpen, with no listener.
     */
    @Override
    public void reportAdClick(NoxAd ad) {
        reportAdClickOpen(ad, null);
    }

    /**
     * Applies the same id mapping as waitForAd, so callers pass the same public placement id to
     * both methods.
     */
    @Override
    public void cancelWait(String placementId) {
        placementId = RCConfigManager.getInstance().getRealSSPPlacementId(placementId);
        AdRequestExecutor.getInstance().removeWaitListener(placementId);
        MediationManager2.getInstance().removeWaitListener(placementId);
        ThirdSpecialMediationManagerHelper.getInstance().removeAdWaitListener(placementId);
    }

    @Override
    public void cancelRequest(String placementId) {
    }

    /**
     * True only when init has created the MainContext and initState has reached success.
     */
    @Override
    public boolean isInitialized() {
        if (mainContext == null) {
            return false;
        }
        return initState == AiadStatus.STATUS_INIT_SUCCESS;
    }

    /**
     * Routes the same way as the show methods: the third-special branch answers from its own
     * availability, otherwise MediationManager reports readiness for the mapped id.
     */
    @Override
    public boolean hasAvailableAd2(String placementId) {
        placementId = RCConfigManager.getInstance().getRealSSPPlacementId(placementId);
        if(ThirdSpecialMediationManager.getInstance().isThirdSpecialMediationBranch(placementId)){
            return ThirdSpecialMediationManager.getInstance().hasAvailableAd(placementId);
        } else {
            return MediationManager.getInstance().isPlacementReady(placementId);
        }
    }

    @Override
    public int getSdkCode() {
        return 3277;
    }

    /**
     * Same pre-init guard as registration: nothing is removed while mainContext is null.
     */
    @Override
    public void removeBannerListener(String placementId) {
        if (mainContext == null) {
            return;
        }
        mainContext.removeBannerShowListener(placementId);
    }

    @Override
    public void removeNativeListener(String placementId) {
        if (mainContext == null) {
            return;
        }
        mainContext.removeTemplateNativeListener(placementId);
    }

    public void checkPlacementType(final String placementId0) {
        String placementId = RCConfigManager.getInstance().getRealSSPPlacementId(placementId0);
        int adType = AdPlacementManager.getInstance().getPlacement(placementId).getAdType();
    }
}
