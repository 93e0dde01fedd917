/*
 * Starts loading interstitial and rewarded video ads through the adapter registered for an ad
 * unit's source. Each load method checks its inputs, looks the adapter up in the AdUnitManager
 * singleton, logs a start action, then initialises the adapter and starts its load. One source
 * name waits for an init callback before loading, while every other adapter is initialised and
 * loaded in the same call. The private helpers wrap the caller's listener: a successful load is
 * logged before it is forwarded, and a failure is forwarded with its code and message unchanged.
 */
package com.renrafen.exercises.ads.mediation;

import com.renrafen.exercises.ads.MainContext;
import com.renrafen.exercises.ads.configration.AdUnitManager;
import com.renrafen.exercises.ads.entity.InterstitialAd;
import com.renrafen.exercises.ads.entity.RewardedVideoAd;
import com.renrafen.exercises.ads.listener.OnInterstitialLoadListener;
import com.renrafen.exercises.ads.listener.OnRewardedVideoLoadListener;
import com.renrafen.exercises.core.Logger;
import com.renrafen.exercises.entity.AdUnitEntity;
import com.renrafen.exercises.entity.PlacementEntity;
import com.renrafen.exercises.export.AdSource;
import com.renrafen.exercises.export.listener.OnVideoPlacementAvailableListener;
import com.renrafen.exercises.log.mediationlog.MediationActionLog;

/**
 * @description 广告源sdk接口调用代理
 */
public class AdapterInvokeProxy {
	private static final String TAG = "AdapterInvokeProxy";
	private static AdapterInvokeProxy instance;

	/**
	 * Creates the instance on first use and returns the same object on every later call; the proxy
	 * keeps no per-call state, so every load gets its values only through parameters and captured
	 * finals.
	 */
	public static AdapterInvokeProxy getInstance() {
		if (instance == null) {
			instance = new AdapterInvokeProxy();
		}
		return instance;
	}

	/**
	 * load 插屏广告
	 *
	 * @param placementEntity
	 * @param adUnitEntity
	 * @param interstitialLoadListener
	 */
	public void loadInterstitialAd(final MainContext context, final PlacementEntity placementEntity, AdUnitEntity adUnitEntity, final OnInterstitialLoadListener interstitialLoadListener) {

		// Every early failure reports error code -1, so callers can tell the causes apart only by
		// the message text, here "params is null".
		if (adUnitEntity == null || placementEntity == null) {
			if (interstitialLoadListener != null) {
				interstitialLoadListener.onInterstitialLoadFailed(-1, "params is null");
			}
			return;
		}

		String adapterName = adUnitEntity.getAdSource();
		// The adapter is chosen by the ad unit's source name; a null result ends the load before
		// any action is logged.
		final AbstractAdapter adAdapter = AdUnitManager.getInstance().getAvailableAdapter(adapterName);

		if (adAdapter == null) {
			if (interstitialLoadListener != null) {
				interstitialLoadListener.onInterstitialLoadFailed(-1, "adapter is null");
			}
			return;
		}

		//上报开始加载日志
		final String placementId = placementEntity.getPlacementId();
		// These values are read once into finals so the callbacks, which may run after this method
		// returns, log and restore the same ids that the start action used.
		final String sourceId = adUnitEntity.getSourceId();
		final String appId = adUnitEntity.getNetworkAppId();
		final String bidRequestId = placementEntity.getBidRequestId();
		final String sessionId = placementEntity.getConfigSessionId();

		MediationActionLog.getInstance().mediationActionLog(3000,
				AdSource.getAdSourceFlag(adapterName), placementId, sourceId, appId, bidRequestId, sessionId);

		Logger.logWarn(TAG, "loadInterstitial loadAd---adapter:" + adAdapter.getAdapterName() + "----placementId：" +
				placementId + "---sourceId:" + adUnitEntity.getSourceId());

		//开始初始化及加载逻辑
		try {
			// Only this source name is initialised with a result callback, and its load starts
			// from onInitSuccess; if init fails, the caller gets -1 "init failed" and no load is
			// attempted.
			if ("Vungle".equals(adapterName)) {
				adAdapter.initAdapterForResult(placementId, context, adUnitEntity, new OnAdapterInitListener() {
					@Override
					public void onInitSuccess() {
						// Writes back the bid request and session ids read before init, so the
						// entity holds the values that were logged even if they changed while init
						// was pending.
						placementEntity.setBidRequestId(bidRequestId);
						placementEntity.setConfigSessionId(sessionId);
						loadAdapterInterstitialAd(adAdapter, adUnitEntity, placementEntity, adapterName, placementId, sourceId, appId, bidRequestId, sessionId, interstitialLoadListener);
					}

					@Override
					public void onInitFailed() {
						//回调加载失败
						if (interstitialLoadListener != null) {
							interstitialLoadListener.onInterstitialLoadFailed(-1, "init failed");
						}
					}
				});
			} else {
				// Other adapters are initialised without a listener and loaded right away, without
				// waiting for init to report a result.
				adAdapter.initAdapter(placementId, context, adUnitEntity, null);
				loadAdapterInterstitialAd(adAdapter, adUnitEntity, placementEntity, adapterName, placementId, sourceId, appId, bidRequestId, sessionId, interstitialLoadListener);
			}
		} catch (Exception | Error e) {
			// Catches both exceptions and errors thrown while this call is on the stack and turns
			// them into -1 "adapter exception"; anything thrown later from an asynchronous
			// callback is not caught here.
			e.printStackTrace();
			//回调加载失败
			if (interstitialLoadListener != null) {
				interstitialLoadListener.onInterstitialLoadFailed(-1, "adapter exception");
			}
		}
	}

