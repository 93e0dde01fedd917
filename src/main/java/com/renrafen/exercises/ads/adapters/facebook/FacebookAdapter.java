/*
 * Connects the mediation layer to the Facebook Audience Network SDK for banner, native,
 * interstitial and rewarded-video ads. Each load method builds an SDK ad object for the
 * third-party placement id, attaches a listener, and on the SDK's load callback stores that object
 * in a map keyed by the mediation adId. The matching show, availability and destroy methods look
 * it up by the same adId, so a load must succeed before a show can find anything. SDK callbacks
 * are passed on to mediation listeners: load results go to the listener given to the load method.
 * Show-time events go to listeners that the show methods register in the inherited
 * interstitialShowListeners and videoShowListeners maps, or, for native ads, to templateListeners
 * keyed by placementId.
 */
package com.renrafen.exercises.ads.adapters.facebook;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import com.renrafen.exercises.ads.banner.ui.NoxBannerView;
import com.renrafen.exercises.ads.configration.ConfigCheckHelper;
import com.renrafen.exercises.ads.entity.BannerAd;
import com.renrafen.exercises.ads.listener.NoxMediaListener;
import com.renrafen.exercises.ads.listener.OnBannerAdListener;
import com.renrafen.exercises.ads.listener.OnInterstitialLoadListener;
import com.renrafen.exercises.ads.listener.OnInterstitialShowListener;
import com.renrafen.exercises.ads.listener.OnNativeTemplateStateListener;
import com.renrafen.exercises.ads.listener.OnRewardedVideoLoadListener;
import com.renrafen.exercises.ads.mediation.AbstractAdapter;
import com.renrafen.exercises.ads.mediation.OnAdapterVideoShowListener;
import com.renrafen.exercises.ads.mediation.OnNativeLoadListener;
import com.renrafen.exercises.ads.mediation.base.MediationBannerAd;
import com.renrafen.exercises.ads.mediation.base.MediationInterstitialAd;
import com.renrafen.exercises.ads.mediation.base.MediationNativeAd;
import com.renrafen.exercises.ads.mediation.base.MediationRewardedVideoAd;
import com.renrafen.exercises.ads.nativead.custom.CustomNoxNativeView;
import com.renrafen.exercises.ads.nativead.custom.ui.NoxMediaView;
import com.renrafen.exercises.ads.nativead.ui.NoxNativeView;
import com.renrafen.exercises.entity.AdUnitEntity;
import com.renrafen.exercises.export.entity.AdSize;
import com.renrafen.exercises.export.listener.OnBannerShowListener;
import com.renrafen.exercises.export.listener.OnNativeShowListener;
import com.renrafen.exercises.export.listener.OnVideoPlacementAvailableListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import java.util.HashMap;
import java.util.Map;

