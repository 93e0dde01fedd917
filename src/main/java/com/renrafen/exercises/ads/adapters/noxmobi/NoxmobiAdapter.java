/*
 * An ad-network adapter that routes native, interstitial and rewarded-video requests to per-format
 * context objects looked up from ContextProxy by string key, and reports a failure to the caller's
 * listener when that context is absent. Interstitial and rewarded loads are wrapped so that each
 * successful result with a non-empty ad id is cached in a map keyed by that id. Availability
 * checks test membership in those maps, and each show call removes the entry whether or not the
 * show could start, so one successful load allows one show. Native ads are passed straight through
 * uncached, and are displayed by NoxmobiCustomNativeViewFiller only for custom views.
 */
package com.renrafen.exercises.ads.adapters.noxmobi;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.renrafen.exercises.ads.configration.AdPlacementManager;
import com.renrafen.exercises.ads.entity.InterstitialAd;
import com.renrafen.exercises.ads.entity.NativeAd;
import com.renrafen.exercises.ads.entity.RewardedVideoAd;
import com.renrafen.exercises.ads.interstitial.InterstitialContext;
import com.renrafen.exercises.ads.listener.OnInterstitialLoadListener;
import com.renrafen.exercises.ads.listener.OnInterstitialShowListener;
import com.renrafen.exercises.ads.listener.OnNativeAdListener;
import com.renrafen.exercises.ads.listener.OnRewardedVideoLoadListener;
import com.renrafen.exercises.ads.mediation.AbstractAdapter;
import com.renrafen.exercises.ads.mediation.OnAdapterVideoShowListener;
import com.renrafen.exercises.ads.mediation.OnNativeLoadListener;
import com.renrafen.exercises.ads.mediation.base.MediationInterstitialAd;
import com.renrafen.exercises.ads.mediation.base.MediationNativeAd;
import com.renrafen.exercises.ads.mediation.base.MediationRewardedVideoAd;
import com.renrafen.exercises.ads.nativead.NativeContext;
import com.renrafen.exercises.ads.nativead.custom.CustomNoxNativeView;
import com.renrafen.exercises.ads.nativead.ui.NoxNativeView;
import com.renrafen.exercises.ads.rewarded.RewardedContext;
import com.renrafen.exercises.core.proxy.ContextProxy;
import com.renrafen.exercises.entity.AdUnitEntity;
import com.renrafen.exercises.export.entity.AdSize;
import com.renrafen.exercises.export.entity.NoxEvent;
import com.renrafen.exercises.export.listener.OnNativeShowListener;
import com.renrafen.exercises.export.listener.OnVideoPlacementAvailableListener;
import com.renrafen.exercises.core.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class NoxmobiAdapter extends AbstractAdapter implements MediationNativeAd, MediationInterstitialAd, MediationRewardedVideoAd {

    /**
     * Interstitials from successful loads, keyed by the id returned from the ad's getAdId; entries
     * are added in the load callback and removed per id by showInterstitialAd.
     */
    private Map<String, InterstitialAd> interstitialAds = new HashMap<>();
    /**
     * Rewarded videos from successful loads, keyed and maintained the same way as the interstitial
     * map, by the rewarded load and show methods.
     */
    private Map<String, RewardedVideoAd> rewardedVideoAds = new HashMap<>();
    private boolean isBannerAvailable = true;

    public NoxmobiAdapter(String id) {
        super(id);
    }

    /**
     * Static factory that builds a new adapter on every call; no instance is shared or cached.
     */
    public static NoxmobiAdapter setupAdapter(String id) {
        return new NoxmobiAdapter(id);
    }

    /**
     * Initialisation only forwards rewarded placement availability to the given listener; nothing
     * is loaded here.
     */
    @Override
    protected void init(Context context, AdUnitEntity adUnitEntity, final OnVideoPlacementAvailableListener listener) {
        registerVideoPlacementAvailable(listener);
    }

    /**
     * Reports every native unit as valid, whatever id is passed.
     */
    @Override
    public boolean isNativeAdValid(String adUnitId) {
        return true;
    }

    @Override
    public void loadNativeAd(Context context, String unitId, String adGroupId, String requestId, AdUnitEntity adUnitEntity, AdSize adSize, final OnNativeLoadListener listener) {
        // With no native context registered, the load fails at once with code -1 and the loader is
        // never called.
        NativeContext nativeNoxContext = (NativeContext) ContextProxy.getNoxContext("aiad_native_context");
        if (nativeNoxContext == null) {
            if (listener != null) {
                listener.onNativeLoadFailed(-1, "params error");
            }
            return;
        }
        // The loader takes a list of unit ids, so the single requested unit is wrapped in a
        // one-element list.
        List<String> unitList = new ArrayList<>();
        unitList.add(unitId);
        nativeNoxContext.loadNativeAd(adSize, unitList, -1, new OnNativeAdListener() {
            @Override
            public void onNativeAdLoadFailed(NoxEvent adError) {
                // Defaults stand in when the error object is null, so the caller's listener always
                // receives a code and a message.
                int code = -1;
                String msg = "native failed";
                if (adError != null) {
                    code = adError.getCode();
                    msg = adError.getMessage();
                }
                if (listener != null) {
                    listener.onNativeLoadFailed(code, msg);
                }
            }

            @Override
            public void onNativeAdLoadSuccess(List<NativeAd> nativeAds) {
                // The ad list is forwarded as is; unlike interstitials and rewarded videos, native
                // ads are not cached by this adapter.
                if (listener != null) {
                    listener.onNativeLoadSuccess(nativeAds);
                }
            }
        });

    }

    @Override
    public String getAdapterVersion() {
        return "3.2.7.7";
    }

    /**
     * Nothing to release, since this adapter keeps no reference to native ads.
     */
    @Override
    public void destroyNativeAd(String adUnitId) {
    }

    /**
     * True only after a load callback cached an ad under this id and before showInterstitialAd
     * removed it.
     */
    @Override
    public boolean isInterstitialAvailable(String adUnitId) {
        boolean hasInterstitial = false;
        if (interstitialAds != null) {
            hasInterstitial = interstitialAds.containsKey(adUnitId);
        }
        return hasInterstitial;
    }

    @Override
    public void loadInterstitialAd(Context context, String unitId, String adGroupId, String requestId, AdUnitEntity adUnitEntity, final OnInterstitialLoadListener loadListener) {
        InterstitialContext interstitialNoxContext = (InterstitialContext) ContextProxy.getNoxContext("aiad_interstitial_context");
        if (interstitialNoxContext == null) {
            if (loadListener != null) {
                loadListener.onInterstitialLoadFailed(-1, "inner error");
            }
            return;
        }
        interstitialNoxContext.loadInterstitialAd(unitId, new OnInterstitialLoadListener() {
            @Override
            public void onInterstitialLoadFailed(int code, String s) {
                if (loadListener != null) {
                    loadListener.onInterstitialLoadFailed(code, s);
                }
            }

            @Override
            public void onInterstitialLoadSuccess(InterstitialAd interstitialAd) {
                // An ad with a null or empty id is not cached, so it never becomes available
                // through isInterstitialAvailable, yet the caller is still told the load
                // succeeded.
                if (interstitialAd != null) {
                    String id = interstitialAd.getAdId();
                    if (!TextUtils.isEmpty(id)) {
                        interstitialAds.put(id, interstitialAd);
                    }
                }
                if (loadListener != null) {
                    loadListener.onInterstitialLoadSuccess(interstitialAd);
                }
            }
        });
    }

    @Override
    public void showInterstitialAd(Context context, InterstitialAd interstitialAd,
                                   OnInterstitialShowListener listener) {
        // interstitialAd must be non-null; its id serves both as the key passed to show and as the
        // cache key removed below.
        String unitId = interstitialAd.getAdId();
        InterstitialContext interstitialNoxContext = (InterstitialContext) ContextProxy.getNoxContext("aiad_interstitial_context");
        if (interstitialNoxContext != null) {
            interstitialNoxContext.showInterstitialAd(unitId, listener);
        } else {
            if (listener != null) {
                listener.onInterstitialError(-1, "inner error");
            }
        }

        // Removal runs on both branches, so even a show that failed for lack of a context consumes
        // the cached ad and the caller must load again.
        interstitialAds.remove(unitId);
    }

    /**
     * True only between a successful rewarded load cached under this id and the next
     * showRewardedVideo for it.
     */
    @Override
    public boolean isRewardedVideoAvailable(String adUnitId) {
        boolean hasRewardedVideo = false;
        if (rewardedVideoAds != null) {
            hasRewardedVideo = rewardedVideoAds.containsKey(adUnitId);
        }
        return hasRewardedVideo;
    }

    @Override
    public void loadRewardedVideo(final Context context, String unitId, String adGroupId, String requestId, AdUnitEntity adUnitEntity, final OnRewardedVideoLoadListener loadListener) {
        RewardedContext rewardedNoxContext = (RewardedContext) ContextProxy.getNoxContext("aiad_rewarded_context");
        if (rewardedNoxContext == null) {
            if (loadListener != null) {
                loadListener.onLoadFailed(-1, "inner error");
            }
            return;
        }
        // The adapter itself is handed to the rewarded loader along with the wrapping listener.
        rewardedNoxContext.loadRewardedVideoAd(unitId, this, new OnRewardedVideoLoadListener() {
            @Override
            public void onLoadFailed(int code, String s) {
                if (loadListener != null) {
                    loadListener.onLoadFailed(code, s);
                }
            }

            @Override
            public void onLoadSuccess(RewardedVideoAd rewardedVideoAd) {
                Logger.logWarn("NoxmobiAdapter", "loadRewarded Success");
                if (rewardedVideoAd != null) {
                    String id = rewardedVideoAd.getAdId();
                    // As with interstitials, a rewarded ad without an id is reported as loaded but
                    // never cached.
                    if (!TextUtils.isEmpty(id)) {
                        rewardedVideoAds.put(id, rewardedVideoAd);
                    }
                }
                if (loadListener != null) {
                    loadListener.onLoadSuccess(rewardedVideoAd);
                }
            }
        });
    }

    /**
     * If no rewarded context is registered this returns silently: no availability events are
     * delivered and the listener is never called.
     */
    public void registerVideoPlacementAvailable(final OnVideoPlacementAvailableListener listener) {
        RewardedContext rewardedNoxContext = (RewardedContext) ContextProxy.getNoxContext("aiad_rewarded_context");
        if (rewardedNoxContext == null) {
            return;
        }
        rewardedNoxContext.registerVideoPlacmentAvailable(new OnVideoPlacementAvailableListener() {
            @Override
            public void onVideoPlacementAvailableListener(String unitId, boolean available) {
                // Every availability change is logged before it is forwarded to the caller's
                // listener.
                Logger.logWarn("NoxmobiAdapter", "available----placementId:" + unitId + "---available:" + available);
                if (listener != null) {
                    listener.onVideoPlacementAvailableListener(unitId, available);
                }
            }
        });
    }

    @Override
    public void showRewardedVideo(Context context, final RewardedVideoAd rewardedVideoAd,
                                  OnAdapterVideoShowListener listener) {
        // rewardedVideoAd must be non-null; its id is the key for both the show call and the cache
        // removal.
        String unitId = rewardedVideoAd.getAdId();
        RewardedContext rewardedNoxContext = (RewardedContext) ContextProxy.getNoxContext("aiad_rewarded_context");
        if (rewardedNoxContext != null) {
            rewardedNoxContext.showRewardedVideo(unitId, listener);
        } else {
            if (listener != null) {
                listener.onVideoError(-1, "inner error");
            }
        }
        // The cached video is dropped even when the show could not start, so a new load is needed
        // before the next show.
        rewardedVideoAds.remove(unitId);
    }

    @Override
    public String getMediationSDKVersion() {
        return "3.2.7.7";
    }

    @Override
    public String getNativeAdTitle(NativeAd nativeAd) {
        // The title is taken from the placement source that AdPlacementManager holds for this ad's
        // id, not from the ad object itself.
        String instanceId = nativeAd.getAdId();
        return AdPlacementManager.getInstance().getCurrentNativePlacementSource(instanceId).getTitle();
    }

    @Override
    public void showNativeAd(final NoxNativeView nativeView, NativeAd nativeAd, final OnNativeShowListener listener) {
        // Only custom views holding an ad of template type -1 are filled; any other view or
        // template reports onTemplateError with -1.
        if (nativeAd.getTemplateType() == -1 && nativeView instanceof CustomNoxNativeView) {
            NoxmobiCustomNativeViewFiller.fillNoxmobiNative((CustomNoxNativeView) nativeView, nativeAd, listener);
        } else {
            if (listener != null) {
                listener.onTemplateError(-1, "not support");
            }
        }
    }

}
