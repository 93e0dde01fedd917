/*
 * Shows one banner slot per view, filled with either a network banner or a native ad drawn as a
 * banner. A show call resolves a placement id, pulls a ready ad from the SDK's own cache or from a
 * third-party mediation path, and renders it through the network's adapter. The caller's listener
 * is wrapped so that click and impression events are tracked before being forwarded. A countdown
 * timer can re-run the show cycle while the view is really on screen. Ads shown since the last
 * destroy are kept in a list so they can be released together and so the same cached ad is not
 * logged twice as a new show start.
 */
package com.renrafen.exercises.ads.banner.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrafen.exercises.Noxmobi;
import com.sweet.foryou.camera.R;
import com.renrafen.exercises.SdkLimitManager;
import com.renrafen.exercises.ads.configration.AdUnitManager;
import com.renrafen.exercises.ads.entity.BannerAd;
import com.renrafen.exercises.ads.entity.NativeAd;
import com.renrafen.exercises.ads.entity.NoxAd;
import com.renrafen.exercises.ads.mediation.AbstractAdapter;
import com.renrafen.exercises.ads.nativead.custom.CustomNoxNativeView;
import com.renrafen.exercises.ads.nativead.ui.NoxNativeView;
import com.renrafen.exercises.core.AppUtils;
import com.renrafen.exercises.core.DensityUtils;
import com.renrafen.exercises.core.Logger;
import com.renrafen.exercises.crazycache.config.MediationConfigCache;
import com.renrafen.exercises.debug.NoxLog;
import com.renrafen.exercises.export.AdSource;
import com.renrafen.exercises.export.entity.AdSize;
import com.renrafen.exercises.export.entity.AiadBanner;
import com.renrafen.exercises.export.listener.OnBannerShowListener;
import com.renrafen.exercises.export.listener.OnNativeShowListener;
import com.renrafen.exercises.log.mediationlog.MediationActionLog;
import com.renrafen.exercises.mediation.AdRequestExecutor;
import com.renrafen.exercises.mediation.MediationManager2;
import com.renrafen.exercises.other.FirebaseLog;
import com.renrafen.exercises.rcconfig.RCConfigManager;
import com.renrafen.exercises.rcconfig.ThirdSpecialMediationManager;
import com.renrafen.exercises.rcconfig.ThirdSpecialMediationManagerHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Most state here is plain fields with no locking, so the show, refresh and destroy paths all
 * expect to run on one thread, normally the main thread.
 */
public class NoxBannerView extends RelativeLayout {

    /**
     * Stays -1 until setAdSize is called; this class only stores and returns it.
     */
    private int bannerSize = -1;
    /**
     * The ad being rendered right now; the wrapped listener reads it when a callback fires, not
     * when show was called.
     */
    private NoxAd currentAd = null;
    private NoxNativeView nativeView;
    /**
     * Read both when the flag image is added over network banners and when native views are set
     * up, so it only affects shows that come after it is set.
     */
    private boolean adFlagHidden = false;
    /**
     * For this field and the three below, 0 means unset: showNativeAd applies a value only when it
     * is non-zero, so a color int of 0 cannot be pushed to the native view.
     */
    private int nativeBackgroundRes = 0;
    private int nativeBackgroundColor = 0;
    private int nativeTitleColor = 0;
    private int nativeBodyTextColor = 0;
    /**
     * Set again by each getCurrentNoxAd call. It picks between third-party and SDK tracking in the
     * listener and turns off auto refresh.
     */
    private boolean thirdMediation = false;
    private BannerCountDownTimer refreshTimer = null;
    private OnBannerShowListener bannerListener = null;
    /**
     * Keyed by ad id, this keeps native listeners referenced while the adapter shows the ad.
     * releaseAd clears it.
     */
    private Map<String, OnNativeShowListener> nativeListeners = new HashMap<>();

    public NoxBannerView(@NonNull Context context) {
        this(context, null);
    }

