/*
 * Adapts the Google Mobile Ads Ad Manager classes (PublisherAdView, PublisherInterstitialAd,
 * RewardedAd and AdLoader) to this project's mediation interfaces for banner, native, interstitial
 * and rewarded formats. Each load method builds a new SDK object for the given source unit id. On
 * success it stores that object in a per-format map keyed by adId and calls the load listener with
 * a null payload; the matching show method later looks the object up by the same adId, so a load
 * must finish before its show. Interstitial show listeners are kept in the inherited
 * interstitialShowListeners map so SDK callbacks that fire later can reach them. Native ads pass
 * through two maps: the loader fills a cache, and every read copies that entry into an impression
 * map.
 */
package com.renrafen.exercises.ads.adapters.googledfp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.renrafen.exercises.ads.banner.ui.NoxBannerView;
import com.renrafen.exercises.ads.configration.AdPlacementManager;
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
import com.renrafen.exercises.export.listener.OnBannerShowListener;
import com.renrafen.exercises.export.listener.OnNativeShowListener;
import com.renrafen.exercises.export.listener.OnVideoPlacementAvailableListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.HashMap;
import java.util.Map;

public class GoogleDFPAdapter extends AbstractAdapter implements MediationBannerAd, MediationNativeAd, MediationInterstitialAd, MediationRewardedVideoAd {

    /**
     * Interstitials that have finished loading, keyed by adId; filled only in onAdLoaded and
     * emptied for an adId on close, on a failed show, or through clearShowedInterstitial.
     */
    private Map<String, PublisherInterstitialAd> interstitialAds = new HashMap<>();
    /**
     * Rewarded ads that have finished loading, keyed by adId; an entry is removed on load failure,
     * on close, and on a failed show attempt.
     */
    private Map<String, RewardedAd> rewardedAds = new HashMap<>();

    /**
     * Native ads delivered by the loader, keyed by adId; this is the map
     * getDFPAppInstallImpressionSource copies from on every read.
     */
    private Map<String, UnifiedNativeAd> nativeDfpAppInstallCachedSources = new HashMap<>();
    /**
     * Mirror of the cached map, rewritten on each read, so after any lookup both maps hold the
     * same value for that adId, including null.
     */
    private Map<String, UnifiedNativeAd> nativeDfpAppInstallImpressionSources = new HashMap<>();

    private final Object nativeDfpImpressionLock = new Object();

    /**
     * Marks adIds whose banner has already reported a load; nothing in this class removes entries,
     * so only the first onAdLoaded per adId stores the view and notifies the listener.
     */
    private Map<String, Boolean> bannerLoad = new HashMap<>();
    /**
     * Loaded banner views keyed by adId, read by showBannerAd and cleared by destroyBannerAd.
     */
    private Map<String, PublisherAdView> dfpBannerViews = new HashMap<>();


    /**
     * ########################################################## 下面 3 个方法，处理Dfp 广告源相关
     */
    private void deliveryNativeAdLoaded(UnifiedNativeAd nativeAd, String source, String adId, OnNativeLoadListener listener) {
        // Common end point of the native load callback: a non-null ad is logged field by field,
        // cached under adId and reported as success; a null ad is reported as failure with code
        // -1. With a null listener the ad is still cached.
        if (nativeAd != null) {
            errorLog(source, "native adload finish:" + nativeAd);
            errorLog(source, "native adload finish:headline:::" + nativeAd.f());
            errorLog(source, "native adload finish:icon:::" + nativeAd.g());
            errorLog(source, "native adload finish:images:::" + nativeAd.h());
            errorLog(source, "native adload finish:starRating:::" + nativeAd.j());
            errorLog(source, "native adload finish:adChoicesInfo:::text::::" + nativeAd.b());
            errorLog(source, "native adload finish:body::::" + nativeAd.d());
            errorLog(source, "native adload finish:calltoAction::::" + nativeAd.e());
            saveGoogleDFPAppInstallSource(adId, nativeAd);
            if (listener != null) {
                // The success callback carries no ad object; callers fetch it afterwards through
                // getDFPAppInstallImpressionSource with the same adId.
                listener.onNativeLoadSuccess(null);
            }
        } else if (listener != null) {
            listener.onNativeLoadFailed(-1, "success but null");
        }
    }

