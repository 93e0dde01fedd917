/*
 * Shows a loaded interstitial or rewarded video ad by finding the adapter registered for the ad's
 * network source name. Bad input or a missing adapter is reported through the caller's listener
 * with code -1 instead of throwing. Otherwise the adapter gets a wrapping listener whose callbacks
 * first do the bookkeeping and then forward to the caller's listener when one is given. The
 * bookkeeping covers action and Firebase logging, click recording in SdkLimitManager, raising the
 * placement frequency on interstitial close, and the server callback on reward.
 */
package com.renrafen.exercises.mediation;

import android.content.Context;
import android.text.TextUtils;

import com.renrafen.exercises.ads.MainContext;
import com.renrafen.exercises.ads.configration.AdPlacementManager;
import com.renrafen.exercises.ads.configration.AdUnitManager;
import com.renrafen.exercises.ads.entity.InterstitialAd;
import com.renrafen.exercises.ads.entity.RewardedVideoAd;
import com.renrafen.exercises.ads.mediation.AbstractAdapter;
import com.renrafen.exercises.ads.mediation.OnAdapterVideoShowListener;
import com.renrafen.exercises.ads.rewarded.RewardedContext;
import com.renrafen.exercises.core.proxy.ContextProxy;
import com.renrafen.exercises.export.AdSource;
import com.renrafen.exercises.export.listener.OnInterstitialShowListener;
import com.renrafen.exercises.export.listener.OnRewardedVideoShowListener;
import com.renrafen.exercises.log.mediationlog.MediationActionLog;
import com.renrafen.exercises.other.FirebaseLog;
import com.renrafen.exercises.SdkLimitManager;

public class AdShower {

    private static AdShower instance;

    /**
     * Lazily creates the single instance on first call with a plain null check.
     */
    public static AdShower getInstance() {
        if (instance == null) {
            instance = new AdShower();
        }
        return instance;
    }