    public NoxBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoxBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Puts the oblique "ad" marker image at the parent's left edge. Callers add it after the ad
     * view, so it is drawn on top. Any failure, such as a missing drawable, is swallowed and the
     * ad still shows.
     */
    private void addAdFlagView() {
        try {
            if (adFlagHidden) {
                return;
            }
            final ImageView adFlagView = new ImageView(getContext());
            adFlagView.setBackground(getResources().getDrawable(R.drawable.ad_oblique_flag_img));
            RelativeLayout.LayoutParams flagParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            flagParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            addView(adFlagView, flagParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tears down one ad. The refresh timer is cancelled first on every path, even when the ad is
     * null or lacks a network name, ad id or placement id; in those cases the early return leaves
     * views and listeners in place.
     */
    private void releaseAd(final NoxAd noxAd) {
        cancelAutoRefresh();
        if (noxAd == null) {
            return;
        }
        String networkSourceName = noxAd.getNetworkSourceName();
        String adId = noxAd.getAdId();
        String placementId = noxAd.getPlacementId();
        if (TextUtils.isEmpty(networkSourceName) || TextUtils.isEmpty(adId) || TextUtils.isEmpty(placementId)) {
            return;
        }
        // 网络销毁
        AbstractAdapter abstractAdapter = AdUnitManager.getInstance().getAvailableAdapter(networkSourceName);
        if (abstractAdapter != null) {
            try {
                // The native and banner destroy calls each have their own try block, so an
                // exception from one, for example a cast that does not match the ad's real type,
                // does not stop the other.
                abstractAdapter.destroyAdapterNativeAd((NativeAd) noxAd);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                abstractAdapter.destroyAdapterBannerAd((BannerAd) noxAd);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Clears every child, not just this ad's views, and drops the listeners that were
        // registered globally under the placement id.
        removeAllViews();
        Noxmobi.getInstance().removeBannerShowListener(noxAd.getPlacementId());
        Noxmobi.getInstance().removeTemplateNativeListener(noxAd.getPlacementId());
        nativeListeners.clear();
        NoxLog.logSdk("banner destroy finished.");
    }

    /**
     * Expects currentAd to be a BannerAd, which showAdInternal's type dispatch ensures. The
     * listener is registered globally before the adapter check, so it stays registered even when
     * the adapter is missing.
     */
    private void showBannerAd(final OnBannerShowListener showListener, final AbstractAdapter abstractAdapter) {
        // 添加到父布局
        Noxmobi.getInstance().registerBannerShowListener(currentAd.getPlacementId(), showListener);
        if (abstractAdapter != null) {
            BannerAd bannerAd = (BannerAd) currentAd;
            AdSize adSize = bannerAd.getAdSize();
            NoxBannerView noxBannerView = new NoxBannerView(getContext());
            // The ad size is given in dp and turned into pixels for the child container. For
            // example, a 320x50 dp banner on a density-2 screen becomes 640x100 px.
            int width = (int) DensityUtils.dpToPx(getContext(), adSize.getWidth());
            int height = (int) DensityUtils.dpToPx(getContext(), adSize.getHeight());
            RelativeLayout.LayoutParams bannerViewParams = new RelativeLayout.LayoutParams(width, height);
            bannerViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Old content is removed before the new container is added, so only one ad is visible
            // at once. The adapter renders into the empty child view, and the flag goes on top
            // afterwards.
            removeAllViews();
            addView(noxBannerView, bannerViewParams);
            abstractAdapter.showAdapterBannerAd(noxBannerView, bannerAd, showListener);
            addAdFlagView();
        } else {
            if (showListener != null) {
                showListener.onBannerError(-1, "adapter error");
            }
        }
    }

    private void showNativeAd(final OnBannerShowListener showListener, final String adId, final AbstractAdapter abstractAdapter) {
        // Makes a fresh native view when none exists or when the current ad uses a template
        // (templateType not -1). Otherwise it reuses the existing view, including one set through
        // setCustomNativeView.
        if (nativeView == null || (currentAd != null && currentAd instanceof NativeAd && ((NativeAd) currentAd).getTemplateType() != -1)) {
            nativeView = new NoxNativeView(getContext());
        }
        if (adFlagHidden) {
            nativeView.hideAdFlag(adFlagHidden);
        }
        if (nativeBackgroundRes != 0) {
            nativeView.setNativeBackgroundDrawable(nativeBackgroundRes);
        }
        if (nativeBackgroundColor != 0) {
            nativeView.setNativeBackgoundColor(nativeBackgroundColor);
        }
        if (nativeTitleColor != 0) {
            nativeView.setNativeTitleColor(nativeTitleColor);
        }
        if (nativeBodyTextColor != 0) {
            nativeView.setNativeBodyTextColor(nativeBodyTextColor);
        }
        // The native view fills the width and wraps its height, unlike network banners, which get
        // a fixed size from AdSize.
        RelativeLayout.LayoutParams bannerViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        removeAllViews();
        addView(nativeView, bannerViewParams);
        if (abstractAdapter != null) {
            // Turns the adapter's template callbacks into banner callbacks, so callers only handle
            // OnBannerShowListener whatever kind of ad was served.
            final OnNativeShowListener listener = new OnNativeShowListener() {
                @Override
                public void onTemplateClick() {
                    if (showListener != null) {
                        showListener.onBannerClick();
                    }
                }

                @Override
                public void onTemplateError(int error, String message) {
                    if (showListener != null) {
                        showListener.onBannerError(error, message);
                    }
                }

                @Override
                public void onTemplateImpression() {
                    if (showListener != null) {
                        showListener.onBannerImpression();
                    }
                }
            };
            // A second show of the same ad id replaces the earlier listener in the map.
            nativeListeners.put(adId, listener);
            abstractAdapter.showAdapterNativeAd(nativeView, (NativeAd) currentAd, listener);
        } else {
            if (showListener != null) {
                showListener.onBannerError(-1, "adapter error");
            }
        }
    }

    /**
     * Starts a one-shot timer. When it fires, it either shows a new ad or calls this method again,
     * so while the view stays on screen the refresh repeats every interval. It is skipped for
     * third-party mediation, when the option is off, and when the interval is zero or negative.
     */
    private void scheduleAutoRefresh(final String placementId, final OnBannerShowListener showListener) {
        if (thirdMediation) {
            NoxLog.logSdk("banner auto refresh is not support for third mediation.");
            return;
        }
        // 未开启自动刷新
        if (!Noxmobi.getInstance().getNoxmobiOptions().isBannerAutoRefresh()) {
            NoxLog.logSdk("banner auto refresh is turned off");
            return;
        }
        boolean isAutoRefresh = Noxmobi.getInstance().getNoxmobiOptions().isBannerAutoRefresh();
        long refreshInterval = Noxmobi.getInstance().getNoxmobiOptions().getBannerAutoRefreshIntervalSec();
        if (!isAutoRefresh || refreshInterval <= 0) {
            NoxLog.logSdk("banner auto refresh not support " + "isAutoRefresh:" + isAutoRefresh + "," + "refreshInterval:" + refreshInterval);
            return;
        }
        // The option is in seconds. For example, 30 gives a 30000 ms countdown with 1000 ms ticks,
        // and onTick ignores the ticks.
        long recurringDelay = refreshInterval * 1000;
        NoxLog.logSdk("Banner will refresh after " + recurringDelay + "ms.");
        refreshTimer = new BannerCountDownTimer(recurringDelay, 1000, placementId) {
            @Override
            public void onTick(long leftTimeInMilliseconds) {

            }

            @Override
            public void onFinish() {
                // Refreshes only when the view is really visible and a source is ready. Otherwise
                // it waits one more full interval, so a hidden banner keeps its current ad.
                if (isBannerVisible()) {
                    NoxLog.logSdk("banner is showing , ready to refresh.");
                    if (Noxmobi.getInstance().hasAvailableAdSource(placementId)) {
                        // Calls the two-argument show, which passes priority -1. That path
                        // destroys the previous ads and the timer before scheduling a new one.
                        show(placementId, showListener);
                    } else {
                        NoxLog.logSdk("banner is not available , will refresh next chance.");
                        scheduleAutoRefresh(placementId, showListener);
                    }
                } else {
                    NoxLog.logSdk("banner is hidden , will refresh next chance.");
                    scheduleAutoRefresh(placementId, showListener);
                }
            }
        };
        refreshTimer.start();
    }

    /**
     * The field is nulled after cancel, so a second call does nothing except log.
     */
    private void cancelAutoRefresh() {
        NoxLog.logSdk("ready to cancel banner auto refresh...");
        if (refreshTimer != null) {
            NoxLog.logSdk("work for pid : " + refreshTimer.getBannerPlacementId() + "," + "cancel auto refresh");
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * Builds a tracking wrapper around the caller's listener unless the listener passed in is
     * already that wrapper. Example: show(pid, L) wraps L as W, showAdInternal schedules refresh
     * with W, and the refresh calls show(pid, W); W equals bannerListener, so it is reused and L
     * is not wrapped twice.
     */
    private void showAd(final NoxAd noxAd, final int priorityIndex, OnBannerShowListener showListener) {
        try {
            if (bannerListener == null || showListener != bannerListener) {
                bannerListener = new OnBannerShowListener() {
                    @Override
                    public void onBannerClick() {
                        try {
                            if (currentAd != null) {
                                String placementId = currentAd.getPlacementId();
                                String adId = currentAd.getSourceId();
                                String appId = currentAd.getAppId();
                                String sourceType = currentAd.getNetworkSourceName();
                                String bidId = currentAd.getBidRequestId();
                                String sessionId = currentAd.getSessionId();
                                // Third-party and special-branch ads only send Firebase click
                                // events. SDK-served ads also update the click limit count and
                                // write a mediation action log with code 3003.
                                if (thirdMediation) {
                                    if (ThirdSpecialMediationManager.getInstance().isThirdSpecialMediationBranch(placementId)) {
                                        FirebaseLog.getInstance().trackRCThirdMediationClick(placementId, adId);
                                    } else {
                                        FirebaseLog.getInstance().trackThirdMediationClick(placementId, adId);
                                    }
                                } else {
                                    SdkLimitManager.getInstance().recordClick(placementId, sourceType);
                                    FirebaseLog.getInstance().trackSDKClickEvent(placementId, adId, appId, sourceType);
                                    int adSourceFlag = AdSource.getAdSourceFlag(sourceType);
                                    MediationActionLog.getInstance().mediationActionLog(3003, adSourceFlag, placementId, adId, appId, bidId, sessionId);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Tracking failures are caught above, so the caller's click callback still
                        // runs.
                        if (showListener != null) {
                            showListener.onBannerClick();
                        }
                    }

                    @Override
                    public void onBannerError(int errorCode, String errorMessage) {
                        // Only special-branch third-party ads get an extra show-error event; the
                        // error is always forwarded afterwards.
                        if (thirdMediation && currentAd != null) {
                            String placementId = currentAd.getPlacementId();
                            String adId = currentAd.getSourceId();
                            if (ThirdSpecialMediationManager.getInstance().isThirdSpecialMediationBranch(placementId)) {
                                FirebaseLog.getInstance().trackRCThirdMediationShowError(placementId, adId, errorCode + "" + errorMessage);
                            }
                        }
                        if (showListener != null) {
                            showListener.onBannerError(errorCode, errorMessage);
                        }
                    }

                    @Override
                    public void onBannerImpression() {
                        try {
                            if (currentAd != null) {
                                String adId = currentAd.getSourceId();
                                String placementId = currentAd.getPlacementId();
                                String sourceType = currentAd.getNetworkSourceName();
                                String bidId = currentAd.getBidRequestId();
                                String sessionId = currentAd.getSessionId();
                                String appId = currentAd.getAppId();
                                // Third-party ads send a Firebase show event. SDK ads write a
                                // mediation action log with code 3002 and a show event that
                                // includes the cached ad count for the placement.
                                if (thirdMediation) {
                                    if (ThirdSpecialMediationManager.getInstance().isThirdSpecialMediationBranch(placementId)) {
                                        FirebaseLog.getInstance().trackRCThirdMediationShow(placementId, adId);
                                    } else {
                                        FirebaseLog.getInstance().trackThirdMediationShow(placementId, adId);
                                    }
                                } else {
                                    int adSourceFlag = AdSource.getAdSourceFlag(sourceType);
                                    MediationActionLog.getInstance().mediationActionLog(3002, adSourceFlag, placementId, adId, appId, bidId, sessionId);
                                    int countAds = AdRequestExecutor.getInstance().countAds(placementId);
                                    FirebaseLog.getInstance().trackSDKShowEvent(placementId, adId, appId, sourceType, countAds);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (showListener != null) {
                            showListener.onBannerImpression();
                        }
                    }
                };
            }
            showAdInternal(noxAd, priorityIndex, bannerListener);
        } catch (Exception e) {
            // Reached only if building the wrapper or dispatching throws past showAdInternal's own
            // catch.
            if (showListener != null) {
                showListener.onBannerError(-1, "inner error");
            }
        }
    }

    /**
     * True only if every check passes: part of the view is on screen both globally and locally,
     * the view and all its ancestors are shown, its own visibility is VISIBLE, the screen is on
     * and the keyguard is not locked.
     */
    private boolean isBannerVisible() {
        return getGlobalVisibleRect(new Rect()) && getLocalVisibleRect(new Rect()) && isShown() && getVisibility() == VISIBLE && AppUtils.isScreenOn2(getContext()) && !AppUtils.isKeyguardLocked(getContext());
    }

    /**
     * Cancels the timer even when the list is empty. Null entries are skipped and stay in the
     * list.
     */
    public void destroyAd() {
        try {
            Logger.logWarn("NoxBannerView", "destroy ad");
            cancelAutoRefresh();
            if (adList == null || adList.size() == 0) {
                return;
            }
            for (int i = 0; i < adList.size(); i++) {
                NoxAd noxAd = adList.get(i);
                if (noxAd != null) {
                    adList.remove(noxAd);
                    // the next ad has shifted into index i
                    i--;
                    // releaseAd clears all child views each time, so after the loop the view is
                    // empty whatever the order.
                    releaseAd(noxAd);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getBannerSize() {
        return bannerSize;
    }

    /**
     * Picks the ad to render and resets thirdMediation as a side effect. Three routes: a special
     * third-party branch pulls from its helper; the SDK's own source takes the cached ad at
     * priorityIndex only when the policy code is "2.0.0", and otherwise returns null; any other
     * source counts as third-party and takes a banner only for priority -1.
     */
    public NoxAd getCurrentNoxAd(String placementId, int priorityIndex) {
        NoxAd targetAiad = null;
        thirdMediation = false;
        String sspAdSource = MediationConfigCache.getInstance().getAdSource(placementId);
        boolean isThirdSpecialConfig = ThirdSpecialMediationManager.getInstance().isThirdSpecialMediationBranch(placementId);
        if (isThirdSpecialConfig) {
            thirdMediation = true;
            targetAiad = ThirdSpecialMediationManagerHelper.getInstance().pullBannerAd(placementId);
            return targetAiad;
        }
        if (sspAdSource.equals("Noxmobi")) {
            String policyCode = MediationConfigCache.getInstance().getPolicyCode(placementId);
            if (!TextUtils.isEmpty(policyCode) && "2.0.0".equals(policyCode)) {
                targetAiad = AdRequestExecutor.getInstance().getCachedAd(placementId, priorityIndex);
                if (targetAiad != null) {
                    String adId = "";
                    boolean isLoadAd = false;
                    adId = targetAiad.getAdId();
                    // An ad whose id is already in adList was shown earlier, so the show-start
                    // event is not logged again.
                    for (int i = 0; i < adList.size(); i++) {
                        NoxAd noxAd = adList.get(i);
                        if (noxAd != null) {
                            String showAdId = noxAd.getAdId();
                            if (TextUtils.equals(adId, showAdId)) {
                                isLoadAd = true;
                            }
                        }
                    }
                    if (!isLoadAd) {
                        String adSource = "";
                        String appKey = "";
                        String sourceId = "";
                        if (targetAiad instanceof NativeAd) {
                            adSource = ((NativeAd) targetAiad).getNetworkSourceName();
                            appKey = ((NativeAd) targetAiad).getAppId();
                            sourceId = ((NativeAd) targetAiad).getSourceId();
                        } else if (targetAiad instanceof BannerAd) {
                            adSource = ((BannerAd) targetAiad).getNetworkSourceName();
                            appKey = ((BannerAd) targetAiad).getAppId();
                            sourceId = ((BannerAd) targetAiad).getSourceId();
                        } else {
                            // A cached ad that is neither native nor banner is returned without
                            // logging; showAdInternal then reports it as an adapter error.
                            return targetAiad;
                        }
                        int countAds = AdRequestExecutor.getInstance().countAds(placementId);
                        FirebaseLog.getInstance().trackSDKShowStartEvent(placementId, sourceId, appKey, adSource, countAds);
                    }
                    return targetAiad;
                }
                return targetAiad;
            }
        } else {
            thirdMediation = true;
            // A non-default priority index on the third-party route returns null, which shows up
            // as "no cache source".
            if (priorityIndex == -1) {
                targetAiad = MediationManager2.getInstance().takeBanner(placementId);
            }
            return targetAiad;
        }
        return null;
    }

    /**
     * Only stored here; it takes effect the next time an ad is laid out.
     */
    public void hideAdFlag(final boolean hideAdFlag) {
        adFlagHidden = hideAdFlag;
    }

    /**
     * Ads shown since the last destroyAd. Shows with a priority other than -1 do not destroy
     * first, so several entries can pile up.
     */
    private List<NoxAd> adList = new ArrayList<>();

    /**
     * The ad passed in only provides the placement id; the real ad is fetched again through
     * getCurrentNoxAd. The listener given here is the tracking wrapper, so every error path here
     * is also forwarded to the caller.
     */
    private void showAdInternal(final NoxAd noxAd, final int priorityIndex, final OnBannerShowListener showListener) {
        try {
            if (noxAd == null) {
                if (showListener != null) {
                    showListener.onBannerError(-1, "no source");
                }
                return;
            }
            // The default priority clears earlier ads, views and the timer before fetching, so a
            // refresh replaces the slot instead of stacking ads.
            if (-1 == priorityIndex) {
                destroyAd();
            }
            String placementId = noxAd.getPlacementId();
            currentAd = getCurrentNoxAd(placementId, priorityIndex);
            if (currentAd == null) {
                if (showListener != null) {
                    showListener.onBannerError(-1, "no cache source");
                }
                return;
            }
            // Added before the id checks, so an ad that fails validation is still released by the
            // next destroyAd.
            adList.add(currentAd);
            String adId = currentAd.getAdId();
            if (TextUtils.isEmpty(adId) || TextUtils.isEmpty(placementId)) {
                if (showListener != null) {
                    showListener.onBannerError(-1, "no cache source");
                }
                return;
            }
            String networkSourceName = currentAd.getNetworkSourceName();
            if (TextUtils.isEmpty(networkSourceName)) {
                if (showListener != null) {
                    showListener.onBannerError(-1, "error source type");
                }
                return;
            }
            AbstractAdapter abstractAdapter = AdUnitManager.getInstance().getAvailableAdapter(networkSourceName);
            if (currentAd instanceof NativeAd) {
                showNativeAd(showListener, adId, abstractAdapter);
            } else if (currentAd instanceof BannerAd) {
                showBannerAd(showListener, abstractAdapter);
            } else {
                if (showListener != null) {
                    showListener.onBannerError(-1, "adapter error");
                }
            }
            // Also reached after the "adapter error" branch, so an unusable ad type still
            // schedules a retry.
            scheduleAutoRefresh(placementId, showListener);
        } catch (Exception | Error e) {
            e.printStackTrace();
            if (showListener != null) {
                showListener.onBannerError(-1, "inner error");
            }
        }
    }

    public void setAdSize(int size) {
        bannerSize = size;
    }

    public void setBackgroundColorForNative(@ColorInt final int backgroundColor) {
        nativeBackgroundColor = backgroundColor;
    }

    public void setBackgroundForNative(int drawableRes) {
        nativeBackgroundRes = drawableRes;
    }

    /**
     * Kept only for native ads with templateType -1; a template ad makes showNativeAd replace it
     * with a new NoxNativeView.
     */
    public void setCustomNativeView(CustomNoxNativeView nativeView) {
        this.nativeView = nativeView;
    }

    public void setNativeBodyTextColor(@ColorInt final int nativeBodyTextColorParam) {
        this.nativeBodyTextColor = nativeBodyTextColorParam;
    }

    public void setNativeHeadlineTextColor(@ColorInt final int nativeTitleColorParam) {
        this.nativeTitleColor = nativeTitleColorParam;
    }

    /**
     * Always uses the default priority, so previous ads are destroyed first.
     */
    public void show(AiadBanner aiadBanner, final OnBannerShowListener showListener) {
        showAd(aiadBanner, -1, showListener);
    }

    /**
     * Maps the public placement id to the SSP id and shows the cached ad at the given priority,
     * without destroying earlier ads unless index is -1.
     */
    public void show(final String placementId, final int index, final OnBannerShowListener showListener) {
        String realPlacementId = RCConfigManager.getInstance().getRealSSPPlacementId(placementId);
        NoxAd tempNoxAd = new NoxAd();
        tempNoxAd.setPlacementId(realPlacementId);
        showAd(tempNoxAd, index, showListener);
    }

    /**
     * This is also the entry point the refresh timer calls again.
     */
    public void show(final String placementId, final OnBannerShowListener showListener) {
        String realPlacementId = RCConfigManager.getInstance().getRealSSPPlacementId(placementId);
        NoxAd tempNoxAd = new NoxAd();
        tempNoxAd.setPlacementId(realPlacementId);
        showAd(tempNoxAd, -1, showListener);
    }

    /**
     * Forwards template events to a banner listener that is held only weakly. After that listener
     * has been garbage collected, events are dropped quietly.
     */
    public static class BlendNativeShowListener implements OnNativeShowListener {

        private WeakReference<OnBannerShowListener> weakBannerShowListener = null;

        public BlendNativeShowListener(OnBannerShowListener bannerShowListener) {
            weakBannerShowListener = new WeakReference<OnBannerShowListener>(bannerShowListener);
        }

        @Override
        public void onTemplateClick() {
            if (weakBannerShowListener.get() != null) {
                weakBannerShowListener.get().onBannerClick();
            }
        }

        @Override
        public void onTemplateError(int errCode, String errMsg) {
            if (weakBannerShowListener.get() != null) {
                weakBannerShowListener.get().onBannerError(errCode, errMsg);
            }
        }

        @Override
        public void onTemplateImpression() {
            if (weakBannerShowListener.get() != null) {
                weakBannerShowListener.get().onBannerImpression();
            }
        }
    }

    /**
     * A CountDownTimer that also remembers its placement id for the cancel log. Its empty
     * callbacks are overridden by the instance made in scheduleAutoRefresh, and they run on the
     * looper of the thread that built the timer.
     */
    public static class BannerCountDownTimer extends CountDownTimer {

        private String placementId = null;

        public BannerCountDownTimer(long millisInFuture, long countDownInterval, String placementId) {
            super(millisInFuture, countDownInterval);
            this.placementId = placementId;
        }

        public String getBannerPlacementId() {
            return placementId;
        }

        @Override
        public void onTick(long leftTimeInMilliseconds) {
        }

        @Override
        public void onFinish() {
        }
    }

}