    /**
     * 获取缓存中的 DFP的广告源数据
     */
    public UnifiedNativeAd getDFPAppInstallImpressionSource(String adId) {
        // A null or empty adId returns null without touching either map.
        if (TextUtils.isEmpty(adId)) return null;
        //这个地方，客户端写操作，写完以后，主动取一次缓存的数据。
        UnifiedNativeAd nativeAppInstallAd = nativeDfpAppInstallCachedSources.get(adId);
        // Copies whatever the cache holds, null included, into the impression map, so looking up
        // an unknown adId leaves a null entry behind; the returned value always equals the cached
        // one.
        nativeDfpAppInstallImpressionSources.put(adId, nativeAppInstallAd);
        return nativeDfpAppInstallImpressionSources.get(adId);
    }

    public void removeDFPAppInstallSource(String adId) {
        // Removes the adId from both maps, so later isNativeAdValid calls for it return false
        // until a new load caches it again.
        if (TextUtils.isEmpty(adId)) return;
        nativeDfpAppInstallImpressionSources.remove(adId);
        nativeDfpAppInstallCachedSources.remove(adId);
    }

    public void saveGoogleDFPAppInstallSource(String adId, UnifiedNativeAd source) {
        // Overwrites any earlier ad stored for the same adId; within this class only
        // deliveryNativeAdLoaded calls it.
        nativeDfpAppInstallCachedSources.put(adId, source);
    }

    /**
     * ########################################################## 上面 3 个方法，处理Dfp 广告源相关
     */

    private PublisherAdView getDFPBannerView(String bannerViewCacheId) {
        // Null means the banner for this adId either never reported a load or has since been
        // destroyed.
        if (dfpBannerViews.containsKey(bannerViewCacheId)) {
            return dfpBannerViews.get(bannerViewCacheId);
        }
        return null;
    }

    private void removeDFPBannerView(String bannerViewCacheId) {
        dfpBannerViews.remove(bannerViewCacheId);
    }

    private void saveDFPBannerViewByAdId(String adId, PublisherAdView bannerView) {
        dfpBannerViews.put(adId, bannerView);
    }

    public GoogleDFPAdapter(String source) {
        super(source);
    }

    @Override
    public String getAdapterVersion() {
        return "19.6.0.2";
    }

    public static GoogleDFPAdapter setupAdapter(String source) {
        // The adapter is created only when ConfigCheckHelper finds the named class; otherwise null
        // is returned, so callers must null-check the result before using it.
        if (ConfigCheckHelper.checkIfPackageMainClass("com.google.android.gms.ads.MobileAds")) {
            return new GoogleDFPAdapter(source);
        }
        return null;
    }

    public void clearShowedInterstitial(String adId) {
        // Called after an interstitial closes or fails to show, so isInterstitialAvailable turns
        // false and a new load is needed before the next show.
        interstitialAds.remove(adId);
    }

    public void clearShowedReward(String adId) {
        // Called after a rewarded ad closes, fails to load or cannot be shown, so
        // isRewardedVideoAvailable turns false for this adId.
        rewardedAds.remove(adId);
    }

    /**
     * 清空成功的 和显示的Banner 广告
     */
    @Override
    public void destroyBannerAd(BannerAd ads) {
        errorLog("destroy banner");
        String adId = ads.getAdId();
        // The listener is detached before a() is called on the view, so later SDK callbacks no
        // longer reach this adapter's listener for that banner.
        PublisherAdView bannerView = getDFPBannerView(adId);
        if (bannerView != null) {
            bannerView.setAdListener(null);
            bannerView.a();
        }
        // Runs even when no view was found; removing a missing key from a HashMap has no effect.
        removeDFPBannerView(adId);
    }

    @Override
    public void destroyNativeAd(String adId) {
        // Goes through the impression lookup, which also refreshes the impression map, then calls
        // a() on the ad if one exists and drops the adId from both maps.
        UnifiedNativeAd nativeAppInstallAd = getDFPAppInstallImpressionSource(adId);
        if (nativeAppInstallAd != null) {
            nativeAppInstallAd.a();
        }
        removeDFPAppInstallSource(adId);
    }

