/*
 * Connects a mediation layer to the Google Mobile Ads SDK for banner, native, interstitial and
 * rewarded formats, and forwards app-open-ad calls to the AppOpenAdsHelper singleton. Each load
 * method builds an SDK object and attaches callbacks before starting the request. On a successful
 * load, the SDK object is stored in a map keyed by adId. Availability checks and show methods
 * later look it up there, and close or failure callbacks remove it. Native sources pass through
 * two maps: they are cached on load and copied into an impression map when first looked up. A load
 * must succeed before a show can work. For interstitials, showInterstitialAd registers its
 * listener before displaying, so the SDK callbacks created at load time can find it.
 */
package com.renrafen.exercises.ads.adapters.admob;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.renrafen.exercises.AppOpenAds;
import com.renrafen.exercises.ads.banner.ui.NoxBannerView;
import com.renrafen.exercises.ads.configration.ConfigCheckHelper;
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
import com.renrafen.exercises.export.listener.AppOpenAdCallback;
import com.renrafen.exercises.export.listener.AppOpenAdShowEnable;
import com.renrafen.exercises.export.listener.OnBannerShowListener;
import com.renrafen.exercises.export.listener.OnNativeShowListener;
import com.renrafen.exercises.export.listener.OnVideoPlacementAvailableListener;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Each format map holds at most one SDK object per adId; a later successful load for the same adId
 * replaces the earlier entry through put.
 */
