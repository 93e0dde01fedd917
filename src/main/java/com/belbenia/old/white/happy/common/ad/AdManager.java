/*
 * Runs ads in the ad process through a lazily created singleton. initAds starts the ad SDK with
 * the app token and key, registers the open-screen ad with its callback and a show check, and then
 * preloads. preloadAds starts fetching the interstitial, rewarded video and large banner
 * placements, and it is called again whenever a show finds nothing cached or a shown ad closes, so
 * the cache keeps refilling. The rewarded path reports availability and rewards to the main
 * process through AdsProcessClient's remote service, so that service must already be set for
 * results to arrive.
 */
package com.belbenia.old.white.happy.common.ad;

import android.app.Activity;
import android.os.RemoteException;
import android.text.TextUtils;

import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.common.utils.Logger;
import com.renrafen.exercises.AppOpenAds;
import com.renrafen.exercises.Noxmobi;
import com.renrafen.exercises.NoxmobiAdFetcher;
import com.renrafen.exercises.export.entity.AdSize;
import com.renrafen.exercises.export.listener.OnInterstitialShowListener;

import java.util.HashSet;

public class AdManager {
	// Noxmobi app credentials and placements (placeholders, like the result banner's id)
	public static final String NOX_APP_TOKEN = "YOUR_NOX_APP_TOKEN";
	public static final String NOX_APP_KEY = "YOUR_NOX_APP_KEY";
	public static final String INTERSTITIAL_PLACEMENT_ID = "YOUR_INTERSTITIAL_PLACEMENT_ID";
	public static final String REWARDED_PLACEMENT_ID = "YOUR_REWARDED_PLACEMENT_ID";
	public static final String BANNER_PLACEMENT_ID = "YOUR_BANNER_PLACEMENT_ID";
	public static final String OPEN_SCREEN_PLACEMENT_ID = "YOUR_OPEN_SCREEN_PLACEMENT_ID";
	/**
	 * Volatile so that a thread reading a non-null instance also sees the fields the constructor
	 * set.
	 */
	private volatile static AdManager instance = null;
	private boolean adEnabledFlag;
	private boolean adLoadedFlag;
	private boolean adShownFlag;
	private boolean adClickedFlag;
	private HashSet<String> adKeys;
	/**
	 * Double-checked locking: the unlocked null test avoids the lock once the manager exists, and
	 * the second test inside the lock stops two threads that both saw null from building two
	 * managers.
	 */
	public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }
	
	private AdManager() {
		adKeys = new HashSet<>();
	}
	
	/**
	 * Adding a key already present leaves a single entry, and removing an absent key changes
	 * nothing.
	 */
	public void addKey(String key) {
		adKeys.add(key);
	}
	
	public void removeKey(String key) {
		adKeys.remove(key);
	}
	public boolean hasKey(String key) {
		return adKeys.contains(key);
	}
	

	public boolean isShownFlag() {
		return adShownFlag;
	}

	public void clearKeys() {
		adKeys.clear();
	}

	public void resetFlags() {
		adEnabledFlag = false;
		adLoadedFlag = false;
		adShownFlag = false;
		adClickedFlag = false;
	}

	
	public void onAdStart() {
		
	}
	
	public void onAdStop() {
		
	}
	
	public void onAdReady() {
		
	}
	
	public void onAdFailed() {
		
	}

	public void onActivityPaused(Activity activity) {

	}


	/**
	 * 广告进程: 在 NoxAdsInitActivity 中初始化广告SDK(激励视频要用 Activity 展示)、开屏广告并预加载广告
	 */
	public void initAds(Activity activity) {
		// SDK init and open-screen setup run only while the SDK reports itself unavailable, so
		// once it is up, repeat calls only preload.
		if (!Noxmobi.getInstance().isSDKAvailable()) {
			Logger.log("AdManager.initAds: init Noxmobi");
			Noxmobi.getInstance().init(activity, NOX_APP_TOKEN, NOX_APP_KEY);
			// The open-screen ad is bound to the Application, not to this activity, so it outlives
			// the activity passed in.
			AppOpenAds.setup(activity.getApplication(), OPEN_SCREEN_PLACEMENT_ID, new AppOpenAdCallbackImpl(this));
			AppOpenAds.setAppOpenAdsEnable(new AlwaysShowableAdCheck(this));
		}
		preloadAds();
	}

	/**
	 * 广告进程: 预加载插屏、激励视频和结果页banner
	 */
	public void preloadAds() {
		// Each fetch uses a fresh fetcher from build() and a listener that ignores start success
		// and failure, so a failed start surfaces nowhere here.
		NoxmobiAdFetcher.build().startInterstitialAdFetch(INTERSTITIAL_PLACEMENT_ID, new NoopAdCacheStartListener(this));
		NoxmobiAdFetcher.build().startRewardedVideoAdFetch(REWARDED_PLACEMENT_ID, new NoopAdCacheStartListenerB(this));
		// 结果页底部 120dp 的广告区: 320x100 大横幅
		NoxmobiAdFetcher.build().bannerSize(AdSize.LARGE_BANNER).startBannerFetch(BANNER_PLACEMENT_ID, new NoopAdCacheStartListenerC(this));
	}

	public boolean hasRewardedVideo() {
		return Noxmobi.getInstance().hasAvailableAdSource(REWARDED_PLACEMENT_ID);
	}

	/**
	 * 广告进程: 展示插屏广告, scene 为打点名
	 */
	public boolean showInterstitialAd(final String scene) {
		// With nothing cached it starts a refill and returns false at once, so the caller must
		// carry on without an ad.
		if (!Noxmobi.getInstance().hasAvailableAdSource(INTERSTITIAL_PLACEMENT_ID)) {
			preloadAds();
			return false;
		}
		// The scene name is logged when a show is attempted and again with a suffix on impression,
		// e.g. scene "save" logs "save" and then "save_suc".
		AnalyticsLogger.getInstance().logEvent(scene);
		Noxmobi.getInstance().showInterstitialAd(INTERSTITIAL_PLACEMENT_ID, new OnInterstitialShowListener() {
			@Override
			public void onInterstitialError(int code, String msg) {
				Logger.log("showInterstitialAd error " + code + " " + msg);
			}

			@Override
			public void onInterstitialClick() {
			}

			@Override
			public void onInterstitialClose() {
				// Refilling after close means the next call usually finds an interstitial cached.
				preloadAds();
			}

			@Override
			public void onInterstitialImpression() {
				AnalyticsLogger.getInstance().logEvent(scene + "_suc");
			}
		});
		return true;
	}

	/**
	 * 广告进程: 展示激励视频, 获得奖励后通知主进程; adKey 为看广告解锁的素材(贴纸 uid), 奖励后发给主进程下载
	 */
	public boolean showRewardedVideoAd(final String adKey) {
		// Availability is posted to the main process before any show, even when it is false; a
		// null remote or a RemoteException only skips the report.
		boolean hasAd = hasRewardedVideo();
		MainProcess mainProcess = AdsProcessClient.getInstance().getRemoteService();
		try {
			if (mainProcess != null) {
				mainProcess.postHasAdResult(hasAd);
			}
		} catch (RemoteException e) {
		}
		if (!hasAd) {
			preloadAds();
			return false;
		}
		Noxmobi.getInstance().showRewardedVideoAd(REWARDED_PLACEMENT_ID, new EmptyRewardedVideoShowListener() {
			@Override
			public void onRewardedVideoRewarded(String s) {
				// The reward string goes to the main process first, then a non-empty adKey is
				// passed to sendAdKey; a null or empty key skips that second step.
				MainProcess remote = AdsProcessClient.getInstance().getRemoteService();
				try {
					if (remote != null) {
						remote.onRewardedVideoRewarded(s);
					}
				} catch (RemoteException e) {
				}
				if (!TextUtils.isEmpty(adKey)) {
					AdsProcessClient.getInstance().sendAdKey(adKey);
				}
			}

			@Override
			public void onRewardedVideoClose() {
				preloadAds();
			}
		});
		return true;
	}

	/**
	 * 广告进程: 关闭开屏广告并释放广告
	 */
	public void releaseAds() {
		// Closes the open-screen ad, drops the banner's pending cache listener, then asks the SDK
		// to check and update its ads, in that order.
		AppOpenAds.closeAppOpenAds();
		Noxmobi.getInstance().removeWaitAdCacheListener(BANNER_PLACEMENT_ID);
		Noxmobi.getInstance().checkAndUpdateAd();
	}
}