	private void loadAdapterInterstitialAd(AbstractAdapter adAdapter, AdUnitEntity adUnitEntity, PlacementEntity placementEntity, String adapterName, String placementId, String sourceId, String appId, String bidRequestId, String sessionId, OnInterstitialLoadListener interstitialLoadListener) {
		// Passes null as the second argument and wraps the caller's listener. On success it logs
		// action 3001 with the same ids as the start action, then forwards the ad; on failure it
		// forwards the code and message as received and logs no action.
		adAdapter.loadAdapterInterstitialAd(adUnitEntity, null, placementEntity, new OnInterstitialLoadListener() {
			@Override
			public void onInterstitialLoadSuccess(InterstitialAd interstitialAd) {

				Logger.logWarn(TAG, "loadInterstitial load  success");

				//上报获取ad返回成功日志
				MediationActionLog.getInstance().mediationActionLog(3001,
						AdSource.getAdSourceFlag(adapterName), placementId, sourceId, appId, bidRequestId, sessionId);

				//回调load成功
				if (interstitialLoadListener != null) {
					interstitialLoadListener.onInterstitialLoadSuccess(interstitialAd);
				}
			}

			@Override
			public void onInterstitialLoadFailed(int errorCode, String errorMsg) {
				Logger.logWarn(TAG, "loadInterstitial load  failed");

				//回调load失败
				if (interstitialLoadListener != null) {
					interstitialLoadListener.onInterstitialLoadFailed(errorCode, errorMsg);
				}
			}
		});
	}


	public void showInterstitialAd() {

	}