    /**
     * Shows an interstitial ad through the adapter of its network.
     *
     * @param interstitialAd The instance of interstitial ad.
     * @param listener The listener object of callback.
     */
    public void showInterstitialAd(InterstitialAd interstitialAd, final OnInterstitialShowListener listener) {
        // Each early failure uses code -1 with its own message, and no show event is logged before
        // these checks pass.
        if (interstitialAd == null) {
            if (listener != null) {
                listener.onInterstitialError(-1, "ad source error");
            }
            return;
        }

        final String networkSourceName = interstitialAd.getNetworkSourceName();
        // Only the network name is required on this path; unlike the rewarded path, an empty
        // placement id is not rejected here.
        if (TextUtils.isEmpty(networkSourceName)) {
            if (listener != null) {
                listener.onInterstitialError(-1, "ad params error");
            }
            return;
        }

        // The adapter is looked up by network source name. Without one, the caller gets "not found
        // adapter" and the adapter is never called.
        AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter(networkSourceName);
        if (adapter == null) {
            if(listener != null){
                listener.onInterstitialError(-1, "not found adapter");
            }
            return;
        }
        // These ids are read once and captured by the callbacks, so impression and click logs
        // carry the values the ad had when the show started.
        final String placementId = interstitialAd.getPlacementId();
        final String adSourceId = interstitialAd.getSourceId();
        final String appId = interstitialAd.getAppId();
        final String bidRequestId = interstitialAd.getBidRequestId();
        final String sessionId = interstitialAd.getSessionId();
        // The priority is computed once before showing, so the show-start event and the later show
        // event report the same number.
        final int adPriority = AdRequestExecutor.getInstance().countAds(placementId);

        // The show-start event is logged before the adapter is called, so it is recorded even when
        // the adapter call throws.
        FirebaseLog.getInstance().trackSDKShowStartEvent(placementId, adSourceId, appId, networkSourceName, adPriority);
        try {
            adapter.showAdapterInterstitialAd(interstitialAd, new com.renrafen.exercises.ads.listener.OnInterstitialShowListener() {
                @Override
                public void onInterstitialImpression() {
                    //Record presentation success of third-party ads.
                    MediationActionLog.getInstance().mediationActionLog(3002,
                            AdSource.getAdSourceFlag(networkSourceName), placementId, adSourceId, appId, bidRequestId, sessionId);
                    // The Firebase show event is sent only on impression, not when the show
                    // starts.
                    FirebaseLog.getInstance().trackSDKShowEvent(placementId, adSourceId, appId, networkSourceName, adPriority);
                    if (listener != null) {
                        listener.onInterstitialImpression();
                    }
                }

                @Override
                public void onInterstitialClick() {
                    //Record Third-party advertising clicks.
                    MediationActionLog.getInstance().mediationActionLog(3003,
                            AdSource.getAdSourceFlag(networkSourceName), placementId, adSourceId, appId, bidRequestId, sessionId);
                    if (listener != null) {
                        listener.onInterstitialClick();
                    }

                    // These locals shadow the captured values and are re-read from the ad at click
                    // time for the click bookkeeping below.
                    final String placementId = interstitialAd.getPlacementId();
                    final String adSourceId = interstitialAd.getSourceId();
                    final String appId = interstitialAd.getAppId();
                    final String networkSourceName = interstitialAd.getNetworkSourceName();

                    // Each click is recorded per placement and network source with SdkLimitManager
                    // before the Firebase click event.
                    SdkLimitManager.getInstance().recordClick(placementId, networkSourceName);
                    FirebaseLog.getInstance().trackSDKClickEvent(placementId, adSourceId, appId, networkSourceName);
                }

                @Override
                public void onInterstitialClose() {
                    //Increase the show frequency of the placement.
                    MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();
                    // The placement frequency is raised only when a default MainContext exists.
                    // The caller's close callback fires either way.
                    if (mainContext != null) {
                        final Context context = mainContext.getContext();
                        AdPlacementManager.getInstance().increaseFrequency(context, placementId);
                    }

                    if (listener != null) {
                        listener.onInterstitialClose();
                    }
                }

                // Show errors from the adapter are logged to FirebaseLog and then forwarded; no
                // MediationActionLog entry is written for them.
                @Override
                public void onInterstitialError(int errorCode, String errorMsg) {
                    //Record Third-party ad presentation failure.
                    FirebaseLog.getInstance().trackUnityAdsShowError(placementId, interstitialAd.getNetworkSourceName(),
                            errorCode, errorMsg);
                    if (listener != null) {
                        listener.onInterstitialError(errorCode, errorMsg);
                    }
                }
            });
        } catch (Exception | Error e) {
            // Both Exception and Error thrown by the adapter's show call end here and reach the
            // caller as a -1 "Adapter Exception" error instead of propagating.
            e.printStackTrace();
            if (listener != null) {
                listener.onInterstitialError(-1, "Adapter Exception");
            }
        }
    }

