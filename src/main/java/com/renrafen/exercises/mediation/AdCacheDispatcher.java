/*
 * Entry point for caching and showing mediated ads by placement id. Each call first reads the
 * placement's policy code from MediationConfigCache and forwards to AdShowController only when
 * that code is exactly 2.0.0; any other code, including null, reports error -1 with server params
 * error to the listener, or makes isAvailable return false. The two show methods also require a
 * default context in ContextProxy and otherwise report -1 with system error.
 */
package com.renrafen.exercises.mediation;

import com.renrafen.exercises.ads.MainContext;
import com.renrafen.exercises.core.proxy.ContextProxy;
import com.renrafen.exercises.crazycache.config.MediationConfigCache;
import com.renrafen.exercises.debug.NoxLog;
import com.renrafen.exercises.export.entity.AdSize;
import com.renrafen.exercises.export.listener.OnAdCacheStartListener;
import com.renrafen.exercises.export.listener.OnInterstitialShowListener;
import com.renrafen.exercises.export.listener.OnRewardedVideoShowListener;

/**
 * 统一由此类对外提供服务
 */
public class AdCacheDispatcher {
    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static AdCacheDispatcher instance;

    public static AdCacheDispatcher getInstance() {
        if (instance == null) {
            instance = new AdCacheDispatcher();
        }
        return instance;
    }

    private void notifyServerParamError(OnAdCacheStartListener listener) {
        // With a null listener the error is not reported anywhere.
        if (listener == null) return;
        listener.startFailed(-1, "server params error");
    }

    /**
     * noxmobi
     *
     * @param cacheCount 缓存数
     * @param adSize     广告尺寸
     * @param placement  广告位ID
     * @param listener   缓存请求监听器
     */
    public void startCache(int cacheCount, final AdSize adSize, final String placement, final OnAdCacheStartListener listener) {
        String policyCode = MediationConfigCache.getInstance().getPolicyCode(placement);
        // Calling equals on the literal lets a null policy code for an unknown placement fall to
        // the error branch instead of throwing.
        if ("2.0.0".equals(policyCode)) {
            AdShowController.getInstance().startCache(cacheCount, adSize, placement, listener);
        } else {
            notifyServerParamError(listener);
        }
    }

    /**
     * Here retryCount is forwarded in third position to a different startCache overload that takes
     * the size first.
     */
    public void startCacheWithCount(final AdSize adSize, final String placement, final int retryCount, final OnAdCacheStartListener listener) {
        String policyCode = MediationConfigCache.getInstance().getPolicyCode(placement);
        if ("2.0.0".equals(policyCode)) {
            AdShowController.getInstance().startCache(adSize, placement, retryCount, listener);
        } else {
            notifyServerParamError(listener);
        }
    }

    public void startCacheByPid(final String placement, final OnAdCacheStartListener listener) {
        String policyCode = MediationConfigCache.getInstance().getPolicyCode(placement);
        if ("2.0.0".equals(policyCode)) {
            // Uses AdShowController.startCacheDefault, which takes no size or count.
            AdShowController.getInstance().startCacheDefault(placement, listener);
        } else {
            notifyServerParamError(listener);
        }
    }

    public void showInterstitial(String placement, OnInterstitialShowListener listener) {
        // The default context is only checked for null here; when it is missing, no policy lookup
        // happens and the listener gets -1 with system error.
        MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();
        if (mainContext == null) {
            if (listener != null) {
                listener.onInterstitialError(-1, "system error");
            }
            return;
        }
        String policyCode = MediationConfigCache.getInstance().getPolicyCode(placement);
        if ("2.0.0".equals(policyCode)) {
            AdShowController.getInstance().showInterstitial(placement, listener);
        } else {
            if (listener != null) {
                // Interstitial errors go to onInterstitialError rather than to a start-failure
                // callback, with the same -1 code.
                listener.onInterstitialError(-1, "server params error");
            }
        }
    }

    public void showRewardedVideo(String placement, OnRewardedVideoShowListener listener) {
        MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();
        if (mainContext == null) {
            if (listener != null) {
                listener.onRewardedVideoError(-1, "system error");
            }
            return;
        }
        String policyCode = MediationConfigCache.getInstance().getPolicyCode(placement);
        if ("2.0.0".equals(policyCode)) {
            AdShowController.getInstance().showRewardedVideo(placement, listener);
        } else {
            if (listener != null) {
                listener.onRewardedVideoError(-1, "server params error");
            }
        }
    }

    public boolean isAvailable(String placement) {
        // Defaults to false, so a placement with any policy code other than 2.0.0 is reported
        // unavailable without asking AdShowController; the result is logged through NoxLog.logSdk,
        // which writes only when the SDK log setting is ON.
        boolean available = false;
        String policyCode = MediationConfigCache.getInstance().getPolicyCode(placement);
        if ("2.0.0".equals(policyCode)) {
            available = AdShowController.getInstance().isAdReady(placement);
        }
        NoxLog.logSdk("VersionPolicyDispatcherwork for pid:" + placement + ",noxmobi has available:" + available);
        return available;
    }

    public void preloadCache(final String placement, final OnAdCacheStartListener listener) {
        String policyCode = MediationConfigCache.getInstance().getPolicyCode(placement);
        if ("2.0.0".equals(policyCode)) {
            // Differs from startCacheByPid only in calling startCacheDefault2 instead of
            // startCacheDefault.
            AdShowController.getInstance().startCacheDefault2(placement, listener);
        } else {
            notifyServerParamError(listener);
        }
    }
}