	/**
	 * Follows the same steps as loadInterstitialAd, with two differences: the deferred path does
	 * not write the ids back to the placement entity, and the other adapters get a listener that
	 * only logs placement availability.
	 */
	public void loadRewardedVideoAd(final MainContext context, final PlacementEntity placementEntity, AdUnitEntity adUnitEntity, final OnRewardedVideoLoadListener rewardedVideoLoadListener) {

		if (adUnitEntity == null || placementEntity == null) {
			if (rewardedVideoLoadListener != null) {
				rewardedVideoLoadListener.onLoadFailed(-1, "params is null");
			}
			return;
		}

		String adapterName = adUnitEntity.getAdSource();

		final AbstractAdapter adAdapter = AdUnitManager.getInstance().getAvailableAdapter(adapterName);

		if (adAdapter == null) {
			if (rewardedVideoLoadListener != null) {
				rewardedVideoLoadListener.onLoadFailed(-1, "adapter is null");
			}
			return;
		}

		//上报开始加载日志
		final String placementId = placementEntity.getPlacementId();
		final String sourceId = adUnitEntity.getSourceId();
		final String appId = adUnitEntity.getNetworkAppId();
		final String bidRequestId = placementEntity.getBidRequestId();
		final String sessionId = placementEntity.getConfigSessionId();

		MediationActionLog.getInstance().mediationActionLog(3000,
				AdSource.getAdSourceFlag(adapterName), placementId, sourceId, appId, bidRequestId, sessionId);

		//开始初始化及加载逻辑
		try {
			if ("Vungle".equals(adapterName)) {
				adAdapter.initAdapterForResult(placementId, context, adUnitEntity, new OnAdapterInitListener() {
					@Override
					public void onInitSuccess() {
						loadAdapterRewardedVideoAd(adAdapter, adUnitEntity, placementEntity, adapterName, placementId, sourceId, appId, bidRequestId, sessionId, rewardedVideoLoadListener);
					}

					@Override
					public void onInitFailed() {
						//回调加载失败
						if (rewardedVideoLoadListener != null) {
							rewardedVideoLoadListener.onLoadFailed(-1, "init failed");
						}
					}
				});
			} else {
				// This availability listener only writes a log line; it does not affect whether or
				// when the load below runs.
				adAdapter.initAdapter(placementId, context, adUnitEntity, new OnVideoPlacementAvailableListener() {
					@Override
					public void onVideoPlacementAvailableListener(String placementId, boolean isAvailable) {
						Logger.logWarn(TAG, "rewarded onVideoPlacementAvailableListener---placementId:" + placementId + "---isAvailable:" + isAvailable);
					}
				});
				loadAdapterRewardedVideoAd(adAdapter, adUnitEntity, placementEntity, adapterName, placementId, sourceId, appId, bidRequestId, sessionId, rewardedVideoLoadListener);
			}
		} catch (Exception | Error e) {
			e.printStackTrace();
			//回调加载失败
			if (rewardedVideoLoadListener != null) {
				rewardedVideoLoadListener.onLoadFailed(-1, "adapter exception");
			}
		}
	}

	private void loadAdapterRewardedVideoAd(AbstractAdapter adAdapter, AdUnitEntity adUnitEntity, PlacementEntity placementEntity, String adapterName, String placementId, String sourceId, String appId, String bidRequestId, String sessionId, OnRewardedVideoLoadListener rewardedVideoLoadListener) {
		// Works like loadAdapterInterstitialAd: success logs action 3001 and then forwards the
		// RewardedVideoAd, and failure is forwarded unchanged without an action log.
		adAdapter.loadAdapterRewardedVideo(adUnitEntity, null, placementEntity, new OnRewardedVideoLoadListener() {
			@Override
			public void onLoadSuccess(RewardedVideoAd rewardedVideoAd) {

				//上报获取ad返回成功日志
				MediationActionLog.getInstance().mediationActionLog(3001,
						AdSource.getAdSourceFlag(adapterName), placementId, sourceId, appId, bidRequestId, sessionId);

				//回调load成功
				if (rewardedVideoLoadListener != null) {
					rewardedVideoLoadListener.onLoadSuccess(rewardedVideoAd);
				}
			}

			@Override
			public void onLoadFailed(int errorCode, String errorMsg) {

				//回调load失败
				if (rewardedVideoLoadListener != null) {
					rewardedVideoLoadListener.onLoadFailed(errorCode, errorMsg);
				}
			}
		});
	}


	public void showRewardedVideoAd() {

	}

}
