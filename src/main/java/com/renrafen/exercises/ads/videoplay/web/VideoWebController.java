/*
 * Runs an ad video inside a WebView through one shared controller that builds the view, loads a
 * cached controller page and calls page functions by evaluating JavaScript. checkControllerVersion
 * decides whether the controller page must be fetched again in a hidden preload WebView; while
 * that runs, the downloading flag blocks injectConfig, and saveFiles clears it once every listed
 * file reports back. showAd stores the ad and starts AdContainerActivity, which must be bound with
 * bindActivity before any script is run. Page results then become listener callbacks, tracker
 * pings and placement state resets, using per-show flags that closeAdContainer and resetPlayResult
 * clear.
 */
package com.renrafen.exercises.ads.videoplay.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renrafen.exercises.Noxmobi;
import com.renrafen.exercises.ads.cache.CacheDownloadTask;
import com.renrafen.exercises.ads.cache.DownloadCallback;
import com.renrafen.exercises.ads.cache.FileDownloadManager;
import com.renrafen.exercises.ads.configration.AdPlacementManager;
import com.renrafen.exercises.ads.configration.PlacementStore;
import com.renrafen.exercises.ads.entity.VideoAd;
import com.renrafen.exercises.ads.entity.VideoAdEntity;
import com.renrafen.exercises.ads.mediation.AbstractAdapter;
import com.renrafen.exercises.ads.mediation.OnAdapterVideoShowListener;
import com.renrafen.exercises.ads.rewarded.RewardedContext;
import com.renrafen.exercises.core.Logger;
import com.renrafen.exercises.core.TimeUtils;
import com.renrafen.exercises.core.proxy.ContextProxy;
import com.renrafen.exercises.export.AiadMessage;
import com.renrafen.exercises.export.AiadStatus;
import com.renrafen.exercises.export.listener.OnVideoPlacementAvailableListener;
import com.renrafen.exercises.log.ActionLogReporter;
import com.renrafen.exercises.salog.SaLogManager;
import com.renrafen.exercises.ads.adapters.admob.SPHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state sits on one shared instance, so a second show reuses the fields and views left by the
 * previous one.
 */
public class VideoWebController {
    /**
     * Created on the first getInstance call; evaluateJs reaches the bound activity through this
     * field, not through this.
     */
    private static VideoWebController instance;
    /**
     * Set by bindActivity and cast to AdContainerActivity there and in handlePlayResult, so it
     * must be of that type.
     */
    private Activity activity;
    /**
     * Set by initWebView or attachWebView and cleared by release; used for cache lookups, status
     * messages and stored preferences.
     */
    private Context context;
    /**
     * The view that plays the ad; created once and reused until destroyWebView sets it back to
     * null.
     */
    private WebView webView = null;
    /**
     * Separate view used only by checkControllerVersion to load the controller URL; it is created
     * once and kept.
     */
    private WebView preloadView;
    private boolean viewReady = false;
    /**
     * Set by handlePlayResult when an ad of type 3 finishes, then read and cleared by
     * closeAdContainer.
     */
    private boolean rewardEarned = false;
    /**
     * True after loadCachedPage and false after release; viewVisible and viewInvisible are sent to
     * the page only while it is set.
     */
    private boolean loaded = false;
    /**
     * Set by any play result, success or not, and cleared only by resetPlayResult.
     */
    private boolean playResultReceived = false;
    /**
     * Set when the page reports "0"; makes closeAdContainer send its finish-close event once.
     */
    private boolean finishedSuccessfully = false;
    /**
     * Only read here: 0 selects the landscape end card and tracker, every other value the portrait
     * ones.
     */
    private int orientation = 2;
    // Set while the controller page is being (re)loaded and its files are downloaded
    private boolean downloading = false;
    private VideoAd videoAd;
    private OnAdapterVideoShowListener showListener;
    private OnVideoPlacementAvailableListener placementListener;

    /**
     * Lazily creates the controller on first use and returns the same object afterwards.
     */
    public static VideoWebController getInstance() {
        if (instance == null) {
            instance = new VideoWebController();
            Logger.logWarn("NoxWebViewController", "NoxWebViewController is used");
        }
        return instance;
    }