@Keep
public class FacebookAdapter extends AbstractAdapter implements MediationBannerAd, MediationNativeAd,
        MediationInterstitialAd, MediationRewardedVideoAd {
    /**
     * Rewarded videos keyed by adId. An entry is added only in the SDK's onAdLoaded callback and
     * is destroyed and removed on close or on a failed show.
     */
    private Map<String, RewardedVideoAd> rewardedVideoAds = new HashMap<>();
    /**
     * Interstitials keyed by adId. An entry is added in onAdLoaded and is destroyed and removed by
     * clearShowedInterstitial on a load error or on dismissal.
     */
    private Map<String, InterstitialAd> interstitialAds = new HashMap<>();
    /**
     * Native ads saved by saveFacebookNativeSource after a successful load, keyed by adId.
     * getFacebookNativeImpressionSource reads them from here.
     */
    private Map<String, NativeAd> nativeFacebookCachedSources = new HashMap<>();
    private Map<String, NativeBannerAd> nativeFacebookBannerCachedSources = new HashMap<>();
    /**
     * Receives a copy of the cached entry for an adId each time getFacebookNativeImpressionSource
     * runs.
     */
    private Map<String, NativeAd> nativeFacebookImpressionSources = new HashMap<>();
    private Map<String, NativeBannerAd> nativeFacebookBannerImpressionSources = new HashMap<>();
    /**
     * Marks adIds whose banner load has already been reported. onAdLoaded stores the view and
     * notifies only when the adId is absent here, and this class never removes entries.
     */
    private Map<String, Boolean> bannerLoad = new HashMap();
    /**
     * Banner AdViews keyed by adId, written on the first onAdLoaded for that id and cleared by
     * destroyBannerAd.
     */
    private Map<String, AdView> facebookBannerViews = new HashMap<>();


    public FacebookAdapter(String adapterName) {
        super(adapterName);
    }

    /**
     * clear Facebook interstitial ad
     */
    private void clearShowedInterstitial(String adId) {
        // Null or empty ids are ignored. Otherwise the ad is destroyed before its entry is
        // removed, so the SDK object is released and isInterstitialAvailable reports false for the
        // id afterwards.
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        if (interstitialAds.containsKey(adId)) {
            InterstitialAd interstitial = interstitialAds.get(adId);
            if (interstitial != null) {
                interstitial.destroy();
            }
            interstitialAds.remove(adId);
        }
    }

    /**
     * clear Facebook rewardedVideo ad
     */
    private void clearShowedRewardedVideo(String adId) {
        // Works the same way as the interstitial version: empty ids are skipped, and the stored
        // video is destroyed before its entry is removed.
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        if (rewardedVideoAds.containsKey(adId)) {
            RewardedVideoAd rewardedVideo = rewardedVideoAds.get(adId);
            if (rewardedVideo != null) {
                rewardedVideo.destroy();
            }
            rewardedVideoAds.remove(adId);
        }
    }

    /**
     * get the facebook banner view
     */
    private AdView getFacebookBannerView(String adId) {
        if (facebookBannerViews.containsKey(adId)) {
            return facebookBannerViews.get(adId);
        }
        return null;
    }

    private void removeFacebookBannerView(String adId) {
        facebookBannerViews.remove(adId);
    }

    private void saveFacebookBannerViewByAdId(String adId, AdView adView) {
        facebookBannerViews.put(adId, adView);
    }

    /**
     * Creates the adapter only when ConfigCheckHelper.checkIfPackageMainClass accepts the SDK's
     * com.facebook.ads.Ad class name; otherwise it returns null, so callers must check for null.
     */
    public static FacebookAdapter setupAdapter(String adapterName) {
        if (ConfigCheckHelper.checkIfPackageMainClass("com.facebook.ads.Ad")) {
            return new FacebookAdapter(adapterName);
        } else {
            return null;
        }
    }

    @Override
    public void destroyBannerAd(BannerAd bannerAd) {
        errorLog("destroy banner");
        // The view is looked up by the entity's adId. The map entry is removed even when no view
        // was stored.
        String adId = bannerAd.getAdId();
        AdView facebookBanner = getFacebookBannerView(adId);
        if (facebookBanner != null) {
            facebookBanner.destroy();
        }
        removeFacebookBannerView(adId);
    }

    @Override
    public void destroyNativeAd(String adId) {
        // The lookup goes through getFacebookNativeImpressionSource, which copies the cached entry
        // first. The ad is then destroyed and removeFacebookNativeSource drops both map entries
        // for the adId.
        NativeAdBase nativeAd = getFacebookNativeImpressionSource(adId);
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        removeFacebookNativeSource(adId);
    }





    @Override
    public void fillNoxMediaView(NoxMediaView noxMediaView, com.renrafen.exercises.ads.entity.NativeAd nativeAd, NoxMediaListener mediaListener) {
        // A null container is ignored. Otherwise the container is cleared and a new SDK MediaView
        // is added that fills it in both directions.
        if (noxMediaView == null) {
            return;
        }
        MediaView mediaView = new MediaView(noxMediaView.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Clearing first means repeated fills leave exactly one media view in the container.
        noxMediaView.removeAllViews();
        noxMediaView.addView(mediaView, params);
    }

    @Override
    public String getAdapterName() {
        return super.getAdapterName();
    }

    /**
     * get Facebook native source by key
     */
    public NativeAd getFacebookNativeImpressionSource(String adId) {
        // Returns null for an empty id. Otherwise it takes the ad saved at load time, records it
        // in nativeFacebookImpressionSources under the same adId, and returns that entry, which is
        // null when nothing was saved. The validity check, the title read, showNativeAd and
        // destroyNativeAd all go through this copy step.
        if (TextUtils.isEmpty(adId)) {
            return null;
        }
        NativeAd nativeAd = nativeFacebookCachedSources.get(adId);
        nativeFacebookImpressionSources.put(adId, nativeAd);
        return nativeFacebookImpressionSources.get(adId);
    }


    @Override
    public String getNativeAdTitle(com.renrafen.exercises.ads.entity.NativeAd nativeAd) {
        // Returns the SDK ad's advertiser name, or null when the entity is null or no ad is stored
        // for its adId.
        if (nativeAd == null) {
            return null;
        }
        String title = null;
        String adId = nativeAd.getAdId();
        NativeAdBase nativeAdBase = getFacebookNativeImpressionSource(adId);
        if (nativeAdBase != null) {
            title = nativeAdBase.getAdvertiserName();
        }
        return title;
    }


    @Override
    protected void init(Context context, AdUnitEntity entity, OnVideoPlacementAvailableListener listener) {
        // initialize is skipped when isInitialized already reports true, so repeated init calls do
        // nothing further. Both Exception and Error are caught and printed, so a failure inside
        // the SDK does not propagate out of init.
        try {
            boolean status = AudienceNetworkAds.isInitialized(context);
            if (!status) {
                AudienceNetworkAds.initialize(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isInterstitialAvailable(String adId) {
        // True only when an ad is stored for the adId, is still a live object, is loaded, and has
        // not been invalidated by the SDK. Unknown ids give false.
        if (!interstitialAds.containsKey(adId)) {
            return false;
        }
        InterstitialAd interstitial = interstitialAds.get(adId);
        return interstitial != null && !interstitial.isAdInvalidated() && interstitial.isAdLoaded();
    }

    @Override
    public boolean isNativeAdValid(String adId) {
        // Checks only that the ad is present and not invalidated. A native ad is stored only after
        // its load succeeds.
        NativeAdBase nativeAd = getFacebookNativeImpressionSource(adId);
        return nativeAd != null && !nativeAd.isAdInvalidated();
    }


    @Override
    public boolean isRewardedVideoAvailable(String adId) {
        // Uses the same three checks as the interstitial case: stored, not invalidated, and
        // loaded.
        if (!rewardedVideoAds.containsKey(adId)) {
            return false;
        }
        RewardedVideoAd rewardedVideoAd = rewardedVideoAds.get(adId);
        return rewardedVideoAd != null && !rewardedVideoAd.isAdInvalidated() && rewardedVideoAd.isAdLoaded();
    }

    /**
     * On the first successful load the banner view is stored under adId, and showBannerAd later
     * finds it there. Exceptions and Errors raised while building or starting the load are
     * reported as error -1 "load exception".
     */
    @Override
    public void loadBannerAd(Context context, final String placementId, final String thirdPartPlacementId, final String adId, AdUnitEntity adUnitEntity, AdSize adSize, final OnBannerAdListener bannerListener) {
        com.facebook.ads.AdSize fb_adSize;
        // Only three sizes map to SDK sizes: 320x50 to BANNER_HEIGHT_50, 320x100 to
        // BANNER_HEIGHT_90, and 300x250 to RECTANGLE_HEIGHT_250. Any other size, such as 728x90,
        // reports error -1 "size not support" and returns without loading.
        if (adSize.getWidth() == 320 && adSize.getHeight() == 50) {
            fb_adSize = com.facebook.ads.AdSize.BANNER_HEIGHT_50;
        } else if (adSize.getWidth() == 320 && adSize.getHeight() == 100) {
            fb_adSize = com.facebook.ads.AdSize.BANNER_HEIGHT_90;
        } else if (adSize.getWidth() == 300 && adSize.getHeight() == 250) {
            fb_adSize = com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250;
        } else {
            if (bannerListener != null) {
                bannerListener.onAdError(-1, "size not support");
            }
            return;
        }
        try {
            // The final local lets the listener save this exact view instance when the load
            // completes.
            final AdView banner = new AdView(context, thirdPartPlacementId, fb_adSize);
            AdView.AdViewLoadConfig config = banner.buildLoadAdConfig().withAdListener(new AdListener() {
                @Override
                public void onAdClicked(Ad ad) {
                    errorLog(placementId, "banner onAdClicked");
                    if (bannerListener != null) {
                        bannerListener.onAdClick();
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Only the first load callback for an adId stores the view and notifies the
                    // listener. Because the flag is never cleared here, later onAdLoaded calls for
                    // the same adId are ignored.
                    if (!bannerLoad.containsKey(adId)) {
                        errorLog(placementId, "banner onAdLoaded");
                        bannerLoad.put(adId, true);
                        saveFacebookBannerViewByAdId(adId, banner);
                        if (bannerListener != null) {
                            // No ad object is handed over; showBannerAd finds the stored view by
                            // adId.
                            bannerListener.onAdLoaded(null);
                        }
                    }
                }


                @Override
                public void onError(Ad ad, AdError adError) {
                    errorLog(placementId, "banner onError:" + adError.getErrorCode() + "," + adError.getErrorMessage());
                    if (bannerListener != null) {
                        // The SDK's own error code and message are forwarded unchanged.
                        bannerListener.onAdError(adError.getErrorCode(), adError.getErrorMessage());
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    errorLog(placementId, "banner onLoggingImpression");
                    if (bannerListener != null) {
                        bannerListener.onAdImpression();
                    }
                }
            }).build();
            errorLog(placementId, "banner load start");
            banner.loadAd(config);

        } catch (Exception e) {
            // Catching both Exception and Error turns a failure inside the SDK into an error
            // callback instead of letting it escape this method.
            e.printStackTrace();
            if (bannerListener != null) {
                bannerListener.onAdError(-1, "load exception");
            }
        } catch (Error error) {
            error.printStackTrace();
            if (bannerListener != null) {
                bannerListener.onAdError(-1, "load exception");
            }
        }
    }

    @Override
    public void loadInterstitialAd(Context context, final String placementId, final String thirdPartPlacementId, final String adId, AdUnitEntity entity, final OnInterstitialLoadListener loadListener) {
        // The interstitial is stored only when onAdLoaded fires. Show-time callbacks look up the
        // listener that showInterstitialAd registered for the adId, so events that arrive with no
        // registered listener reach no one.
        final InterstitialAd interstitial = new InterstitialAd(context, thirdPartPlacementId);
        InterstitialAd.InterstitialLoadAdConfig config = interstitial.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            @Override
            public void onAdClicked(Ad ad) {
                errorLog(placementId, "interstitial onAdClicked");
                // This is the listener registered by showInterstitialAd just before show() was
                // called.
                OnInterstitialShowListener interstitialShowListener = interstitialShowListeners.get(adId);
                if (interstitialShowListener != null) {
                    interstitialShowListener.onInterstitialClick();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                errorLog(placementId, "interstitial onError--code:" + adError.getErrorCode() + "---message:" + adError.getErrorMessage());
                // A failed load destroys and drops any interstitial already stored under this
                // adId, so isInterstitialAvailable then reports false. The SDK message is replaced
                // by "third load failed", but the SDK error code is kept.
                clearShowedInterstitial(adId);
                if (loadListener != null) {
                    loadListener.onInterstitialLoadFailed(adError.getErrorCode(), "third load failed");
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                errorLog(placementId, "interstitial onAdLoaded");
                // A later successful load for the same adId overwrites the earlier entry.
                interstitialAds.put(adId, interstitial);
                if (loadListener != null) {
                    loadListener.onInterstitialLoadSuccess(null);
                }
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                errorLog(placementId, "interstitial onInterstitialDismissed");
                OnInterstitialShowListener interstitialShowListener = interstitialShowListeners.get(adId);
                if (interstitialShowListener != null) {
                    // The close callback fires before the ad is destroyed and removed, so a
                    // following load for this adId starts from an empty entry.
                    interstitialShowListener.onInterstitialClose();
                }
                clearShowedInterstitial(adId);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                errorLog(placementId, "interstitial onInterstitialDisplayed");
                OnInterstitialShowListener interstitialShowListener = interstitialShowListeners.get(adId);
                if (interstitialShowListener != null) {
                    // The displayed event is reported as the impression. onLoggingImpression below
                    // only logs.
                    interstitialShowListener.onInterstitialImpression();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                errorLog(placementId, "interstitial onLoggingImpression");
            }
        }).build();
        errorLog(placementId, "interstitial load start");
        interstitial.loadAd(config);
    }

    @Override
    public void loadNativeAd(Context context, final String placementId, final String thirdPartPlacementId, final String adId, AdUnitEntity entity, AdSize adSize, final OnNativeLoadListener loadListener) {
        // Native clicks and impressions are routed to templateListeners by placementId rather than
        // by adId.
        final NativeAd nativeAd = new NativeAd(getContext(), thirdPartPlacementId);
        NativeAdBase.NativeLoadAdConfig config = nativeAd.buildLoadAdConfig().withAdListener(new NativeAdListener() {
            @Override
            public void onAdClicked(Ad ad) {
                errorLog(placementId, "native onAdClicked");
                OnNativeTemplateStateListener templateStateListener = templateListeners.get(placementId);
                if (templateStateListener != null) {
                    templateStateListener.onTemplateClick();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                errorLog(placementId, "onError:errorCode:" + adError.getErrorCode() + "---message:" + adError.getErrorMessage());
                // The defaults -1 and "facebook error" are used only when adError is null. The log
                // line above already reads adError.
                int errorCode = -1;
                String msg = "facebook error";
                if (adError != null) {
                    errorCode = adError.getErrorCode();
                    msg = adError.getErrorMessage();
                }
                if (loadListener != null) {
                    loadListener.onNativeLoadFailed(errorCode, msg);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                errorLog(placementId, "native onAdLoaded:" + ad);
                // The ad is saved only when the callback is for the same object this call created.
                // Any other case, including a null ad, reports -1 "success but null".
                if (ad != null && nativeAd == ad) {
                    errorLog(placementId, "native onAdLoaded:placementId:::" + ad.getPlacementId());
                    errorLog(placementId, "native onAdLoaded:isAdInvalidated:::" + ad.isAdInvalidated());
                    errorLog(placementId, "native onAdLoaded:adBodyText:::" + nativeAd.getAdBodyText());
                    errorLog(placementId, "native onAdLoaded:adHeadLine:::" + nativeAd.getAdHeadline());
                    errorLog(placementId, "native onAdLoaded:advertiserName:::" + nativeAd.getAdvertiserName());
                    errorLog(placementId, "native onAdLoaded:adsocialContext:::" + nativeAd.getAdSocialContext());
                    errorLog(placementId, "native onAdLoaded:sponsoredTranslation:::" + nativeAd.getSponsoredTranslation());
                    errorLog(placementId, "native onAdLoaded:hasCallToAction:::" + nativeAd.hasCallToAction());
                    errorLog(placementId, "native onAdLoaded:adCallToAction:::" + nativeAd.getAdCallToAction());
                    errorLog(placementId, "native onAdLoaded:adChoicesImageUrl:::" + nativeAd.getAdChoicesImageUrl());
                    errorLog(placementId, "native onAdLoaded:adChoicesText:::" + nativeAd.getAdChoicesText());
                    errorLog(placementId, "native onAdLoaded:adChoicesImage:::" + nativeAd.getAdChoicesIcon());
                    errorLog(placementId, "native onAdLoaded:adChoicesLinkUrl:::" + nativeAd.getAdChoicesLinkUrl());
                    errorLog(placementId, "native onAdLoaded:adLinkDescription:::" + nativeAd.getAdLinkDescription());
                    // The ad goes into the cached map, and readers reach it through
                    // getFacebookNativeImpressionSource.
                    saveFacebookNativeSource(adId, nativeAd);
                    if (loadListener != null) {
                        // No ad object is passed; the stored ad is found later by adId.
                        loadListener.onNativeLoadSuccess(null);
                    }
                } else {
                    if (loadListener != null) {
                        loadListener.onNativeLoadFailed(-1, "success but null");
                    }
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                errorLog(placementId, "native onLoggingImpression");
                OnNativeTemplateStateListener templateStateListener = templateListeners.get(placementId);
                if (templateStateListener != null) {
                    templateStateListener.onTemplateImpression();
                }
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
                errorLog(placementId,"onMediaDownloaded");
            }
        }).build();
        errorLog(placementId, "native load start");
        nativeAd.loadAd(config);
    }

    @Override
    public void loadRewardedVideo(Context context, final String placementId, final String thirdPartPlacementId, final String adId, AdUnitEntity adUnitEntity, final OnRewardedVideoLoadListener loadListener) {
        // Follows the interstitial pattern: the video is stored on load, and show-time events go
        // to the listener that showRewardedVideo put in videoShowListeners under the adId.
        final RewardedVideoAd rewardedVideo = new RewardedVideoAd(context, thirdPartPlacementId);
        RewardedVideoAd.RewardedVideoLoadAdConfig config = rewardedVideo.buildLoadAdConfig().withAdListener(new RewardedVideoAdListener() {
            @Override
            public void onAdClicked(Ad ad) {
                errorLog(placementId, "reward onAdClicked");
                OnAdapterVideoShowListener videoShowListener = videoShowListeners.get(adId);
                if (videoShowListener != null) {
                    videoShowListener.onVideoClick();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                errorLog(placementId, "reward onError---code:" + adError.getErrorCode());
                // A load failure also tells the inherited availableListener that this placement
                // has no video. The SDK message is replaced with "third load failed".
                if (availableListener != null) {
                    availableListener.onVideoPlacementAvailableListener(placementId, false);
                }
                if (loadListener != null) {
                    loadListener.onLoadFailed(adError.getErrorCode(), "third load failed");
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                errorLog(placementId, "reward onAdLoaded");
                // A later load for the same adId overwrites the earlier video.
                rewardedVideoAds.put(adId, rewardedVideo);
                if (loadListener != null) {
                    loadListener.onLoadSuccess(null);
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                errorLog(placementId, "reward onLoggingImpression");
                OnAdapterVideoShowListener videoShowListener = videoShowListeners.get(adId);
                if (videoShowListener != null) {
                    // The SDK's impression is reported as the video start.
                    videoShowListener.onVideoStart();
                }
            }

            @Override
            public void onRewardedVideoClosed() {
                errorLog(placementId, "reward onRewardedVideoClosed");
                OnAdapterVideoShowListener videoShowListener = videoShowListeners.get(adId);
                if (videoShowListener != null) {
                    videoShowListener.onVideoClose();
                }
                // After the close is reported, the listener and the destroyed video are both
                // removed, so later callbacks for this adId find no listener.
                videoShowListeners.remove(adId);
                clearShowedRewardedVideo(adId);
            }


            @Override
            public void onRewardedVideoCompleted() {
                errorLog(placementId, "reward onRewardedVideoCompleted");
                errorLog(placementId, "reward onRewarded");
                OnAdapterVideoShowListener videoShowListener = videoShowListeners.get(adId);
                if (videoShowListener != null) {
                    // Completion is reported both as finish and as reward. The reward passes the
                    // fixed string "0" together with the placementId.
                    videoShowListener.onVideoFinish();
                    videoShowListener.onVideoRewarded("0", placementId);
                }
            }


        }).build();
        errorLog(placementId, "reward load start");
        rewardedVideo.loadAd(config);
    }

    /**
     * remove the cached facebook native source
     */
    public void removeFacebookNativeSource(String adId) {
        // Empty ids are ignored. Both the impression copy and the cached entry are removed, so
        // later lookups return null.
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        nativeFacebookImpressionSources.remove(adId);
        nativeFacebookCachedSources.remove(adId);
    }

    /**
     * save the native ad source of facebook
     */
    public void saveFacebookNativeSource(String adId, NativeAd nativeAd) {
        // A later save for the same adId replaces the earlier ad.
        nativeFacebookCachedSources.put(adId, nativeAd);
    }

    @Override
    public void setDebugMode(Context context, AdUnitEntity adUnitEntity, boolean debug) {
        // The base class handles the flag first, and then the same flag is passed to the SDK's
        // AdSettings.setDebugBuild.
        super.setDebugMode(context, adUnitEntity, debug);
        AdSettings.setDebugBuild(debug);
    }

    @Override
    public void showBannerAd(NoxBannerView containHolder, BannerAd bannerAd, OnBannerShowListener bannerShowListener) {
        // Uses the view stored on the first successful load. If none is stored, the listener
        // receives -1 "third source error".
        String placementId = bannerAd.getPlacementId();
        AdView adView = getFacebookBannerView(bannerAd.getAdId());
        if (adView != null) {
            try {
                errorLog(placementId, "banner show start");

                // An Android view can have only one parent, and adding a child that already has
                // one throws. So the AdView is first detached from its current container, which is
                // cast to NoxBannerView.
                if (adView.getParent() != null) {
                    NoxBannerView parentContainer = (NoxBannerView) adView.getParent();
                    parentContainer.removeView(adView);
                }
                // The holder is cleared first so it shows only this banner.
                containHolder.removeAllViews();
                containHolder.addView(adView);
            } catch (Exception e) {
                e.printStackTrace();
                if (bannerShowListener != null) {
                    bannerShowListener.onBannerError(-1, "show exception");
                }
            } catch (Error error) {
                error.printStackTrace();
                if (bannerShowListener != null) {
                    bannerShowListener.onBannerError(-1, "show exception");
                }
            }
        } else {
            errorLog(placementId, "banner show error,callback error");
            if (bannerShowListener != null) {
                bannerShowListener.onBannerError(-1, "third source error");
            }
        }
    }

    @Override
    public void showInterstitialAd(Context context, com.renrafen.exercises.ads.entity.InterstitialAd interstitialAd, OnInterstitialShowListener interstitialShowListener) {
        // The show listener is registered before show() so that callbacks fired during the show
        // can find it. If the ad is missing, not loaded or invalidated, the listener receives -1
        // "third source error" and the stored entry is left as it is.
        String adId = interstitialAd.getAdId();
        String placementId = interstitialAd.getPlacementId();
        InterstitialAd fb_interstitialAd = interstitialAds.get(adId);
        if (fb_interstitialAd != null && fb_interstitialAd.isAdLoaded() && !fb_interstitialAd.isAdInvalidated()) {
            errorLog(placementId, "interstitial show start");
            interstitialShowListeners.put(adId, interstitialShowListener);
            fb_interstitialAd.show();
        } else {
            errorLog(placementId, "interstitial show error,callback error");
            if (interstitialShowListener != null) {
                interstitialShowListener.onInterstitialError(-1, "third source error");
            }
        }
    }

    @Override
    public void showNativeAd(NoxNativeView nativeView, com.renrafen.exercises.ads.entity.NativeAd nativeAd, OnNativeShowListener nativeShowListener) {
        // Only template type -1 shown in a CustomNoxNativeView is supported;
        // FacebookCustomNativeViewFiller fills it with the SDK ad looked up by adId. Every other
        // case reports onTemplateError -1 "not support".
        if (nativeAd.getTemplateType() == -1) {
            if (nativeView instanceof CustomNoxNativeView) {
                // The result is null when no ad was saved for this adId, and it is passed on to
                // the filler as it is.
                NativeAd fb_nativeAd = getFacebookNativeImpressionSource(nativeAd.getAdId());
                FacebookCustomNativeViewFiller.fillFacebookNative((CustomNoxNativeView) nativeView, nativeAd, fb_nativeAd, nativeShowListener);
            } else {
                if (nativeShowListener != null) {
                    nativeShowListener.onTemplateError(-1, "not support");
                }
            }
        } else {
            if (nativeShowListener != null) {
                nativeShowListener.onTemplateError(-1, "not support");
            }
        }
    }

    @Override
    public void showRewardedVideo(Context context, com.renrafen.exercises.ads.entity.RewardedVideoAd rewardedVideoAd, OnAdapterVideoShowListener videoShowListener) {
        // Checks the same way as the interstitial show. On failure it also tells availableListener
        // the placement is unavailable, reports -1 "third source error", and destroys and drops
        // any stored video, so a new load is needed.
        String adId = rewardedVideoAd.getAdId();
        String placementId = rewardedVideoAd.getPlacementId();
        RewardedVideoAd fb_rewardedVideoAd = rewardedVideoAds.get(adId);
        if (fb_rewardedVideoAd != null && fb_rewardedVideoAd.isAdLoaded() && !fb_rewardedVideoAd.isAdInvalidated()) {
            errorLog(placementId, "reward show start");
            // Registered before show() so that the SDK callbacks during playback find this
            // listener under the adId.
            videoShowListeners.put(adId, videoShowListener);
            fb_rewardedVideoAd.show();
        } else {
            errorLog(placementId, "reward show error,callback error");
            if (availableListener != null) {
                availableListener.onVideoPlacementAvailableListener(placementId, false);
            }
            if (videoShowListener != null) {
                videoShowListener.onVideoError(-1, "third source error");
            }
            clearShowedRewardedVideo(adId);
        }
    }

    @Override
    public String getAdapterVersion() {
        // Returns a hard-coded string that is not read from the SDK at runtime.
        return "6.2.0.3";
    }

    @Override
    public String getMediationSDKVersion() {
        // Also hard-coded rather than queried from the packaged SDK.
        return "6.2.0";
    }

}
