package com.renrafen.exercises;

import android.content.Context;

import com.renrafen.exercises.ads.configration.NoxmobiOptions;
import com.renrafen.exercises.ads.entity.NoxAd;
import com.renrafen.exercises.ads.listener.OnAdClickOpenListener;
import com.renrafen.exercises.export.listener.OnBannerShowListener;
import com.renrafen.exercises.export.listener.OnInterstitialShowListener;
import com.renrafen.exercises.export.listener.OnNativeShowListener;
import com.renrafen.exercises.export.listener.OnRewardedVideoShowListener;
import com.renrafen.exercises.export.listener.OnWaitListener;

/*
 SDK init
 */
public class Noxmobi {

    /**
     * agent is static and only init assigns it, so all callers share it. Until init runs, every
     * forwarding method below returns early with no effect, false, 0 or "".
     */
    private static volatile AdsSdk agent;
    private static volatile Noxmobi instance;
    private NoxmobiOptions options;

    /**
     * Double-checked locking: the volatile field lets other threads see a fully constructed
     * instance without taking the lock on every call.
     */
    public static Noxmobi getInstance() {
        if (instance == null) {
            synchronized (Noxmobi.class) {
                if (instance == null) {
                    instance = new Noxmobi();
                }
            }
        }
        return instance;
    }

    /**
     * using ad track when user click ad.
     * <p>
     *
     * @param ad aiad ad
     * @see NoxAd
     */
    public void adClick(NoxAd ad) {
        if (agent == null) {
            return;
        }
        agent.reportAdClick(ad);
    }

    /**
     * using ad track when user click ad.
     * <p>
     *
     * @param ad aiad ad
     * @see NoxAd
     */
    public void adClick(NoxAd ad, OnAdClickOpenListener l) {
        if (agent == null) {
            return;
        }
        agent.reportAdClickOpen(ad, l);
    }

    /**
     * using ad track when ad showed.
     * <p>
     *
     * @param ad aiad ad
     * @see NoxAd
     */
    public void adImpression(NoxAd ad) {
        if (agent == null) {
            return;
        }
        agent.reportAdShown(ad);
    }

    /**
     * Forwards to release on the agent. Any exception is printed and not rethrown.
     */
    public void checkAndUpdateAd() {
        try {
            if (agent == null) {
                return;
            }
            agent.release();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearFixedDataForFeed(String placementId) {
        if (agent == null) {
            return;
        }
        agent.cancelRequest(placementId);
    }

    public void destory(String placementId) {
        if (agent == null) {
            return;
        }
        agent.checkPlacement(placementId);
    }

    /**
     * Returns null until init has been called.
     */
    @Deprecated
    public AdsSdk getAiadmobiAgent() {
        return agent;
    }

    public NoxmobiOptions getNoxmobiOptions() {
        // When no options were set, a new default object is built on every call and not stored.
        // Changes made to the returned object are therefore lost.
        return options == null ? new NoxmobiOptions.Builder().build() : options;
    }

    /**
     * get SDK version code
     */
    public int getSDKVersionCode() {
        // Returns 0 both before init and when the agent throws, so callers cannot tell the two
        // cases apart.
        int code = 0;
        try {
            if (agent == null) {
                return 0;
            }
            code = agent.getSdkCode();
        } catch (Exception e) {

        }
        return code;
    }

    /**
     * get SDK version name
     */
    public String getSDKVersionName() {
        // Returns "" both before init and when the agent throws.
        String name = "";
        try {
            if (agent == null) {
                return "";
            }
            name = agent.getVersion();
        } catch (Exception e) {

        }
        return name;
    }

    /**
     * check if the ads list has available ad to show.
     */
    public boolean hasAvailableAdSource(String placementId) {
        if (agent == null) {
            return false;
        }
        return agent.hasAvailableAd2(placementId);
    }

    /**
     * Each call replaces the shared agent with the one AdsSdkImpl returns for this Context and
     * then calls init2 on it. Any Context is accepted.
     */
    public void init(Context activity, String appid, String secretKey) {
        agent = AdsSdkImpl.getInstance(activity);
        agent.init2(appid, secretKey);
    }

    public boolean isSDKAvailable() {
        if (agent == null) {
            return false;
        }
        return agent.isInitialized();
    }

    /**
     * keep attention to banner ad if show on screen.
     */
    public void registerBannerShowListener(String placementId, OnBannerShowListener l) {
        try {
            if (agent == null) {
                return;
            }
            agent.registerBannerListener(placementId, l);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * register the real event of ad show if is the type template native.
     */
    public void registerTemplateNativeStateListener(String placemntId, OnNativeShowListener l) {
        try {
            if (agent == null) {
                return;
            }
            agent.registerNativeListener(placemntId, l);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * remove the banner ad if show on screen listener.
     */
    public void removeBannerShowListener(String placementId) {
        try {
            if (agent == null) {
                return;
            }
            agent.removeBannerListener(placementId);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * remove the real event of ad show if is the type template native.
     */
    public void removeTemplateNativeListener(String placemntId) {
        try {
            if (agent == null) {
                return;
            }
            agent.removeNativeListener(placemntId);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * remove waiting for available ad event.
     */
    public void removeWaitAdCacheListener(String placementId) {
        try {
            if (agent == null) {
                return;
            }
            agent.cancelWait(placementId);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setNoxmobiOptions(NoxmobiOptions options) {
        this.options = options;
    }

    /**
     * support server callback of the reward.
     */
    public void setServerCallbackEnable(boolean isSupport, String placementId) {
        if (agent == null) {
            return;
        }
        agent.setRewardedCallbackSupport(isSupport, placementId);
    }

    /**
     * set test host to test.
     */
    @Deprecated
    public void setTestHost(boolean isTest) {
        try {
            if (agent == null) {
                return;
            }
            agent.useTestEnvironment(isTest);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * show interstitial ad which in the cached ads list.
     */
    public void showInterstitialAd(String placementId, OnInterstitialShowListener l) {
        if (agent == null) {
            return;
        }
        agent.showInterstitial2(placementId, l);
    }

    /**
     * show rewarded video ad which in the cached ads list.
     */
    public void showRewardedVideoAd(String placementId, OnRewardedVideoShowListener l) {
        if (agent == null) {
            return;
        }
        agent.showRewardedVideo(placementId, l);
    }

    /**
     * waiting for available ad list.
     */
    public void waitAdCacheForSuccess(String placementId, OnWaitListener l) {
        if (agent == null) {
            return;
        }
        agent.waitForAd(placementId, l);
    }
}