    /**
     * Builds a WebView with JavaScript, DOM storage and autoplay enabled; used for both the
     * playing view and the preload view, so both expose the same JavaScript interface and logging
     * clients.
     */
    public WebView createWebView(Context context) {
        WebView webView = new WebView(context);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 支持缩放，默认为true。是下面那个的前提。  
        webSettings.setSupportZoom(false);
        // 设置内置的缩放控件。若为false，则该WebView不可缩放  
        webSettings.setBuiltInZoomControls(false);
        // 隐藏原生的缩放控件  
        webSettings.setDisplayZoomControls(false);
        // Lets page scripts use localStorage and sessionStorage.
        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Allows the video element to start playing without a user tap; the setting exists
            // only from this API level on.
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        // Opaque black, so any area the page does not paint shows black behind the video.
        webView.setBackgroundColor(0xFF000000);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Both clients only log and defer to the default behaviour, so page loading is the same as
        // a plain WebView.
        webView.setWebViewClient(new LoggingWebViewClient());
        webView.setWebChromeClient(new LoggingWebChromeClient());
        // Page scripts reach the native side through this object, under the global name given as
        // the second argument.
        webView.addJavascriptInterface(new AdJsInterface(), "NoxAd");
        // Only logs download requests; no file is fetched here.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Logger.logWarn("NoxWebViewController", "createWeb=====>url:" + url + "-----userAgent:" + userAgent + "-----contentDisposition:" + contentDisposition + "----mimetype:" + mimetype + "----contentLength:" + contentLength);
            }
        });
        return webView;
    }

    /**
     * Builds a call with no arguments, for example "viewVisible" gives viewVisible();.
     */
    public String buildJsCall(String functionName) {
        StringBuilder callName = new StringBuilder();
        callName.append(functionName).append("();");
        return callName.toString();
    }

    /**
     * Puts msg unchanged between single quotes, for example ("f", "{\"a\":1}") gives
     * f('{"a":1}');.
     */
    public String buildJsCallWithArg(String functionName, String msg) {
        StringBuilder callName = new StringBuilder();
        callName.append(functionName).append("('").append(msg).append("');");
        return callName.toString();
    }

    /**
     * Closes the ad without a reward: finishes the activity, reports close and unavailability, and
     * resets the video state to 0 whatever the ad type. Needs a non-null videoAd.
     */
    public void onSkip() {
        if (activity != null) {
            activity.finish();
        }
        if (showListener != null) {
            showListener.onVideoClose();
        }
        if (placementListener != null) {
            placementListener.onVideoPlacementAvailableListener(getVideoAd().getPlacementId(), false);
        }
        Logger.logWarn("NoxWebViewController", "adSkip---available---placementId:" + getVideoAd().getPlacementId() + "---available:" + false);
        AdPlacementManager.getInstance().setVideoState(getVideoAd().getPlacementId(), 0);
    }

    /**
     * The cast means only AdContainerActivity may be passed, otherwise a ClassCastException is
     * thrown; open failures are forwarded as video errors and success is ignored.
     */
    public void bindActivity(Activity activity) {
        this.activity = activity;
        AdContainerActivity adContainerActivity = (AdContainerActivity) activity;
        adContainerActivity.setOpenListener(new AdContainerActivity.OpenResultListener() {
            @Override
            public void openSuccess() {

            }

            @Override
            public void openFailed(int errorCode, String errorMessage) {
                if (showListener != null) {
                    showListener.onVideoError(errorCode, errorMessage);
                }
            }
        });

    }

    /** 显示 web 播放页(AdContainerActivity) */
    public void showAd(Context context, VideoAd videoAd) {
        // The ad is stored before the null check, so a null ad also clears the one from the
        // previous show.
        this.videoAd = videoAd;
        if (videoAd == null) {
            if (showListener != null) {
                showListener.onVideoError(AiadStatus.STATUS_AD_NOT_EXIST, AiadMessage.getMsg(context, AiadStatus.STATUS_AD_NOT_EXIST));
            }
            return;
        }
        Intent intent = new Intent(context, AdContainerActivity.class);
        // Needed because context may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void setVideoShowListener(OnAdapterVideoShowListener videoShowListener) {
        this.showListener = videoShowListener;
    }

    public void setPlacementAvailableListener(OnVideoPlacementAvailableListener placementAvailableListener) {
        this.placementListener = placementAvailableListener;
    }

    public void setAdapter(AbstractAdapter adapter) {

    }

    public void applyConfig(WebConfig config) {

    }

    /**
     * Logs resource requests and load errors while returning the default results, so behaviour is
     * left unchanged.
     */
    private static class LoggingWebViewClient extends WebViewClient {

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
            Logger.logWarn("NoxWebViewController", "shouldInterceptRequest--->" + request.toString());
            return super.shouldInterceptRequest(webView, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            Logger.logWarn("NoxWebViewController", "shouldInterceptRequest----normal:" + url);
            return super.shouldInterceptRequest(webView, url);
        }

        /**
         * This overload is delivered only from API 23 on; the one below covers earlier levels.
         */
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(webView, request, error);
            Logger.logWarn("NoxWebViewController", "onReceivedError--->" + error.getErrorCode() + "---message:" + error.getDescription().toString());
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            Logger.logWarn("NoxWebViewController", "onReceivedError---older--->" + errorCode + "---message:" + description);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(webView, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return super.shouldOverrideUrlLoading(webView, url);
        }
    }

    /**
     * Logs console messages, load progress and full-screen view changes, then hands each one to
     * the default handling.
     */
    private static class LoggingWebChromeClient extends WebChromeClient {

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Logger.logWarn("NoxWebViewController", "onConsoleMessage---->" + consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Logger.logWarn("NoxWebViewController", "onProgressChanged---->progress:" + newProgress);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            Logger.logWarn("NoxWebViewController", "onGeolocationPermissionsShowPrompt");
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            Logger.logWarn("NoxWebViewController", "NoxWebChromeClient=====>onShowCustomView====>>>" + view);
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            Logger.logWarn("NoxWebViewController", "NoxWebChromeClient==older===>onShowCustomView====>>>" + view);
            super.onShowCustomView(view, requestedOrientation, callback);
        }

        @Override
        public void onHideCustomView() {
            Logger.logWarn("NoxWebViewController", "NoxWebChromeClient=====>onHideCustomView====>>>");
            super.onHideCustomView();
        }
    }

    /**
     * Ends a show. The order is: finish the activity, report close, pay any earned reward, reset
     * the placement state, report unavailability, then log the finish-close event. Needs a
     * non-null videoAd, and for a reward also a placement entry for its id.
     */
    public void closeAdContainer() {
        if (activity != null) {
            activity.finish();
        }
        if (showListener != null) {
            showListener.onVideoClose();
        }
        if (rewardEarned) {
            if (showListener != null) {
                // The reward amount comes from the placement configuration, not from the page, and
                // it is sent after onVideoClose.
                int rewardAmount = AdPlacementManager.getInstance().getPlacement(getVideoAd().getPlacementId()).getRewardAmount();
                showListener.onVideoRewarded(String.valueOf(rewardAmount), getVideoAd().getPlacementId());
            }
            // Cleared so a later close of another ad does not pay this reward again.
            rewardEarned = false;
        }
        // Type 3 resets the rewarded state and type 1 the video state; any other type resets
        // neither.
        if (getVideoAd().getAdType() == 3) {
            AdPlacementManager.getInstance().setRewardedState(getVideoAd().getPlacementId(), 0);
        }
        if (getVideoAd().getAdType() == 1) {
            AdPlacementManager.getInstance().setVideoState(getVideoAd().getPlacementId(), 0);
        }
        if (placementListener != null) {
            placementListener.onVideoPlacementAvailableListener(getVideoAd().getPlacementId(), false);
        }
        Logger.logWarn("NoxWebViewController", "closeAdContainer---available---placementId:" + getVideoAd().getPlacementId() + "---available:" + false);
        // Reported at most once per successful play, because the flag is cleared right after.
        if (finishedSuccessfully) {
            SaLogManager.getInstance().reportVideoEvent(getVideoAd().getPlacementId(), "ad_finish_close");
            finishedSuccessfully = false;
        }
    }

    /**
     * Keeps any existing view, so the context is used only when a new view is created; it also
     * marks the view ready.
     */
    public void initWebView(Context context) {
        this.context = context;
        if (webView == null) {
            webView = createWebView(context);
        }
        setViewReady(true);
    }

    /**
     * createAd names the page function that receives the config. The call returns silently while
     * controller files are still downloading, so the page gets no config until saveFiles has
     * cleared the flag.
     */
    public void injectConfig(String createAd) {
        if (downloading) {
            return;
        }
        Logger.logWarn("NoxWebViewController", "getConfig---createView:" + getVideoAd().getEntity().getCreativeViewPoint());
        WebConfig config = new WebConfig();
        String videoPath = getVideoAd().getEntity().getVideoSrc();
        // A cached local copy is used when one exists, otherwise the remote video URL is passed
        // on.
        videoPath = FileDownloadManager.getInstance().getAdSourceCachePath(context, videoPath);
        Logger.logWarn("NoxWebViewController", "getConfig=====>videoPath:" + videoPath);
        config.setVideoPath(videoPath == null ? getVideoAd().getEntity().getVideoSrc() : videoPath);
        if (getVideoAd().getEntity().getVideoSrc() == null) {
            if (showListener != null) {
                showListener.onVideoError(AiadStatus.STATUS_AD_PLAY_ERROR, AiadMessage.getMsg(context, AiadStatus.STATUS_AD_PLAY_ERROR));
            }
        }

        // Type 1 becomes "video" and type 3 "reward"; for any other type the config's ad type is
        // left unset.
        if (getVideoAd().getAdType() == 1) {
            config.setAdType("video");
        } else if (getVideoAd().getAdType() == 3) {

            config.setAdType("reward");
        }
        config.setSdkVersion(Build.VERSION.SDK_INT);
        config.setOrientation(String.valueOf(getOrientation()));
        String videoTime = getVideoAd().getEntity().getVideoTime();
        String videoSeconds = "";
        try {
            // On any parse exception videoSeconds stays "", so the page receives an empty
            // duration.
            videoSeconds = String.valueOf(TimeUtils.parseDurationSeconds(videoTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.logWarn("NoxWebViewController", "videoTimes====>" + videoSeconds);
        config.setVideoTime(videoSeconds);
        Logger.logWarn("NoxWebViewController", "videoTime----" + getVideoAd().getEntity().getVideoTime());
        String endCardUrl;
        // Orientation 0 prefers the landscape end card and falls back to portrait; other
        // orientations do the reverse.
        if (getOrientation() == 0) {
            endCardUrl = getVideoAd().getEntity().getEndCardSrcLandscape();
            if (endCardUrl == null) {
                if (getVideoAd().getEntity().getEndCardSrcPortrait() != null) {
                    endCardUrl = getVideoAd().getEntity().getEndCardSrcPortrait();
                }
            }
        } else {
            endCardUrl = getVideoAd().getEntity().getEndCardSrcPortrait();
            if (endCardUrl == null) {
                if (getVideoAd().getEntity().getEndCardSrcLandscape() != null) {
                    endCardUrl = getVideoAd().getEntity().getEndCardSrcLandscape();
                }
            }
        }
        // The same rule as for the video: a cached path if one exists, else the URL itself.
        String endCardPath = FileDownloadManager.getInstance().getAdSourceCachePath(context, endCardUrl);
        config.setEndCardPath(endCardPath == null ? endCardUrl : endCardPath);
        applyConfig(config);
        Gson gson = new Gson();
        // Gson turns WebConfig's fields into JSON keys, and that string becomes the single quoted
        // argument of createAd.
        String json = gson.toJson(config);
        Logger.logWarn("NoxWebViewController", "getConfig---->" + json);
        evaluateJs(buildJsCallWithArg(createAd, json));
        // Fires once the script has been queued on the UI thread, not when the page confirms
        // playback.
        if (showListener != null) {
            showListener.onVideoPlaying();
        }
    }

    public void setViewReady(boolean viewReady) {
        this.viewReady = viewReady;
    }

    public VideoAd getVideoAd() {
        return videoAd;
    }

    /**
     * Same lazy creation as initWebView, but it does not mark the view ready.
     */
    public void attachWebView(Context context) {
        this.context = context;
        if (webView == null) {
            webView = createWebView(context);
        }
        setCachingState(true);
    }

    /**
     * Parses the page's JSON into AdData; TextUtils.equals treats a missing value as not equal, so
     * null goes to the error branch. "0" counts as success: it records the frequency, hides the
     * banner, reports onVideoFinish, and marks a reward only for type 3. Any other value reports a
     * play error and finishes the activity without a close callback.
     */
    public void handlePlayResult(String data) {
        playResultReceived = true;
        Logger.logWarn("NoxWebViewController", "handlePlayResult--->" + data);
        Gson gson = new Gson();
        AdData adData = gson.fromJson(data, AdData.class);
        String playResultStr = adData.getData();
        if (TextUtils.equals(playResultStr, "0")) {
            if (getVideoAd().getAdType() == 3) {
                rewardEarned = true;
            }
            finishedSuccessfully = true;
            AdPlacementManager.getInstance().increaseFrequency(context, getVideoAd().getPlacementId());
            if (activity != null) {
                ((AdContainerActivity) activity).hideBottomBanner();
            }
            if (showListener != null) {
                showListener.onVideoFinish();
            }
        } else {
            if (showListener != null) {
                showListener.onVideoError(AiadStatus.STATUS_AD_PLAY_ERROR, AiadMessage.getMsg(context, AiadStatus.STATUS_AD_PLAY_ERROR));
            }
            if (activity != null) {
                activity.finish();
            }
        }
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * WebView methods must run on the UI thread, so the script is posted to the bound activity.
     * evaluateJavascript is used from KitKat on and loadUrl before it, and both receive the
     * "javascript:" prefixed string. Needs an activity to be bound and webView to be non-null when
     * the runnable runs.
     */
    public void evaluateJs(final String script) {
        StringBuilder jsUrl = new StringBuilder();
        jsUrl.append("javascript:").append(script);
        instance.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(jsUrl.toString(), null);
                    Logger.logWarn("NoxWebViewController", "injectMethod--->evaluateJavascript:" + jsUrl.toString());
                } else {
                    webView.loadUrl(jsUrl.toString());
                    Logger.logWarn("NoxWebViewController", "injectMethod--->loadUrl:" + jsUrl.toString());
                }

            }
        });
    }

    public void setCachingState(boolean isCaching) {

    }

    /**
     * Creates the view on demand, using the bound activity as its context.
     */
    public WebView getWebView() {
        if (webView == null) {
            attachWebView(getActivity());
        }
        return webView;
    }

    public boolean isFileCached(String fileUrl) {
        return FileDownloadManager.getInstance().isCached(context, fileUrl);
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Reports the click to the listener and to the SDK, then has the rewarded context, looked up
     * by key, open the ad's target. That lookup must return a RewardedContext or the cast fails.
     */
    public void onAdClick(String clickUrl) {
        if (showListener != null) {
            showListener.onVideoClick();
        }
        VideoAd rewardedAd = getVideoAd();
        Noxmobi.getInstance().adClick(getVideoAd());
        RewardedContext rewardedContext = (RewardedContext) ContextProxy.getNoxContext("aiad_rewarded_context");
        rewardedContext.openUrl(rewardedAd);
    }

    /**
     * point is a JSON object with an "event" key; for example {"event":"midpoint"} sends the
     * entity's midpoint tracker URLs. Unknown events are ignored, and a missing key or malformed
     * JSON throws a JSONException that is caught below. Returns early when there is no ad or no
     * entity.
     */
    public void reportEvent(String point) {
        Logger.logWarn("NoxWebViewController", "reportEvent---" + point);
        if (getVideoAd() == null || getVideoAd().getEntity() == null) {
            return;
        }
        VideoAdEntity entity = getVideoAd().getEntity();
        try {
            JSONObject jsonObject = new JSONObject(point);
            String event = jsonObject.getString("event");
            switch (event) {
                case "start":
                    ArrayList<String> startPoint = entity.getStartPoint();
                    Logger.logWarn("NoxWebViewController", "report point:" + startPoint);
                    ActionLogReporter.getInstance().sendTrackers(startPoint);
                    break;
                case "firstQuartile":
                    ArrayList<String> firstQuartilePoint = entity.getFirstQuartilePoint();
                    Logger.logWarn("NoxWebViewController", "report point:" + firstQuartilePoint);
                    ActionLogReporter.getInstance().sendTrackers(firstQuartilePoint);
                    break;
                case "midpoint":
                    ArrayList<String> midPoint = entity.getMidPoint();
                    Logger.logWarn("NoxWebViewController", "report point:" + midPoint);
                    ActionLogReporter.getInstance().sendTrackers(midPoint);
                    break;
                case "thirdQuartile":
                    ArrayList<String> thirdQuartilePoint = entity.getThirdQuartilePoint();
                    Logger.logWarn("NoxWebViewController", "report point:" + thirdQuartilePoint);
                    ActionLogReporter.getInstance().sendTrackers(thirdQuartilePoint);
                    break;
                case "mute":
                    ArrayList<String> mutePoint = entity.getMutePoint();
                    Logger.logWarn("NoxWebViewController", "report point:" + mutePoint);
                    ActionLogReporter.getInstance().sendTrackers(mutePoint);
                    break;
                case "unmute":
                    ArrayList<String> unmutePoint = entity.getUnmutePoint();
                    Logger.logWarn("NoxWebViewController", "report point:" + unmutePoint);
                    ActionLogReporter.getInstance().sendTrackers(unmutePoint);
                    break;
                case "complete":
                    ArrayList<String> completePoint = entity.getCompletePoint();
                    Logger.logWarn("NoxWebViewController", "report point:" + completePoint);
                    ActionLogReporter.getInstance().sendTrackers(completePoint);
                    break;
                case "close":
                    ArrayList<String> closePoint = entity.getClosePoint();
                    Logger.logWarn("NoxWebViewController", "report point:" + closePoint);
                    ActionLogReporter.getInstance().sendTrackers(closePoint);
                    break;
                case "skip":
                    ArrayList<String> skipPoint = entity.getSkipPoint();
                    Logger.logWarn("NoxWebViewController", "report point:" + skipPoint);
                    ActionLogReporter.getInstance().sendTrackers(skipPoint);
                    break;
                case "creativeView":
                    ArrayList<String> creativeViewPoint = entity.getCreativeViewPoint();
                    Logger.logWarn("NoxWebViewController", "report point:" + creativeViewPoint);
                    ActionLogReporter.getInstance().sendTrackers(creativeViewPoint);
                    break;
                // Orientation 0 reports the landscape end-card trackers, every other value the
                // portrait ones.
                case "creativeEndCardView":
                    if (getOrientation() == 0) {
                        ArrayList<String> endCardSrcLandscapeCreatePoint = entity.getEndCardSrcLandscapeCreatePoint();
                        Logger.logWarn("NoxWebViewController", "report point:" + endCardSrcLandscapeCreatePoint);
                        ActionLogReporter.getInstance().sendTrackers(endCardSrcLandscapeCreatePoint);
                    } else {
                        ArrayList<String> endCardSrcPortraitCreatePoint = entity.getEndCardSrcPortraitCreatePoint();
                        Logger.logWarn("NoxWebViewController", "report point:" + endCardSrcPortraitCreatePoint);
                        ActionLogReporter.getInstance().sendTrackers(endCardSrcPortraitCreatePoint);
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isVideoAd() {
        return videoAd.getAdType() == 1;
    }

    /**
     * Acts only while a controller download is in progress. Each value of the JSON object starts
     * its own cache task against the controller URL, and a counter set to the key count is
     * decremented in every onResult, whatever its result string. For example 3 keys start at 3,
     * and the third callback reaches 0 and clears downloading. With an empty object or no
     * controller URL no task runs, so the flag stays set.
     */
    public void saveFiles(String data) {
        Logger.logWarn("NoxWebViewController", "saveFile:" + data);
        if (downloading) {

            String controlUrl = PlacementStore.getInstance().getDefaultKey();
            if (TextUtils.isEmpty(controlUrl)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(data);
                Iterator<String> iterator = jsonObject.keys();
                // Atomic, so callbacks running at the same time each take a distinct count and
                // only one of them sees 0.
                final AtomicInteger pending = new AtomicInteger(jsonObject.length());
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    CacheDownloadTask task = new CacheDownloadTask(controlUrl);
                    task.execute(context, jsonObject.get(key), new DownloadCallback() {
                        @Override
                        public void onResult(String result) {
                            try {
                                Logger.logWarn("NoxWebViewController", "downloadTask--task:" + jsonObject.get(key) + "----finish:" + result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (pending.decrementAndGet() == 0) {
                                downloading = false;
                            }
                        }
                    });
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isPlayResultReceived() {
        return playResultReceived;
    }

    public boolean isViewReady() {
        return viewReady;
    }

    /**
     * WebView.resumeTimers resumes JavaScript timers for every WebView in the process, not just
     * this one.
     */
    public void resumeWebTimers() {
        if (webView != null) {
            webView.resumeTimers();
        }
    }

    public void resetPlayResult() {
        playResultReceived = false;
    }

    /**
     * Sent only after loadCachedPage, so the page is not called before it has been loaded.
     */
    public void onViewInvisible() {
        if (loaded) {
            evaluateJs(buildJsCall("viewInvisible"));
        }
    }

    /**
     * Needs both the controller URL and its version label. On a change it saves the new label
     * before loading starts, sets downloading and loads the URL in the preload view. For example,
     * stored "3" and current "4" save "4" and start the load, and a later call with the file
     * cached and "4" clears the flag. A matching check also clears downloading even while files
     * are still arriving.
     */
    public void checkControllerVersion() {
        String controlUrl = PlacementStore.getInstance().getDefaultKey();
        String controllerVersion = PlacementStore.getInstance().getLabel();
        if (TextUtils.isEmpty(controlUrl) || TextUtils.isEmpty(controllerVersion)) {
            return;
        }
        String spControllerVersion = SPHelper.getString(context, "controllerVersion", "");
        Logger.logVerbose("NoxWebViewController", "controllerVersion---->>>>currentVersion:" + controllerVersion + "---->>>>>olderVersion:" + spControllerVersion);
        // Reload the controller page when it is not cached or its version changed
        if (isFileCached(controlUrl) && controllerVersion.equals(spControllerVersion)) {
            downloading = false;
        } else {
            SPHelper.saveString(context, "controllerVersion", PlacementStore.getInstance().getLabel());
            downloading = true;
            if (preloadView == null) {
                preloadView = createWebView(context);
            }
            preloadView.loadUrl(controlUrl);
        }
    }

    /**
     * Child views are removed before destroy, and the field is set to null so that getWebView or
     * initWebView builds a new view; the preload view is left alone.
     */
    public void destroyWebView() {
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    public void release() {
        if (getVideoAd() != null) {
            getVideoAd().getAdType().intValue();
        }
        if (getVideoAd() != null) {
            getVideoAd().getAdType().intValue();
        }
        // Only the context and the loaded flag are reset; the views and the per-show flags remain.
        context = null;
        loaded = false;
    }

    public void onViewVisible() {
        if (loaded) {
            evaluateJs(buildJsCall("viewVisible"));
        }
    }

    /**
     * Loads the cached controller page into the playing view, creating the view if needed. loaded
     * is set as soon as the load is queued, not when the page finishes loading.
     */
    public void loadCachedPage() {
        String cacheUrl = FileDownloadManager.getInstance().getCacheUrl(context);
        Logger.logWarn("NoxWebViewController", "controller cache path:" + cacheUrl);
        getWebView().loadUrl(cacheUrl);
        loaded = true;
    }
}