    /**
     * Shows a rewarded video ad through the adapter of its network.
     *
     * @param rewardedVideoAd The instance of rewarded video ad.
     * @param listener The listener object of callback.
     */
    public void showRewardedVideoAd(RewardedVideoAd rewardedVideoAd, final OnRewardedVideoShowListener listener) {
        // A null ad is reported as "ad source error", the same as on the interstitial path.
        if (rewardedVideoAd == null) {
            if (listener != null) {
                listener.onRewardedVideoError(-1, "ad source error");
            }
            return;
        }
        final String placementId = rewardedVideoAd.getPlacementId();
        final String networkSourceName = rewardedVideoAd.getNetworkSourceName();

        // The rewarded path needs both a placement id and a network name before looking for an
        // adapter.
        if (TextUtils.isEmpty(placementId) || TextUtils.isEmpty(networkSourceName)) {
            if (listener != null) {
                listener.onRewardedVideoError(-1, "ad params error");
            }
            return;
        }

        AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter(networkSourceName);
        if (adapter == null){
            if (listener != null) {
                listener.onRewardedVideoError(-1, "not found adapter");
            }
            return;
        }

        final String adSourceId = rewardedVideoAd.getSourceId();
        final String appId = rewardedVideoAd.getAppId();
        final String bidRequestId = rewardedVideoAd.getBidRequestId();
        final String sessionId = rewardedVideoAd.getSessionId();
        // The priority is computed once, as on the interstitial path, and shared by the show-start
        // and show events.
        final int adPriority = AdRequestExecutor.getInstance().countAds(placementId);

        FirebaseLog.getInstance().trackSDKShowStartEvent(placementId, adSourceId, appId, networkSourceName, adPriority);

        try {
            adapter.showAdapterRewardedVideo(rewardedVideoAd, new OnAdapterVideoShowListener() {
                @Override
                public void onVideoStart() {
                    // Video start plays the role of the interstitial impression: it writes the
                    // same action log and Firebase show event before forwarding.
                    MediationActionLog.getInstance().mediationActionLog(3002,
                            AdSource.getAdSourceFlag(networkSourceName), placementId, adSourceId, appId, bidRequestId, sessionId);
                    FirebaseLog.getInstance().trackSDKShowEvent(placementId, adSourceId, appId, networkSourceName, adPriority);
                    if (listener != null) {
                        listener.onRewardedVideoStart();
                    }
                }

                @Override
                public void onVideoClick() {
                    MediationActionLog.getInstance().mediationActionLog(3003,
                            AdSource.getAdSourceFlag(networkSourceName), placementId, adSourceId, appId, bidRequestId, sessionId);
                    if (listener != null) {
                        listener.onRewardedVideoClick();
                    }

                    final String placementId = rewardedVideoAd.getPlacementId();
                    final String adSourceId = rewardedVideoAd.getSourceId();
                    final String appId = rewardedVideoAd.getAppId();
                    final String networkSourceName = rewardedVideoAd.getNetworkSourceName();

                    SdkLimitManager.getInstance().recordClick(placementId, networkSourceName);
                    FirebaseLog.getInstance().trackSDKClickEvent(placementId, adSourceId, appId, networkSourceName);
                }

                @Override
                public void onVideoClose() {
                    // Unlike interstitial close, this close does not raise the placement
                    // frequency; it only forwards.
                    if (listener != null) {
                        listener.onRewardedVideoClose();
                    }
                }

                @Override
                public void onVideoError(int errorCode, String errorMsg) {
                    // Video errors are forwarded without any Firebase or action logging.
                    if (listener != null) {
                        listener.onRewardedVideoError(errorCode, errorMsg);
                    }
                }

                @Override
                public void onVideoFinish() {
                    if (listener != null) {
                        listener.onRewardedVideoFinish();
                    }
                }

                @Override
                public void onVideoPlaying() {
                    if (listener != null) {
                        listener.onRewardedVideoPlaying();
                    }
                }

                @Override
                public void onVideoRewarded(String adName, String key) {

                    /*
                      Client rewarded ad callback triggers server.
                     */
                    RewardedContext rewardedContext = (RewardedContext) ContextProxy.getNoxContext("aiad_rewarded_context");
                    // The server callback gets the adapter's key only when a rewarded context is
                    // registered under that name, and it runs before the caller's reward callback.
                    // The caller receives only adName.
                    if (rewardedContext != null) {
                        rewardedContext.invokeServerCallback(key);
                    }
                    if (listener != null) {
                        listener.onRewardedVideoRewarded(adName);
                    }
                }
            });
        } catch (Exception | Error e) {
            // Same catch-all as the interstitial path: an adapter failure becomes a -1 "Adapter
            // Exception" error on the listener.
            e.printStackTrace();
            if (listener != null) {
                listener.onRewardedVideoError(-1, "Adapter Exception");
            }
        }
    }

}