public class AdMobAdapter extends AbstractAdapter implements MediationBannerAd, MediationNativeAd,
        MediationInterstitialAd, MediationRewardedVideoAd {

    private static final String TEST_INTERSTITIAL = "ca-app-pub-3940256099942544/1033173712";
    private static final String TEST_REWARDED = "ca-app-pub-3940256099942544/5224354917";
    private static final String TEST_NATIVE = "ca-app-pub-3940256099942544/2247696110";
    private static final String TEST_BANNER = "ca-app-pub-3940256099942544/6300978111";


    /**
     * Entries are added only in the interstitial onAdLoaded callback. They are removed on close,
     * on a failed show, or through clearShowedInterstitial, so a present entry means a loaded ad
     * that has not yet been closed.
     */
    private Map<String, com.google.android.gms.ads.InterstitialAd> interstitialAds = new HashMap<>();
    /**
     * Filled only by onRewardedAdLoaded. Emptied for an adId when the ad closes, fails to load, or
     * cannot be shown, so isRewardedVideoAvailable sees only loaded, unfinished ads.
     */
    private Map<String, RewardedAd> rewardedAds = new HashMap<>();
    /**
     * Native sources written here on load. getAdmobAppInstallImpressionSource reads them and
     * copies them into the impression map without removing them from this one.
     */
    private Map<String, UnifiedNativeAd> nativeAdmobAppInstallCachedSources = new HashMap<>();
    /**
     * Sources that have been looked up at least once. destroyNativeAd and
     * removeAdmobAppInstallSource clear this map together with the cached one.
     */
    private Map<String, UnifiedNativeAd> nativeAdmobAppInstallImpressionSources = new HashMap<>();
    /**
     * Records adIds whose banner already reported onAdLoaded. Entries are only added, so later
     * onAdLoaded calls for that adId, including from a fresh loadBannerAd with the same adId,
     * neither store the view again nor notify the listener.
     */
    private Map<String, Boolean> bannerLoad = new HashMap<>();
    /**
     * Loaded banner views by adId. Written only on the first onAdLoaded for an adId, read by
     * showBannerAd, removed by destroyBannerAd.
     */
    private Map<String, AdView> admobBannerViews = new HashMap<>();

    public AdMobAdapter(String name) {
        super(name);
    }

    /**
     * Returns null when no loaded view is stored for the adId, which showBannerAd reports as a
     * show error.
     */
    private AdView getAdmobBannerView(String adId) {
        if (admobBannerViews.containsKey(adId)) {
            return admobBannerViews.get(adId);
        }
        return null;
    }

    private void removeAdmobBannerView(String adId) {
        admobBannerViews.remove(adId);
    }

    private void saveAdmobBannerViewByAdId(String adId, AdView bannerView) {
        admobBannerViews.put(adId, bannerView);
    }

    /**
     * Creates an adapter only when ConfigCheckHelper's check on the MobileAds class name passes;
     * otherwise returns null, so callers must handle a null adapter.
     */
    public static AdMobAdapter setupAdapter(String name) {
        if (ConfigCheckHelper.checkIfPackageMainClass("com.google.android.gms.ads.MobileAds")) {
            return new AdMobAdapter(name);
        }
        return null;
    }

    /**
     * Dropping the entry makes isInterstitialAvailable return false for this adId until a new load
     * succeeds.
     */
    public void clearShowedInterstitial(String adId) {
        interstitialAds.remove(adId);
    }

    /**
     * Dropping the entry makes isRewardedVideoAvailable return false for this adId until a new
     * load succeeds.
     */
    public void clearShowedReward(String adId) {
        rewardedAds.remove(adId);
    }

    /**
     * The superclass runs first, then the shared helper is told to close, so both layers end in
     * the closed state.
     */
    @Override
    public void closeAppOpenAds() {
        super.closeAppOpenAds();
        AppOpenAdsHelper.getInstance().closeAppOpenAds();
    }

    @Override
    public void destroyBannerAd(BannerAd ad) {
        // The map entry is removed even when no view was stored; bannerLoad keeps its record for
        // the adId.
        String adId = ad.getAdId();
        AdView bannerView = getAdmobBannerView(adId);
        errorLog("banner destroy");
        if (bannerView != null) {
            // The listener is detached before a() is called on the view, so no later SDK event
            // reaches this adapter's callbacks for a destroyed banner.
            bannerView.setAdListener(null);
            bannerView.a();
        }
        removeAdmobBannerView(adId);
    }

    @Override
    public void destroyNativeAd(String adId) {
        // The lookup first copies any cached source into the impression map, so a loaded source
        // that was never shown is still found and gets a() called before both maps are cleared.
        UnifiedNativeAd nativeAdSource = getAdmobAppInstallImpressionSource(adId);
        if (nativeAdSource != null) {
            nativeAdSource.a();
        }
        removeAdmobAppInstallSource(adId);
    }

    @Override
    public void fillNoxMediaView(final NoxMediaView noxMediaView, NativeAd ad, NoxMediaListener listener) {
        // A null media view is ignored.
        if (noxMediaView == null) {
            return;
        }
        // All existing children are replaced by one new view of type b that fills the media view
        // in both directions.
        com.google.android.gms.ads.formats.b adView = new com.google.android.gms.ads.formats.b(noxMediaView.getContext());
        ViewGroup.LayoutParams vParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        noxMediaView.removeAllViews();
        noxMediaView.addView(adView, vParams);
    }

    /**
     * Returns null for a null or empty adId. Otherwise any cached source is copied into the
     * impression map and the impression entry is returned. Example: after a load stores X for
     * "a1", the first call puts X under "a1" and returns it, and later calls return X again. If a
     * new load stores Y, the next call overwrites X with Y. After
     * removeAdmobAppInstallSource("a1") it returns null.
     */
    public UnifiedNativeAd getAdmobAppInstallImpressionSource(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return null;
        }
        UnifiedNativeAd nativeAdSource = nativeAdmobAppInstallCachedSources.get(adId);
        if (nativeAdSource != null) {
            nativeAdmobAppInstallImpressionSources.put(adId, nativeAdSource);
        }
        return nativeAdmobAppInstallImpressionSources.get(adId);
    }

    @Override
    public String getNativeAdTitle(NativeAd ad) {
        if (ad == null) {
            return null;
        }
        UnifiedNativeAd source = getAdmobAppInstallImpressionSource(ad.getAdId());
        if (source != null) {
            return source.f();
        }
        return null;
    }

    @Override
    protected void init(Context context, AdUnitEntity entity, OnVideoPlacementAvailableListener availableListener) {
        // The context goes to MobileAds.a and the adapter's isMuted() value to MobileAds.c, so the
        // mute setting follows the adapter's configuration.
        MobileAds.a(context);
        MobileAds.c(isMuted());
    }

    @Override
    public void initAppOpenAds(final Application application, String placementId) {
        // The isInit guard runs the SDK setup once per init state and marks the adapter
        // initialized. Here MobileAds.c always receives true rather than isMuted().
        if (!isInit()) {
            setInit(true);
            errorLog("init AppOpenAds");
            MobileAds.a(application);
            MobileAds.c(true);
        }
        // Helper setup runs on every call, even when the SDK was already initialized, and the
        // helper's logging flag is then copied from logable().
        AppOpenAdsHelper.getInstance().init(application, placementId);
        AppOpenAdsHelper.getInstance().setLogable(logable());
    }

    @Override
    public boolean isInterstitialAvailable(String adId) {
        // Returns false for an adId with no loaded entry; otherwise the result of b() on the
        // stored interstitial decides.
        if (interstitialAds.containsKey(adId)) {
            com.google.android.gms.ads.InterstitialAd interstitialAd = interstitialAds.get(adId);
            if (interstitialAd != null) {
                return interstitialAd.b();
            }
        }
        return false;
    }

    @Override
    public boolean isNativeAdValid(String adId) {
        UnifiedNativeAd nativeAd = getAdmobAppInstallImpressionSource(adId);
        return nativeAd != null;
    }

    @Override
    public boolean isRewardedVideoAvailable(String adId) {
        if (rewardedAds.containsKey(adId)) {
            RewardedAd rewardedAd = rewardedAds.get(adId);
            if (rewardedAd != null) {
                return rewardedAd.a();
            }
        }
        return false;
    }

    @Override
    public void loadBannerAd(Context context, final String placementId, String sourceId, final String adId, AdUnitEntity entity, AdSize size, final OnBannerAdListener bannerAdListener) {
        // The view is kept only in this closure until onAdLoaded stores it, so showBannerAd cannot
        // find it before the load succeeds.
        final AdView adView = new AdView(context);
        adView.setAdUnitId(sourceId);
        // Exact sizes pick a fixed SDK size: 320x50 gives BANNER, 320x100 gives LARGE_BANNER and
        // 300x250 gives MEDIUM_RECTANGLE. Any other size, such as 728x90, falls back to
        // SMART_BANNER. size must be non-null because it is read directly.
        if (size.getWidth() == 320 && size.getHeight() == 50) {
            adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        } else if (size.getWidth() == 320 && size.getHeight() == 100) {
            adView.setAdSize(com.google.android.gms.ads.AdSize.LARGE_BANNER);
        } else if (size.getWidth() == 300 && size.getHeight() == 250) {
            adView.setAdSize(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE);
        } else {
            adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        }

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                errorLog(placementId, "banner onAdClicked");
                if (bannerAdListener != null) {
                    bannerAdListener.onAdClick();
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                errorLog(placementId, "banner onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                // The SDK error's a() and c() values are logged and passed on unchanged as the
                // code and message for the banner listener.
                errorLog(placementId, "banner onAdFailedToLoad new code:" + adError.a() + ",message:" + adError.c());
                if (bannerAdListener != null) {
                    bannerAdListener.onAdError(adError.a(), adError.c());
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                errorLog(placementId, "banner onAdImpression");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                errorLog(placementId, "banner onAdLeftApplication");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                errorLog(placementId, "banner onAdLoaded");
                // Only the first load per adId is stored and reported; see bannerLoad for why
                // later loads with the same adId are ignored.
                if (!bannerLoad.containsKey(adId)) {
                    bannerLoad.put(adId, true);
                    saveAdmobBannerViewByAdId(adId, adView);
                    if (bannerAdListener != null) {
                        // The listener gets null because the loaded view stays inside this adapter
                        // and is retrieved by adId at show time.
                        bannerAdListener.onAdLoaded(null);
                    }
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                errorLog(placementId, "banner onAdOpened");
            }
        });

        errorLog(placementId, "banner load start");
        // The listener is attached before loadAd so that no load callback is missed; the request
        // is built with the builder's d().
        adView.loadAd(new AdRequest.Builder().d());
    }

    @Override
    public void loadInterstitialAd(Context context, final String placementId, String sourceId, final String adId, AdUnitEntity entity, final OnInterstitialLoadListener loadListener) {
        // Created with the adapter's own getContext() rather than the context argument.
        final com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(getContext());
        interstitialAd.setAdUnitId(sourceId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                errorLog(placementId, "interstitial loadInterstitialAd  onAdClicked");
                // Show callbacks look up the listener by adId each time they fire.
                // showInterstitialAd puts it into the inherited interstitialShowListeners map
                // before display, so events before that find nothing and are only logged.
                OnInterstitialShowListener showListener = interstitialShowListeners.get(adId);
                if (showListener != null) {
                    showListener.onInterstitialClick();
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                errorLog(placementId, "interstitial onAdClosed");
                OnInterstitialShowListener showListener = interstitialShowListeners.get(adId);
                if (showListener != null) {
                    showListener.onInterstitialClose();
                }
                // Closing removes both the listener and the stored ad, so the next show for this
                // adId needs a new successful load.
                interstitialShowListeners.remove(adId);
                clearShowedInterstitial(adId);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                errorLog(placementId, "interstitial onAdFailedToLoad new---code:" + adError.a() + ",message:" + adError.c());
                if (loadListener != null) {
                    loadListener.onInterstitialLoadFailed(adError.a(), adError.c());
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                errorLog(placementId, "interstitial onAdImpression");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                errorLog(placementId, "interstitial onAdLeftApplication");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                errorLog(placementId, "interstitial  onAdLoaded");
                // The ad is stored only on success, replacing any earlier interstitial for the
                // same adId, before the load listener is told.
                interstitialAds.put(adId, interstitialAd);
                if (loadListener != null) {
                    loadListener.onInterstitialLoadSuccess(null);
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                errorLog(placementId, "interstitial onAdOpened");
                OnInterstitialShowListener showListener = interstitialShowListeners.get(adId);
                if (showListener != null) {
                    // Opening the interstitial is reported to the show listener as its impression.
                    showListener.onInterstitialImpression();
                }
            }
        });
        errorLog(placementId, "interstitial load start");
        interstitialAd.loadAd(new AdRequest.Builder().d());
    }

    @Override
    public void loadNativeAd(Context context, final String placementId, String sourceId, final String adId, final AdUnitEntity entity, AdSize size, final OnNativeLoadListener loadListener) {
        // The loader is built from the adapter's getContext() and the network sourceId. Success
        // arrives through the unified native callback; failure arrives through the AdListener.
        AdLoader.Builder builder = new AdLoader.Builder(getContext(), sourceId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                errorLog(placementId, "native onUnifiedNativeAdLoaded");
                if (unifiedNativeAd != null) {
                    // A loaded source goes only into the cached map; it reaches the impression map
                    // when a lookup such as isNativeAdValid or showNativeAd runs.
                    saveAdmobAppInstallSource(adId, unifiedNativeAd);
                    if (loadListener != null) {
                        loadListener.onNativeLoadSuccess(null);
                    }
                } else {
                    if (loadListener != null) {
                        // A success callback with a null ad is turned into a load failure with
                        // code -1.
                        loadListener.onNativeLoadFailed(-1, "success but null");
                    }
                }
            }
        });
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                errorLog(placementId, "native onAdClicked");
                // Template listeners are keyed by placementId rather than adId, so every native ad
                // of one placement reports clicks and impressions to the same listener.
                OnNativeTemplateStateListener templateStateListener = templateListeners.get(placementId);
                if (templateStateListener != null) {
                    templateStateListener.onTemplateClick();
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                errorLog(placementId, "native onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                errorLog(placementId, "native onAdFailedToLoad new code:" + adError.a() + ",message:" + adError.c());
                if (loadListener != null) {
                    // The SDK error's a() and c() values become the failure code and message for
                    // the load listener.
                    loadListener.onNativeLoadFailed(adError.a(), adError.c());
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                errorLog(placementId, "native onAdImpression");
                OnNativeTemplateStateListener templateStateListener = templateListeners.get(placementId);
                if (templateStateListener != null) {
                    templateStateListener.onTemplateImpression();
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                errorLog(placementId, "native onAdClosed");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                errorLog(placementId, "native onAdLoaded");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                errorLog(placementId, "native onAdOpened");
            }
        });
        NativeAdOptions.Builder optionsBuilder = new NativeAdOptions.Builder();
        optionsBuilder.c(2);
        NativeAdOptions options = optionsBuilder.a();
        builder.withNativeAdOptions(options);
        // The options are attached before builder.a() creates the loader, so the loader is built
        // with them.
        AdLoader adLoader = builder.a();
        errorLog(placementId, "native load start");
        adLoader.loadAd(new AdRequest.Builder().d());
    }

    @Override
    public void loadRewardedVideo(Context context, final String placementId, String sourceId, final String adId, AdUnitEntity entity, final OnRewardedVideoLoadListener loadListener) {
        // Unlike the interstitial and native loads, this object is created with the context
        // argument.
        final RewardedAd rewardedAd = new RewardedAd(context, sourceId);
        errorLog(placementId, "reward load start");
        rewardedAd.loadAd(new AdRequest.Builder().d(), new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                errorLog(placementId, "reward onRewardedAdLoaded");
                // Stored only on success, replacing any earlier rewarded ad for this adId.
                rewardedAds.put(adId, rewardedAd);
                if (loadListener != null) {
                    loadListener.onLoadSuccess(null);
                }
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError adError) {
                super.onRewardedAdFailedToLoad(adError);
                errorLog(placementId, "reward onRewardedVideoAdFailedToLoad new---code:" + adError.a() + ",message:" + adError.c());
                // A failed load first marks the placement unavailable through the inherited
                // availableListener, then informs the load listener, and finally drops any earlier
                // stored ad for the same adId.
                if (availableListener != null) {
                    availableListener.onVideoPlacementAvailableListener(placementId, false);
                }
                if (loadListener != null) {
                    loadListener.onLoadFailed(adError.a(), adError.c());
                }
                clearShowedReward(adId);
            }
        });
    }

    public void removeAdmobAppInstallSource(String adId) {
        // A null or empty adId leaves both maps untouched.
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        nativeAdmobAppInstallImpressionSources.remove(adId);
        nativeAdmobAppInstallCachedSources.remove(adId);
    }

    public void saveAdmobAppInstallSource(String adId, UnifiedNativeAd source) {
        // Writes only the cached map; an existing source for the adId is replaced and reaches the
        // impression map on the next lookup.
        nativeAdmobAppInstallCachedSources.put(adId, source);
    }

    @Override
    public void setAppOpenAdsCallback(AppOpenAdCallback callback) {
        // Like the other app-open setters below, this updates the superclass state first and then
        // passes the same value to the AppOpenAdsHelper singleton.
        super.setAppOpenAdsCallback(callback);
        errorLog("setAppOpenAdsCallback");
        AppOpenAdsHelper.getInstance().setAppOpenAdsCallback(callback);
    }

    @Override
    public void setAppOpenAdsEnable(boolean enable) {
        super.setAppOpenAdsEnable(enable);
        AppOpenAdsHelper.getInstance().setAppOpenAdsEnable(enable);
    }

    @Override
    public void setAppOpenAdsSettings(AppOpenAds.AppOpenAdsSettings settings) {
        super.setAppOpenAdsSettings(settings);
        AppOpenAdsHelper.getInstance().setAppOpenAdsSettings(settings);
    }

    @Override
    public void showBannerAd(NoxBannerView bannerView, BannerAd bannerAd, OnBannerShowListener showListener) {
        // Returns an error with code -1 to the listener when no loaded view exists for the adId,
        // for example before onAdLoaded or after destroyBannerAd.
        AdView adView = getAdmobBannerView(bannerAd.getAdId());
        if (adView != null) {
            errorLog(bannerAd.getPlacementId(), "banner show start");
            // An Android view can have only one parent, so the banner is detached from any earlier
            // container before it is added to the new one.
            if (adView.getParent() != null) {
                ((NoxBannerView) adView.getParent()).removeView(adView);
            }
            // The banner is centered horizontally, and any previous content of the target
            // container is removed first.
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(-2, -2);
            p.addRule(RelativeLayout.CENTER_HORIZONTAL);

            bannerView.removeAllViews();
            bannerView.addView(adView, p);

            // The isShowed flag on the BannerAd makes the impression fire once per BannerAd, even
            // if the same banner is shown again in another container.
            if (!bannerAd.isShowed()) {
                bannerAd.setShowed(true);
                if (showListener != null) {
                    showListener.onBannerImpression();
                }
            }
        } else {
            if (showListener != null) {
                showListener.onBannerError(-1, "third source error");
            }
        }
    }

    @Override
    public void showInterstitialAd(Context context, InterstitialAd interstitialAd, OnInterstitialShowListener showListener) {
        String adId = interstitialAd.getAdId();
        String placementId = interstitialAd.getPlacementId();
        com.google.android.gms.ads.InterstitialAd interstitialAdFromAd = interstitialAds.get(adId);
        // A show needs both a stored entry and a true result from b(). Otherwise the listener gets
        // code -1 and the entry is dropped, so later availability checks return false.
        if (interstitialAdFromAd != null && interstitialAdFromAd.b()) {
            // The listener is registered before i() is called, so the open, click and close
            // callbacks created at load time can find it by adId.
            interstitialShowListeners.put(adId, showListener);
            errorLog(placementId, "interstitial show start");
            interstitialAdFromAd.i();
        } else {
            errorLog(placementId, "interstitial show error,callback error");
            if (showListener != null) {
                showListener.onInterstitialError(-1, "third source error");
            }
            clearShowedInterstitial(adId);
        }
    }

    @Override
    public void showNativeAd(NoxNativeView nativeView, NativeAd nativeAd, OnNativeShowListener showListener) {
        int templateType = nativeAd.getTemplateType();
        // The looked-up source, which is null when nothing was loaded for the adId, is passed on
        // unchanged to the filler.
        UnifiedNativeAd nativeAdSource = getAdmobAppInstallImpressionSource(nativeAd.getAdId());
        errorLog(nativeAd.getPlacementId(), "native show start");
        // -1 marks a custom (non-fixed) template
        if (templateType == -1) {
            // Only a CustomNoxNativeView can take a custom template; any other view type gets an
            // error with code -1.
            if (nativeView instanceof CustomNoxNativeView) {
                AdMobCustomNativeViewFiller.fillAdmobNative((CustomNoxNativeView) nativeView, nativeAd, nativeAdSource, showListener);
            } else {
                if (showListener != null) {
                    showListener.onTemplateError(-1, "not support");
                }
            }
        } else {
            // Any templateType other than -1 is rejected with code -1, so fixed templates are
            // never rendered by this adapter.
            if (showListener != null) {
                showListener.onTemplateError(-1, "not support fixed template.");
            }
        }
    }

    @Override
    public void showRewardedVideo(Context context, RewardedVideoAd rewardedVideoAd, OnAdapterVideoShowListener showListener) {
        String adId = rewardedVideoAd.getAdId();
        String placementId = rewardedVideoAd.getPlacementId();
        RewardedAd videoAd = rewardedAds.get(adId);
        // A show needs a stored entry whose a() returns true. context must be an Activity, because
        // the cast below throws ClassCastException for any other Context.
        if (videoAd != null && videoAd.a()) {
            errorLog(placementId, "reward show start");
            videoAd.show((Activity) context, new RewardedAdCallback() {
                @Override
                public void onRewardedAdClosed() {
                    errorLog(placementId, "reward  onRewardedVideoAdClosed");
                    if (showListener != null) {
                        showListener.onVideoClose();
                    }
                    // Closing drops the stored ad, so this adId needs a new load before it is
                    // available again.
                    clearShowedReward(adId);
                }

                @Override
                public void onRewardedAdFailedToShow(AdError adError) {
                    super.onRewardedAdFailedToShow(adError);
                    errorLog(placementId, "reward onRewardedAdFailedToShow code:" + adError.a() + ",message:" + adError.c());
                    if (showListener != null) {
                        // The SDK error's a() and c() values are passed on as the error code and
                        // message.
                        showListener.onVideoError(adError.a(), adError.c());
                    }
                }

                @Override
                public void onRewardedAdOpened() {
                    errorLog(placementId, "reward  onRewardedVideoAdOpened");
                    if (showListener != null) {
                        showListener.onVideoStart();
                    }
                }

                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    errorLog(placementId, "reward  onRewarded");
                    if (showListener != null) {
                        // The amount from s() is sent as a string, and is 0 when the reward item
                        // is null. For example, an amount of 10 is sent as "10" together with the
                        // placementId.
                        int rewardAmount = 0;
                        if (rewardItem != null) {
                            rewardAmount = rewardItem.s();
                        }
                        showListener.onVideoRewarded(String.valueOf(rewardAmount), placementId);
                    }
                }
            });
        } else {
            // When nothing is playable, the placement is marked unavailable, the listener gets
            // code -1, and any stored entry is dropped.
            errorLog(placementId, "reward show error,callback error");
            if (availableListener != null) {
                availableListener.onVideoPlacementAvailableListener(placementId, false);
            }
            if (showListener != null) {
                showListener.onVideoError(-1, "third source error");
            }
            clearShowedReward(adId);
        }

    }

    @Override
    public void setAppOpenAdsEnable(AppOpenAdShowEnable appOpenAdShowEnable) {
        // This overload takes an AppOpenAdShowEnable instead of a boolean and is forwarded the
        // same way, superclass first and helper second.
        super.setAppOpenAdsEnable(appOpenAdShowEnable);
        AppOpenAdsHelper.getInstance().setAppOpenAdsEnable(appOpenAdShowEnable);
    }

    @Override
    public String getAdapterVersion() {
        // Returns a constant string; nothing is read from the SDK at runtime.
        return "19.6.0.3";
    }
}