    @Override
    public void fillNoxMediaView(NoxMediaView media, NativeAd ad, NoxMediaListener listener) {
        if (media == null) {
            return;
        }
        // A new SDK media view is created on each call and any earlier children of the container
        // are removed first, so repeated calls leave exactly one child filling the container.
        com.google.android.gms.ads.formats.b googleMediaView = new com.google.android.gms.ads.formats.b(media.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        media.removeAllViews();
        media.addView(googleMediaView, params);
    }

    @Override
    public String getNativeAdTitle(NativeAd ad) {
        // A null ad gives a null title; otherwise the result is f() on the cached native ad for
        // that adId, or null when nothing is cached.
        if (ad == null) return null;
        UnifiedNativeAd source = getDFPAppInstallImpressionSource(ad.getAdId());
        if (source != null) {
            return source.f();
        }
        return null;
    }

    @Override
    public boolean isInterstitialAvailable(String adId) {
        // Returns true only when an interstitial is stored under adId and its a() returns true; an
        // adId that never loaded gives false.
        if (interstitialAds.containsKey(adId)) {
            PublisherInterstitialAd adMob = interstitialAds.get(adId);
            if (adMob != null) {
                return adMob.a();
            }
        }
        return false;
    }

    @Override
    public boolean isNativeAdValid(String adId) {
        // Valid simply means a cached ad exists for adId; as a side effect the lookup also writes
        // that entry into the impression map.
        boolean b = getDFPAppInstallImpressionSource(adId) != null;
        return b;
    }

    @Override
    public boolean isRewardedVideoAvailable(String adId) {
        // Same rule as for interstitials: a stored rewarded ad whose a() returns true, otherwise
        // false.
        if (rewardedAds.containsKey(adId)) {
            RewardedAd dfpRewardedAd = rewardedAds.get(adId);
            if (dfpRewardedAd != null) {
                return dfpRewardedAd.a();
            }
        }
        return false;
    }

    /**
     * Does nothing for this adapter; each load method builds its own SDK object on demand.
     */
    @Override
    protected void init(Context context, AdUnitEntity entity, OnVideoPlacementAvailableListener listener) {

    }

    /**
     * banner 成功以后保存一下对应Adunit Banner
     */
    @Override
    public void loadBannerAd(Context context, String placementId, String source, String adId, AdUnitEntity entity, AdSize size, OnBannerAdListener listener) {
        // A new view is built for every load call, and it is stored only once it reports a
        // successful load.
        final PublisherAdView adView = new PublisherAdView(context);
        adView.setAdUnitId(source);
        // Only the exact sizes 320x50, 320x100 and 300x250 map to fixed SDK sizes; any other size,
        // for example 728x90 or 320x51, falls through to SMART_BANNER.
        if (size.getWidth() == 320 && size.getHeight() == 50) {
            adView.setAdSizes(com.google.android.gms.ads.AdSize.BANNER);
        } else if (size.getWidth() == 320 && size.getHeight() == 100) {
            adView.setAdSizes(com.google.android.gms.ads.AdSize.LARGE_BANNER);
        } else if (size.getWidth() == 300 && size.getHeight() == 250) {
            adView.setAdSizes(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE);
        } else {
            adView.setAdSizes(com.google.android.gms.ads.AdSize.SMART_BANNER);
        }

        // Only onAdLoaded, onAdLeftApplication and the LoadAdError failure reach the
        // OnBannerAdListener; every other event is only logged.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                errorLog(placementId, "banner onAdClicked");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                errorLog(placementId, "banner onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // The int overload only logs; errors reach the listener through the LoadAdError
                // overload further down.
                super.onAdFailedToLoad(i);
                errorLog(placementId, "banner onAdFailedToLoad code:" + i);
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
                // Leaving the app is what gets reported to the listener as a click, since
                // onAdClicked itself only logs.
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                errorLog(placementId, "banner onAdLoaded");
                // The first load for an adId saves the view and notifies the listener; on a later
                // load under the same adId the flag is already set, so the stored view is not
                // replaced and the listener is not called again.
                if (!bannerLoad.containsKey(adId)) {
                    bannerLoad.put(adId, true);
                    saveDFPBannerViewByAdId(adId, adView);
                    if (listener != null) {
                        listener.onAdLoaded(null);
                    }
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                errorLog(placementId, "banner onAdOpened");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adLoadError) {
                super.onAdFailedToLoad(adLoadError);
                errorLog(placementId, "banner onAdFailedToLoad new code:" + adLoadError.a() + ",message:" + adLoadError.c());
                if (listener != null) {
                    listener.onAdError(adLoadError.a(), adLoadError.c());
                }
            }
        });
        errorLog(placementId, "banner load start");
        // A fresh request with no targeting is built for every load.
        adView.loadAd(new PublisherAdRequest.Builder().a());
    }

    /**
     * 从外部传递的listener
     */
    @Override
    public void loadInterstitialAd(Context context, String placementId, String source, String adId, AdUnitEntity entity, OnInterstitialLoadListener listener) {
        // The inherited getContext() is used for the SDK object, while the context argument is
        // used only for frequency counting when the ad closes.
        final PublisherInterstitialAd interstitialAd = new PublisherInterstitialAd(getContext());
        interstitialAd.d(source);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                errorLog(placementId, "interstitial  onAdClicked");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                errorLog(placementId, "interstitial  onAdClosed");
                // On close the show listener is told first, then the placement's frequency is
                // increased through AdPlacementManager, and finally the listener and the stored ad
                // are dropped, so this adId must be loaded again before it can be shown.
                OnInterstitialShowListener showListener = interstitialShowListeners.get(adId);
                if (showListener != null) {
                    showListener.onInterstitialClose();
                }
                AdPlacementManager.getInstance().increaseFrequency(context, placementId);
                interstitialShowListeners.remove(adId);
                clearShowedInterstitial(adId);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                errorLog(placementId, "interstitial  onAdFailedToLoad---i:" + i);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                errorLog(placementId, "interstitial onAdImpression");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                errorLog(placementId, "interstitial  onAdLeftApplication");
                // A tap that leaves the app is reported as the interstitial click.
                OnInterstitialShowListener showListener = interstitialShowListeners.get(adId);
                if (showListener != null) {
                    showListener.onInterstitialClick();
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                errorLog(placementId, "interstitial  onAdOpened");
                // The impression is reported when the ad opens; onAdImpression only logs.
                OnInterstitialShowListener showListener = interstitialShowListeners.get(adId);
                if (showListener != null) {
                    showListener.onInterstitialImpression();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadError) {
                super.onAdFailedToLoad(loadError);
                errorLog(placementId, "interstitial  onAdFailedToLoad new---code:" + loadError.a() + ",message:" + loadError.c());
                // Only this LoadAdError overload reports load failure to the listener, passing
                // through the SDK's code and message.
                if (listener != null) {
                    listener.onInterstitialLoadFailed(loadError.a(), loadError.c());
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                errorLog(placementId, "interstitial  onAdLoaded");
                // The ad is stored only after it loads, so isInterstitialAvailable stays false
                // while a load is still pending.
                interstitialAds.put(adId, interstitialAd);
                if (listener != null) {
                    listener.onInterstitialLoadSuccess(null);
                }
            }
        });
        errorLog(placementId, "interstitial load start");
        interstitialAd.loadAd(new PublisherAdRequest.Builder().a());
    }

    @Override
    public void loadNativeAd(Context context, String placementId, String source, String adId, AdUnitEntity entity, AdSize size, OnNativeLoadListener listener) {

        // The loader uses the inherited context and the source unit id; every ad it delivers goes
        // through deliveryNativeAdLoaded, which caches it under adId.
        AdLoader.Builder builder = new AdLoader.Builder(getContext(), source);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAppInstallAd) {
                errorLog(placementId, "native onUnifiedNativeAdLoaded");
                deliveryNativeAdLoaded(nativeAppInstallAd, placementId, adId, listener);
            }
        });
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                errorLog(placementId, "native onAdClicked");
                // Template listeners are looked up by placementId, not adId, so native ads sharing
                // a placement reach the same listener.
                OnNativeTemplateStateListener templateListener = templateListeners.get(placementId);
                if (templateListener != null) {
                    templateListener.onTemplateClick();
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                errorLog(placementId, "native onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                errorLog(placementId, "native onAdFailedToLoad code:" + i);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                errorLog(placementId, "native onAdImpression");
                // Impressions from the SDK are forwarded to the same placement-keyed template
                // listener used for clicks.
                OnNativeTemplateStateListener templateListener = templateListeners.get(placementId);
                if (templateListener != null) {
                    templateListener.onTemplateImpression();
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                errorLog(placementId, "native onAdLeftApplication");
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

            @Override
            public void onAdFailedToLoad(LoadAdError adError2) {
                super.onAdFailedToLoad(adError2);
                errorLog(placementId, "native onAdFailedToLoad new code:" + adError2.a() + ",message:" + adError2.c());
                // As with the other formats, only the LoadAdError overload reports failure, while
                // the int overload only logs.
                if (listener != null) {
                    listener.onNativeLoadFailed(adError2.a(), adError2.c());
                }
            }
        });
        NativeAdOptions.Builder nativeAdOptionsBuilder = new NativeAdOptions.Builder();
        nativeAdOptionsBuilder.c(2);
        builder.withNativeAdOptions(nativeAdOptionsBuilder.a());
        AdLoader adLoader = builder.a();
        errorLog(placementId, "native load start");
        adLoader.loadAd(new PublisherAdRequest.Builder().a());
    }

    @Override
    public void loadRewardedVideo(Context context, String placementId, String source, String adId, AdUnitEntity entity, OnRewardedVideoLoadListener listener) {
        errorLog(placementId, "reward load start");
        // Unlike the interstitial and native loaders, this one builds the SDK object with the
        // context argument.
        final RewardedAd rewardedAd = new RewardedAd(context, source);
        rewardedAd.loadAd(new PublisherAdRequest.Builder().a(), new RewardedAdLoadCallback() {

            @Override
            public void onRewardedAdFailedToLoad(int i) {
                // The int overload only logs; cleanup and listener calls happen in the LoadAdError
                // overload.
                errorLog(placementId, "reward  onRewardedAdFailedToLoad---i:" + i);
            }

            @Override
            public void onRewardedAdLoaded() {
                errorLog(placementId, "reward onRewardedAdLoaded");
                // The ad is stored only on success, so availability stays false until this
                // callback runs.
                rewardedAds.put(adId, rewardedAd);
                if (listener != null) {
                    listener.onLoadSuccess(null);
                }
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError adError2) {
                super.onRewardedAdFailedToLoad(adError2);
                errorLog(placementId, "reward  onRewardedAdFailedToLoad new---code:" + adError2.a() + ",message:" + adError2.c());
                // On failure the inherited availableListener is told the placement has no video,
                // the load listener receives the code and message, and any earlier ad under this
                // adId is dropped.
                if (availableListener != null) {
                    availableListener.onVideoPlacementAvailableListener(placementId, false);
                }
                if (listener != null) {
                    listener.onLoadFailed(adError2.a(), adError2.c());
                }
                clearShowedReward(adId);
            }
        });
    }

    @Override
    public void showBannerAd(NoxBannerView ad, BannerAd bannerAd, OnBannerShowListener listener) {
        // Showing works only for an adId whose banner has already loaded; otherwise the error
        // branch reports -1.
        String placementId = bannerAd.getPlacementId();
        PublisherAdView adView = getDFPBannerView(bannerAd.getAdId());
        if (adView != null) {
            errorLog(placementId, "banner show start");
            // The view is added at wrap size, centred horizontally, and replaces any existing
            // children of the container.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            ad.removeAllViews();
            ad.addView(adView, params);
            if (listener != null) {
                // The impression is reported as soon as the view is attached, not from the SDK's
                // onAdImpression.
                listener.onBannerImpression();
            }
        } else {
            errorLog(placementId, "banner show error,callback error");
            if (listener != null) {
                listener.onBannerError(-1, "third source error");
            }
        }
    }

    @Override
    public void showInterstitialAd(Context context, InterstitialAd ad, OnInterstitialShowListener listener) {
        String adId = ad.getAdId();
        String placementId = ad.getPlacementId();
        // The stored ad is shown only when its a() returns true; every other case falls into the
        // error branch.
        PublisherInterstitialAd interstitialAd = interstitialAds.get(adId);
        if (interstitialAd != null && interstitialAd.a()) {
            errorLog(placementId, "interstitial show start");
            // The listener is registered before e() is called, so onAdOpened and onAdClosed, which
            // fire during the show, can find it by adId.
            interstitialShowListeners.put(adId, listener);
            interstitialAd.e();
        } else {
            errorLog(placementId, "interstitial show error,callback error");
            if (listener != null) {
                listener.onInterstitialError(-1, "third source error");
            }
            // On a failed show the stored ad is dropped as well, so the caller has to load again.
            clearShowedInterstitial(adId);
        }
    }

    @Override
    public void showNativeAd(NoxNativeView nativeAdContainer, NativeAd nativeAd, OnNativeShowListener listener) {
        String placementId = nativeAd.getPlacementId();
        errorLog(placementId, "native show start");
        // Only templateType -1 with a CustomNoxNativeView container is filled, through
        // DFPCustomNativeViewFiller; any other container and every template type get
        // onTemplateError(-1, "not support").
        int templateType = nativeAd.getTemplateType();
        // The cached ad may be null here, for example after destroyNativeAd, and is passed on to
        // the filler as is.
        UnifiedNativeAd nativeAppInstallAd = getDFPAppInstallImpressionSource(nativeAd.getAdId());
        if (templateType == -1) {//非模板广告
            if (nativeAdContainer instanceof CustomNoxNativeView) {
                DFPCustomNativeViewFiller.fillDFPNative((CustomNoxNativeView) nativeAdContainer, nativeAd, nativeAppInstallAd, listener);
            } else if (listener != null) {
                listener.onTemplateError(-1, "not support");
            }
        } else {
            if (listener != null) {
                listener.onTemplateError(-1, "not support");
            }
        }
    }

    @Override
    public void showRewardedVideo(Context context, RewardedVideoAd ad, OnAdapterVideoShowListener listener) {

        String adId = ad.getAdId();
        String placementId = ad.getPlacementId();

        RewardedAd rewardedAd = rewardedAds.get(adId);
        // Showing requires a stored ad whose a() returns true; otherwise the error branch reports
        // -1 and drops the adId.
        if (rewardedAd != null && rewardedAd.a()) {
            errorLog(placementId, "reward show start");
            // The context is cast to Activity, so callers must pass an Activity; any other Context
            // type throws ClassCastException.
            rewardedAd.show((Activity) context, new RewardedAdCallback() {
                @Override
                public void onRewardedAdClosed() {
                    errorLog(placementId, "reward  onRewardedAdClosed");
                    if (listener != null) {
                        listener.onVideoClose();
                    }
                    // Closing drops the stored ad, so the next show needs a new load for this
                    // adId.
                    clearShowedReward(adId);
                }

                @Override
                public void onRewardedAdFailedToShow(int i) {
                    errorLog(placementId, "reward onRewardedAdFailedToShow code:" + i);
                    if (listener != null) {
                        // The SDK's error code is passed through, with a fixed message; the stored
                        // ad is not removed on this path.
                        listener.onVideoError(i, "google dfp reward show error");
                    }
                }

                @Override
                public void onRewardedAdOpened() {
                    errorLog(placementId, "reward  onRewardedAdOpened");
                    if (listener != null) {
                        listener.onVideoStart();
                    }
                }

                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    errorLog(placementId, "reward  onUserEarnedReward");
                    if (listener != null) {
                        // A null reward item gives an amount of 0; otherwise the amount is s() on
                        // the item, passed on as a decimal string together with the placementId.
                        int amount = rewardItem == null ? 0 : rewardItem.s();
                        listener.onVideoRewarded(String.valueOf(amount), placementId);
                    }
                }
            });
        } else {
            errorLog(placementId, "reward show error,callback error");
            // Handled the same way as a load failure: the placement is reported as unavailable,
            // the listener gets -1, and the adId is cleared.
            if (availableListener != null) {
                availableListener.onVideoPlacementAvailableListener(placementId, false);
            }
            if (listener != null) {
                listener.onVideoError(-1, "third source error");
            }
            clearShowedReward(adId);
        }
    }
}
