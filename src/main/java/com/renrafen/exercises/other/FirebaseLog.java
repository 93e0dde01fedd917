/*
 * Builds analytics events for an ad mediation SDK and sends them to Firebase Analytics through one
 * shared instance. init reads an application manifest switch and checks that the Firebase
 * Analytics class is present, then sets the enable flag. Each public track method fills a Bundle
 * and passes it to the private track method, which drops the event while disabled, stamps the SDK
 * version and hands it to the analytics object. Many placement-level methods first call
 * addCommonParams, which pulls placement, ad-source and policy data from MediationConfigCache and
 * RCConfigManager. Some methods also return early unless MediationConfigCache reports Firebase
 * logging enabled, so those events need both gates open, and no event is sent before init
 * succeeds.
 */
package com.renrafen.exercises.other;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.renrafen.exercises.ads.configration.ConfigCheckHelper;
import com.renrafen.exercises.core.Md5Utils;
import com.renrafen.exercises.crazycache.config.MediationConfigCache;
import com.renrafen.exercises.entity.PlacementEntity;
import com.renrafen.exercises.export.AdSource;
import com.renrafen.exercises.rcconfig.RCConfigManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * FB - internal log.
 */
public class FirebaseLog {

    /**
     * Values a caller can pass as a pool type, such as req_pool_type, to tell the low-speed pool
     * (0) from the high-speed pool (1).
     */
    public final static int CACHE_POOL_FLAG_LOW = 0;
    public final static int CACHE_POOL_FLAG_HIGH = 1;

    /**
     * Result codes for a request event: -1 marks that the request started, 0 that it failed and 1
     * that it succeeded; trackThirdMediationRequestStart writes the same -1 into req_pool_result.
     */
    public static final int REQUEST_RESULT_FLAG_START = -1;
    public static final int REQUEST_RESULT_FLAG_FAILED = 0;
    public static final int REQUEST_RESULT_FLAG_SUCCESS = 1;

    /**
     * Values for the is_available field sent by trackSDKAvailable, 0 for no ad ready and 1 for an
     * ad ready.
     */
    public static final int REQUEST_NOT_AVAILABLE = 0;
    public static final int REQUEST_AVAILABLE = 1;

    /**
     * Values for is_available_status; the numbers line up so that BOTH (3) equals HIGH (1) | LOW
     * (2), and NOT_AVAILABLE_BOTH is 0.
     */
    public static final int AVAILABLE_STATUS_NOT_AVAILABLE_BOTH = 0;
    public static final int AVAILABLE_STATUS_AVAILABLE_HIGH = 1;
    public static final int AVAILABLE_STATUS_AVAILABLE_LOW = 2;
    public static final int AVAILABLE_STATUS_AVAILABLE_BOTH = 3;

    public static final int BIDDING_FLAG_DSP = 1;
    public static final int BIDDING_FLAG_MAX = 2;

    /**
     * Values for the rc_state field written by trackRCState, from 0 for enabled up to 3 for an
     * exception.
     */
    public static final int RC_STATE_ENABLE = 0;
    public static final int RC_STATE_NOT_ENABLE = 1;
    public static final int RC_STATE_PARAMS_ERROR = 2;
    public static final int RC_STATE_EXCEPTION = 3;

    /**
     * Name of a boolean meta-data entry in the application manifest; isFirebaseLogAvailable reads
     * it, and when the entry is missing the result is false, so logging stays off unless the app
     * turns it on.
     */
    private static final String META_DATA_SWITCH = "com.renrafen.exercises.ads.FIREBASE_LOG_ENABLE";

    private static final int VALUE_NO_ERROR_DEFAULT = 0;

    @Retention(RetentionPolicy.SOURCE)
    private @interface ConfigStepKey {
    }

    @Retention(RetentionPolicy.SOURCE)
    private @interface MediationStepKey {
    }

    @Retention(RetentionPolicy.SOURCE)
    private @interface SdkStepKey {
    }

    /**
     * Created on the first getInstance call and returned on every later call, so all callers share
     * one enable flag and analytics object.
     */
    private static FirebaseLog instance = null;

    /**
     * Set only by init after both checks pass; track and setUserProperty test it for null before
     * use.
     */
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Starts false and changes only in init, so every track call is a no-op until init has run and
     * succeeded.
     */
    private boolean enable = false;

    /**
     * Lazy singleton accessor: the first call creates the instance and later calls return that
     * same object.
     */
    public static FirebaseLog getInstance() {
        if (instance == null) {
            instance = new FirebaseLog();
        }
        return instance;
    }

    /**
     * Turns logging on only when the manifest switch is true and ConfigCheckHelper confirms the
     * analytics class by name; any other outcome, or a failure along the way, leaves enable false.
     * Calling it again re-evaluates both checks and can switch logging off.
     */
    public void init(Context context) {
        try {
            // The manifest switch is checked first, so when the switch is off the class lookup
            // never runs.
            if (isFirebaseLogAvailable(context) && ConfigCheckHelper.slienceCheckIfPackageClassExist("com.google.firebase.analytics.FirebaseAnalytics")) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                enable = true;
            } else {
                enable = false;
            }
        } catch (Error e) {
            e.printStackTrace();
            enable = false;
        } catch (Exception e) {
            e.printStackTrace();
            enable = false;
        }
    }

    public boolean isFirebaseEnable() {
        return enable;
    }

    /**
     * Reads the switch from the application's manifest meta-data and returns false on any problem.
     */
    private boolean isFirebaseLogAvailable(Context context) {
        boolean result = false;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // If the manifest has no meta-data block at all, metaData is null and the call throws;
            // the catch below then returns false. A missing key also gives false, since
            // Bundle.getBoolean defaults to false.
            result = appInfo.metaData.getBoolean(META_DATA_SWITCH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Single exit point for every event: returns at once while disabled, otherwise adds the SDK
     * version field and forwards the event name and bundle to the analytics object.
     */
    private void track(String eventKey, Bundle value) {
        if (!enable) return;
        // A null bundle is replaced with an empty one so that the version field can still be
        // added.
        if (value == null) {
            value = new Bundle();
        }
        // Written after the caller's fields, so a caller value under the same key would be
        // overwritten by the fixed SDK version string.
        value.putString(COMMONKEY.KEY_SDK_VERSION, "3.2.7.7");
        // Guards against an instance that is enabled without an analytics object; in that case the
        // event is silently dropped.
        if (firebaseAnalytics != null) {
            firebaseAnalytics.a(eventKey, value);
        }
    }

    /**
     * Bundle keys shared by many events; PLACEMENT_ID and PLACEMENT_TYPE are the ones filled by
     * addCommonParams and the placement-level methods.
     */
    private static class COMMONKEY {
        private static final String PLACEMENT_ID = "ad_sdk_placement_id";
        private static final String PLACEMENT_TYPE = "ad_sdk_placement_type";
        private static final String KEY_SDK_VERSION = "sdk_version_name";
        private static final String KEY_ERROR_CODE = "sdk_error_code";
        private static final String KEY_ERROR_MSG = "sdk_error_msg";
        private static final String KEY_NETWORK_STATE = "sdk_network_state";
    }

    private static class PARAMSKEY {
        private static final String MEDIATION_AD_SOURCE = "ad_sdk_mediation_source";
        private static final String MEDIATION_APP_ID = "ad_sdk_mediation_app_id";
        private static final String MEDIATION_AD_UNIT = "ad_sdk_mediation_ad_unit";

        private static final String KEY_INIT_STATUS = "sdk_init_status";
        private static final String KEY_SDK_CONFIG_STATUS = "sdk_ad_config_status";
        private static final String KEY_AD_MEDIATION_REQUEST_STATUS = "sdk_mediation_request_ad_status";
        private static final String KEY_SDK_EXECUTE_STATUS = "sdk_ad_execute_status";
    }

    public static class INIT {
        public static final String TYPE_NOT_INIT = "init_status_no_init";
        public static final String TYPE_SUCCESS = "init_status_success";
        public static final String TYPE_FAIL = "init_status_fail";
    }

    public static class CONFIGSTEP {
        public static final String STEP_CONFIG_START = "sdk_step_config_start";
        public static final String STEP_CONFIG_SUCCESS = "sdk_step_config_success";
        public static final String STEP_CONFIG_FAIL = "sdk_step_config_fail";
    }

    public static class MEDIATIONSTEP {
        public static final String TYPE_START = "mediation_request_start";
        public static final String TYPE_SUCCESS = "mediation_request_success";
        public static final String TYPE_CLICK = "mediation_ad_event_click";
        public static final String TYPE_IMPRESSION = "mediation_ad_event_impression";
        public static final String TYPE_FAIL = "mediation_request_fail";
        public static final String TYPE_ERROR = "mediation_ad_event_error";
        public static final String TYPE_SHOW_START = "mediation_show_start";
    }

    public static class SDKSTEP {
        public static final String TYPE_START = "sdk_step_request_start";
        public static final String TYPE_SUCCESS = "sdk_step_request_success";
        public static final String TYPE_CLICK = "sdk_step_ad_click";
        public static final String TYPE_IMPRESSION = "sdk_step_ad_impression";
        public static final String TYPE_FAIL = "sdk_step_request_fail";
        public static final String TYPE_REQUEST_ERROR = "sdk_step_request_error";
        public static final String TYPE_SHOW_START = "sdk_step_ad_show_start";
    }


    private static final String EVENT_SDK_CONFIG_STEP = "nox_ad_config_step";
    private static final String EVENT_SDK_EXECUTE_STEP = "nox_ad_execute_step";
    private static final String EVENT_MEDIATION_AD_REQUEST = "nox_ad_sdk_mediation_step";

    private static final String EVENT_SDK_FETCH_CALL = "nox_ad_sdk_call_fetch";
    private static final String EVENT_SDK_INIT = "nox_ad_sdk_init";
    private static final String EVENT_AD_REFRESH_IMPRESSION = "ad_refresh_impression";
    private static final String EVENT_AD_REFRESH_EVENT = "ad_refresh_show";


    /**
     * Adds bucket ids, mediation branch, policy code and placement ids.
     * sdk_mediation_branch : 0 default, 1 Noxmobi (policy code from config), 2 other ad source
     */
    private void addCommonParams(String placementId, Bundle value) {
        // The placement may be unknown to the cache; then ad_sdk_placement_type is left out and
        // bucket_ids is sent as an empty string.
        PlacementEntity placementEntity = MediationConfigCache.getInstance().getPlacement(placementId);
        String bucketIds = "";
        if (placementEntity != null) {
            value.putInt(COMMONKEY.PLACEMENT_TYPE, placementEntity.getAdType());
            // bucket_ids stays "" when the placement has no bucket ids, so the key is always
            // present in the bundle.
            if (placementEntity.getBucketIds() != null) {
                bucketIds = placementEntity.getBucketIds();
            }
        }

        int branch;
        String policyCode ;

        // Chooses branch and policy code from the ad source. For "default" the branch is 0 and
        // policy_code is "default". For "Noxmobi" the branch is 1 and policy_code comes from the
        // config cache. Any other source name gives branch 2 with the source name itself as
        // policy_code. A null source falls through to branch 2 with a null policy_code.
        String adUnit = MediationConfigCache.getInstance().getAdSourceOrDefault(placementId);
        if(!"default".equals(adUnit)) {
            if ("Noxmobi".equals(adUnit)) {
                policyCode = MediationConfigCache.getInstance().getPolicyCodeOrDefault(placementId);
                branch = 1;
            } else {
                branch = 2;
                policyCode = adUnit;
            }
        } else {
            branch = 0;
            policyCode = adUnit;
        }


        value.putString("bucket_ids", bucketIds);
        value.putInt("sdk_mediation_branch", branch);
        value.putString("policy_code", policyCode);

        // Maps the given id to the raw placement id known to remote config; that raw id is what
        // gets sent as ad_sdk_placement_id.
        String rcPlacementId = RCConfigManager.getInstance().getRawPlacementId(placementId);


        // source_pid is sent only when the caller's id is non-empty and differs from the raw id.
        // Example: if "p_alias" maps to "p1", the bundle gets source_pid "p_alias" and
        // ad_sdk_placement_id "p1"; if it maps to itself, only ad_sdk_placement_id is set.
        if (!TextUtils.isEmpty(placementId)) {
            if (!placementId.equals(rcPlacementId)) {
                value.putString("source_pid", placementId);
            }
        }
        value.putString(COMMONKEY.PLACEMENT_ID, rcPlacementId);
    }


    /**
     * Hashes the placement id joined with the current millisecond time. Two calls with the same id
     * in the same millisecond give the same value, and a null id is joined as the text "null".
     */
    public final String generateAdId(String placementId) {
        return Md5Utils.md5(placementId + System.currentTimeMillis());
    }

    /**
     * 统计当前SDK版本中JSON配置命中的哪一级RC下发的渠道广告单元配置。
     */

    public void trackRCResult(String placementId, String mopub, String appId, String adUnitId, String criteoPreBid, String noxPreBid, String noxResBid) {


        // Null or empty inputs are reported as "default", so the dashboard always gets a value for
        // source, app id and ad unit. This event has no common params and no isFbLogEnabled gate.
        String rcKey = TextUtils.isEmpty(mopub) ? "default" : mopub;
        String mopubRcKey = TextUtils.isEmpty(appId) ? "default" : appId;


        adUnitId = TextUtils.isEmpty(adUnitId) ? "default" : adUnitId;

        Bundle bundle = new Bundle();
        bundle.putString("ad_sdk_placement_id", placementId);
        bundle.putString("result_source", rcKey);
        bundle.putString("result_app_id", mopubRcKey);
        bundle.putString("result_adunit_id", adUnitId);
        bundle.putString("result_mopub_prebid", criteoPreBid);
        bundle.putString("result_criteo_prebid", noxPreBid);
        bundle.putString("result_nox_bidding", noxResBid);
        track("nox_sdk_rc_result", bundle);
    }


    /**
     * Reports one waterfall request step; it is skipped unless the mediation config enables
     * Firebase logging, in addition to the enable check in track.
     */
    public void trackSDKWaterfallRequest(String placementId, String mediationIdInt, String mediationAppId, int reqResult, String errorMsg, int loopSize, int loopTimes, int poolType, int poolConcurrentSize, long reqSpendTime) {
        if (!MediationConfigCache.getInstance().isFbLogEnabled()) return;
        Bundle bundle = new Bundle();
        addCommonParams(placementId, bundle);
        bundle.putString("mediation_app_id", mediationAppId);
        bundle.putString("mediation_app_unit", mediationIdInt);
        bundle.putInt("mediation_req_result", reqResult);
        bundle.putString("mediation_req_err_msg", errorMsg);
        bundle.putInt("mediation_loop_cnt", loopSize);
        // The reported loop count is one more than passed in, so a first pass passed as 0 is sent
        // as 1.
        bundle.putInt("mediation_current_loop_times", loopTimes + 1);
        bundle.putInt("req_pool_type", poolType);
        bundle.putInt("req_pool_concurrent_cnt", poolConcurrentSize);
        bundle.putLong("mediation_spend_time", reqSpendTime);
        track("nox_sdk_waterfall_request", bundle);
    }


    /**
     * 统计广告点击事件
     */
    public void trackSDKClickEvent(String placementId, String mediationIdInt, String mediationAppId, String mediationAdSource) {
        Bundle bundle = new Bundle();
        addCommonParams(placementId, bundle);
        bundle.putString("mediation_app_id", mediationAppId);
        bundle.putString("mediation_app_unit", mediationIdInt);
        bundle.putInt("ad_sdk_mediation_source", AdSource.getAdSourceFlag(mediationAdSource));

        track("nox_sdk_click", bundle);
    }


    /**
     * 使用于有渠道的广告展现统计
     * ad_sdk_placement_id : placement id
     * ad_sdk_placement_type : placementtype
     * cache_pool_size : 广告cache pool 大小，
     * mediation_app_id : applicationId
     * mediation_app_unit : adunit
     * <p>
     * ad_sdk_mediation_source : adapter key
     */
    public void trackSDKShowEvent(String placementId, String mediationIdInt, String mediationAppId, String mediationAdSource, int cacheSize) {
        Bundle bundle = new Bundle();
        addCommonParams(placementId, bundle);
        bundle.putString("mediation_app_id", mediationAppId);
        bundle.putString("mediation_app_unit", mediationIdInt);
        bundle.putInt("ad_sdk_mediation_source", AdSource.getAdSourceFlag(mediationAdSource));
        bundle.putInt("cache_pool_size", cacheSize);

        track("nox_sdk_show", bundle);
    }


    /**
     * 统计某一个广告源开始展现事件
     * <p>
     * ad_sdk_placement_id : placement id
     * ad_sdk_placement_type : placementtype
     * cache_pool_size : 广告cache pool 大小，
     * mediation_app_id : applicationId
     * mediation_app_unit : adunit
     * <p>
     * ad_sdk_mediation_source : adapter key
     */
    public void trackSDKShowStartEvent(String placementId, String mediationIdInt, String mediationAppId, String mediationAdSource, int cacheSize) {
        // Gated on the mediation config's logging switch, so show-start events can be turned off
        // remotely while show events keep flowing.
        if (!MediationConfigCache.getInstance().isFbLogEnabled()) return;
        Bundle bundle = new Bundle();
        addCommonParams(placementId, bundle);
        bundle.putString("mediation_app_id", mediationAppId);
        bundle.putString("mediation_app_unit", mediationIdInt);
        bundle.putInt("ad_sdk_mediation_source", AdSource.getAdSourceFlag(mediationAdSource));
        bundle.putInt("cache_pool_size", cacheSize);
        track("nox_sdk_show_start", bundle);
    }

    /**
     * @param placementId        : placement id
     * @param isCallReqAds       :   是否成功拉取广告
     * @param requestPoolType    ： 高速/低速 池类型
     * @param requestPoolCapacity : 当前拉取后的 高速/低速 池大小
     */
    public void trackSDKRequest(String placementId, int isCallReqAds, int requestPoolType, int requestPoolCapacity) {
        // Uses the raw placement id and type directly rather than addCommonParams, so this event
        // carries no bucket_ids, branch or policy_code.
        if (!MediationConfigCache.getInstance().isFbLogEnabled()) return;
        PlacementEntity placementEntity = MediationConfigCache.getInstance().getPlacement(placementId);
        Bundle bundle = new Bundle();
        bundle.putString(COMMONKEY.PLACEMENT_ID, RCConfigManager.getInstance().getRawPlacementId(placementId));
        if (placementEntity != null) {
            bundle.putInt(COMMONKEY.PLACEMENT_TYPE, placementEntity.getAdType());
        }
        bundle.putInt("is_req_ads", isCallReqAds);
        bundle.putInt("req_pool_type", requestPoolType);
        bundle.putInt("req_pool_cache_size", requestPoolCapacity);

        track("nox_sdk_is_request_ads", bundle);
    }


    /**
     * @param initResult RC_STATE_* 常量
     */
    public void trackRCState(String placementId, int initResult) {
        // Sent only when the mediation config enables logging; initResult is passed through
        // unchanged as rc_state.
        if (!MediationConfigCache.getInstance().isFbLogEnabled()) return;
        Bundle bundle = new Bundle();
        bundle.putString(COMMONKEY.PLACEMENT_ID, RCConfigManager.getInstance().getRawPlacementId(placementId));
        bundle.putInt("rc_state", initResult);
        track("nox_sdk_rc_state", bundle);
    }


    /**
     * Availability check event; it builds the placement fields by hand like trackSDKRequest and
     * has no isFbLogEnabled gate.
     */
    public void trackSDKAvailable(String placementId, int isAvailable, int availableStatus, String mediationName, String policyVersion) {
        PlacementEntity placementEntity = MediationConfigCache.getInstance().getPlacement(placementId);
        Bundle bundle = new Bundle();
        bundle.putString(COMMONKEY.PLACEMENT_ID, RCConfigManager.getInstance().getRawPlacementId(placementId));
        if (placementEntity != null) {
            bundle.putInt(COMMONKEY.PLACEMENT_TYPE, placementEntity.getAdType());
        }
        bundle.putInt("is_available", isAvailable);
        bundle.putInt("is_available_status", availableStatus);
        bundle.putString("mediation_name", mediationName);
        bundle.putString("policy_version", policyVersion);
        track("nox_sdk_is_available", bundle);
    }

    /**
     * @param placementId  : placement id
     * @param initResult   REQUEST_RESULT_FLAG_* 常量
     * @param spendTime    : 拉取配置花费的时间
     */
    public void trackSDKConfigRequest(String placementId, int initResult, long intervalTime, long spendTime) {
        // intervalTime and spendTime are sent as longs without conversion, so their unit is
        // whatever the caller measured in.
        Bundle bundle = new Bundle();
        addCommonParams(placementId, bundle);
        bundle.putInt("config_req_result", initResult);
        bundle.putLong("config_req_interval", intervalTime);
        bundle.putLong("config_spend_time", spendTime);
        track("nox_sdk_request_config", bundle);
    }


    public void trackMediationRequest(String placementId, int reqResult, int poolType, int isRetry, int retryTimes, long retryInterval, String policyVersion, long reqSpendTime) {
        // Pool-level request event, gated on the mediation config's logging switch; isRetry
        // arrives already as an int here, while the third-mediation variants convert a boolean.
        if (!MediationConfigCache.getInstance().isFbLogEnabled()) return;
        Bundle bundle = new Bundle();
        addCommonParams(placementId, bundle);
        bundle.putInt("is_retry", isRetry);
        bundle.putInt("retry_times", retryTimes);
        bundle.putLong("retry_interval", retryInterval);
        bundle.putInt("req_pool_type", poolType);
        bundle.putString("policy_version", policyVersion);
        bundle.putLong("req_spend_time", reqSpendTime);
        bundle.putInt("req_pool_result", reqResult);
        track("nox_sdk_request", bundle);
    }


    /**
     * @param reqSpendTime     订单请求时长
     */
    public void trackThirdMediationRequest(String placementId, String mediationAppId, boolean isRetry, int retryTimes, long retryInterval, boolean reqResult, long reqSpendTime, String errorMsg) {
        // Booleans are encoded as 1/0 because the bundle field is an int. Start, result and
        // init-failure events all share the event name third_mediation_request and are told apart
        // by req_pool_result.
        Bundle bundle = new Bundle();
        addCommonParams(placementId, bundle);
        bundle.putInt("is_retry", isRetry ? 1 : 0);
        bundle.putInt("retry_times", retryTimes);
        bundle.putLong("retry_interval", retryInterval);
        bundle.putInt("req_pool_result", reqResult ? 1 : 0);
        bundle.putLong("req_spend_time", reqSpendTime);
        bundle.putString("mediation_id", mediationAppId);
        bundle.putString("mediation_req_err_msg", errorMsg);
        track("third_mediation_request", bundle);
    }


    public void trackThirdMediationRequestInitFail(String placementId,
                                                   boolean isRetry, int retryTimes,
                                                   long retryInterval, long reqSpendTime) {
        Bundle bundle = new Bundle();
        addCommonParams(placementId, bundle);
        bundle.putInt("is_retry", isRetry ? 1 : 0);
        bundle.putInt("retry_times", retryTimes);
        bundle.putLong("retry_interval", retryInterval);
        // -2 marks an init failure. It sits outside the REQUEST_RESULT_FLAG_* range (-1, 0, 1), so
        // it cannot be mistaken for a start, failure or success, and no mediation_id is sent with
        // it.
        bundle.putInt("req_pool_result", -2);
        bundle.putLong("req_spend_time", reqSpendTime);
        track("third_mediation_request", bundle);
    }


    public void trackThirdMediationRequestStart(String placementId, String mediationAppId,
                                                boolean isRetry, int retryTimes, long retryInterval, long reqSpendTime) {
        Bundle bundle = new Bundle();
        addCommonParams(placementId, bundle);
        bundle.putInt("is_retry", isRetry ? 1 : 0);
        bundle.putInt("retry_times", retryTimes);
        bundle.putLong("retry_interval", retryInterval);
        bundle.putString("mediation_id", mediationAppId);
        // -1 matches REQUEST_RESULT_FLAG_START, marking the start of a request in the same event
        // stream as the results.
        bundle.putInt("req_pool_result", -1);
        bundle.putLong("req_spend_time", reqSpendTime);
        track("third_mediation_request", bundle);
    }

    /**
     * Show and click events for a third-party mediation carry only the common params and the
     * mediation id.
     */
    public void trackThirdMediationShow(String placementId, String mediationAppId) {
        Bundle bundle = new Bundle();
        addCommonParams(placementId, bundle);
        bundle.putString("mediation_id", mediationAppId);
        track("third_mediation_show", bundle);

    }

    public void trackThirdMediationClick(String placementId, String mediationAppId) {
        Bundle bundle = new Bundle();
        addCommonParams(placementId, bundle);
        bundle.putString("mediation_id", mediationAppId);
        track("third_mediation_click", bundle);

    }

    /**
     * Shorthand that sends "normal" as mediation_load_special_flag.
     */
    public void trackThirdMediationAdapterRequest(String mediationAdapterSource, String mediationAdapterId, String noxAdapterId, String mediationAdapterRequestId,
                                                  int success, long reqSpendTime, String erroMsg) {
        trackThirdMediationAdapterRequest(mediationAdapterSource, mediationAdapterId, noxAdapterId, mediationAdapterRequestId, success, reqSpendTime, erroMsg, "normal");
    }

    /**
     * @param success      成功： 1  ; 失败:  0 ； 未请求 ：-1
     * @param reqSpendTime 订单请求时长 明细
     */
    public void trackThirdMediationAdapterRequest(String mediationAdapterSource, String mediationAdapterId, String noxAdapterId, String mediationAdapterRequestId,
                                                  int success, long reqSpendTime, String erroMsg, String loadStatus) {
        // Adapter-level events skip addCommonParams and carry no placement id; they are tied
        // together by the SDK-side and mediation-side request ids instead.
        Bundle bundle = new Bundle();
        bundle.putString("mediation_adapter_source", mediationAdapterSource);
        bundle.putString("nox_adapter_request_id", noxAdapterId);
        bundle.putString("mediation_adapter_request_id", mediationAdapterRequestId);
        bundle.putString("mediation_adapter_id", mediationAdapterId);
        bundle.putInt("req_pool_result", success);
        bundle.putLong("req_spend_time", reqSpendTime);
        bundle.putString("mediation_load_err_msg", erroMsg);
        bundle.putString("mediation_load_special_flag", loadStatus);
        track("third_mediation_adapter_request", bundle);
    }

    /**
     * Shorthand that sends "normal" as mediation_load_special_flag.
     */
    public void trackThirdMediationAdapterShow(String mediationAdapterSource, String mediationAdapterId, String noxAdapterId,
                                               String mediationAdapterRequestId) {

        trackThirdMediationAdapterShow(mediationAdapterSource, mediationAdapterId, noxAdapterId,
                mediationAdapterRequestId, "normal");
    }


    public void trackThirdMediationAdapterShow(String mediationAdapterSource, String mediationAdapterId, String noxAdapterId,
                                               String mediationAdapterRequestId, String loadStatus) {
        Bundle bundle = new Bundle();
        bundle.putString("mediation_adapter_source", mediationAdapterSource);
        bundle.putString("nox_adapter_request_id", noxAdapterId);
        bundle.putString("mediation_adapter_request_id", mediationAdapterRequestId);
        bundle.putString("mediation_adapter_id", mediationAdapterId);
        bundle.putString("mediation_load_special_flag", loadStatus);
        track("third_mediation_adapter_show", bundle);
    }

    /**
     * Impression event with the same four adapter identifiers as the show event but no load flag.
     */
    public void trackThirdMediationAdapterImpression(String mediationAdapterSource, String mediationAdapterId, String noxAdapterId,
                                                     String mediationAdapterRequestId) {
        Bundle bundle = new Bundle();
        bundle.putString("mediation_adapter_source", mediationAdapterSource);
        bundle.putString("nox_adapter_request_id", noxAdapterId);
        bundle.putString("mediation_adapter_request_id", mediationAdapterRequestId);
        bundle.putString("mediation_adapter_id", mediationAdapterId);
        track("third_mediation_adapter_impression", bundle);

    }

    public void trackThirdMediationAdapterShowError(String mediationAdapterSource, String mediationAdapterId, String noxAdapterId,
                                                    String mediationAdapterRequestId, String erroMsg) {
        Bundle bundle = new Bundle();
        bundle.putString("mediation_adapter_source", mediationAdapterSource);
        bundle.putString("nox_adapter_request_id", noxAdapterId);
        bundle.putString("mediation_adapter_request_id", mediationAdapterRequestId);
        bundle.putString("mediation_adapter_id", mediationAdapterId);
        bundle.putString("mediation_adapter_id", mediationAdapterId);
        bundle.putString("mediation_show_err_msg", erroMsg);
        track("third_mediation_adapter_show_error", bundle);
    }

    public void trackSDKMediationRequest(String placementId, String adSource, String mediationAdapterId,
                                         int result, long reqSpendTime, String erroMsg) {
        // Shares the event name third_mediation_adapter_request with the adapter methods but
        // carries the placement id and ad source instead of the adapter request ids.
        Bundle bundle = new Bundle();
        bundle.putString("ad_sdk_placement_id", placementId);
        bundle.putString("mediation_app_id", adSource);
        bundle.putString("mediation_id", mediationAdapterId);
        bundle.putInt("req_pool_result", result);
        bundle.putLong("req_spend_time", reqSpendTime);
        bundle.putString("mediation_show_err_msg", erroMsg);
        track("third_mediation_adapter_request", bundle);
    }


    /**
     * App-open ad events send only the ad unit id plus result or error fields, with no placement
     * data.
     */
    public void trackAppOpenAdsRequest(int result, String adUnitId, String errMsg) {
        Bundle bundle = new Bundle();
        bundle.putString("app_open_ads_ad_unit_id", adUnitId);
        bundle.putInt("app_open_ads_request_result", result);
        bundle.putString("app_open_ads_err_msg", errMsg);
        track("nox_sdk_app_open_ads_request", bundle);
    }

    /**
     * Shorthand that sends an empty error message.
     */
    public void trackAppOpenAdsRequest(int result, String adUnitId) {
        trackAppOpenAdsRequest(result, adUnitId, "");
    }

    public void trackAppOpenAdsShow(String adUnitId) {
        Bundle bundle = new Bundle();
        bundle.putString("app_open_ads_ad_unit_id", adUnitId);
        track("nox_sdk_app_open_ads_show", bundle);
    }

    public void trackAppOpenAdsShowError(String adUnitId, String error) {
        Bundle bundle = new Bundle();
        bundle.putString("app_open_ads_ad_unit_id", adUnitId);
        bundle.putString("app_open_ads_err_msg", error);
        track("nox_sdk_app_open_ads_show_error", bundle);
    }

    public void trackAppOpenAdsClick(String adUnitId) {
        Bundle bundle = new Bundle();
        bundle.putString("app_open_ads_ad_unit_id", adUnitId);
        track("nox_sdk_app_open_ads_click", bundle);
    }

    /**
     * Records which branch a placement is trying, keyed by the raw remote-config placement id.
     */
    public void trackIsTrying(String placementId, String tryingBranch) {
        Bundle bundle = new Bundle();
        bundle.putString(COMMONKEY.PLACEMENT_ID, RCConfigManager.getInstance().getRawPlacementId(placementId));
        bundle.putString("trying_branch", tryingBranch);
        track("rc_third_mediation_trying", bundle);
    }


    /**
     * The rc_third_mediation_* events mirror the third_mediation_* ones under separate event
     * names, each with the common placement params.
     */
    public void trackRCThirdMediationClick(String placementId, String noxAdapterId) {
        Bundle bundle = new Bundle();
        addCommonParams(placementId, bundle);
        bundle.putString("mediation_id", noxAdapterId);
        track("rc_third_mediation_click", bundle);

    }

    public void trackRCThirdMediationRequest(String placementId, String mediationAdapterSource, int result, boolean isRetry,
                                             int retryTimes, long retryInterval, long reqSpendTime, String erroMsg) {
        Bundle bundle = new Bundle();
        addCommonParams(placementId, bundle);
        bundle.putInt("is_retry", isRetry ? 1 : 0);
        bundle.putInt("retry_times", retryTimes);
        bundle.putLong("retry_interval", retryInterval);
        bundle.putInt("req_pool_result", result);
        bundle.putLong("req_spend_time", reqSpendTime);
        bundle.putString("mediation_id", mediationAdapterSource);
        bundle.putString("mediation_req_err_msg", erroMsg);
        track("rc_third_mediation_request", bundle);

    }

    public void trackRCThirdMediationShow(String placementId, String noxAdapterId) {
        Bundle bundle = new Bundle();
        addCommonParams(placementId, bundle);
        bundle.putString("mediation_id", noxAdapterId);
        track("rc_third_mediation_show", bundle);
    }

    public void trackRCThirdMediationShowError(String placementId, String mediationAdapterSource, String erroMsg) {
        Bundle bundle = new Bundle();
        addCommonParams(placementId, bundle);
        bundle.putString("mediation_id", mediationAdapterSource);
        bundle.putString("mediation_show_err_msg", erroMsg);
        track("rc_third_mediation_show_error", bundle);
    }

    /**
     * Sets one analytics user property and then reports the outcome. Success echoes the sent key
     * and value through trackFAUserProperties. State 1 is reported when logging is disabled or no
     * analytics object exists, and state 3 when an exception is thrown.
     */
    public void setUserProperty(String placementId, String key, String value) {
        if (!enable) {
            // The state event is still sent through track, so it passes through the same enable
            // check.
            trackFAUserPropertiesState(placementId, 1);
            return;
        }
        try {
            if (firebaseAnalytics != null) {
                if (key != null) {
                    // Keys longer than 15 characters keep only their first 15. Example:
                    // "placement_bucket_group" (22 characters) becomes "placement_bucke". A null
                    // key is passed on unchanged.
                    if (key.length() > 15) {
                        key = key.substring(0, 15);
                    }
                }
                if (value != null) {
                    if (value.length() > 15) {
                        int length = value.length();
                        value = value.substring(length - 16, length);
                    }
                }

                firebaseAnalytics.b(key, value);
                // Reports the key and value after the length limits have been applied, not the
                // ones passed in.
                trackFAUserProperties(placementId, key, value);
            } else {
                trackFAUserPropertiesState(placementId, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            trackFAUserPropertiesState(placementId, 3);
        }

    }

    /**
     * @param placementId : placement id
     * @param key         : user property name
     * @param value       : value 不能使用GUID等无意义，太长和唯一键的字符串
     */
    public void trackFAUserProperties(String placementId, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(COMMONKEY.PLACEMENT_ID, RCConfigManager.getInstance().getRawPlacementId(placementId));
        bundle.putString("fa_property_key", key);
        bundle.putString("fa_property_value", value);
        track("nox_sdk_fa_property", bundle);
    }

    /**
     * @param state : 0 : 正常 ； 1 ： FB disabled ； 2 : 参数无效 ；3 ：未知异常
     */
    public void trackFAUserPropertiesState(String placementId, int state) {
        // Only sent when the mediation config enables logging; the state codes are listed in the
        // comment above.
        if (!MediationConfigCache.getInstance().isFbLogEnabled()) return;
        Bundle bundle = new Bundle();
        bundle.putString(COMMONKEY.PLACEMENT_ID, RCConfigManager.getInstance().getRawPlacementId(placementId));
        bundle.putInt("fa_state", state);
        track("nox_sdk_fa_state", bundle);
    }


    /**
     * Only acts for a source named exactly "UnityAds"; the match is case-sensitive, so "unityads"
     * is ignored, and a null or empty name returns at once.
     */
    public void trackUnityAdsShowError(String placementId, String sourceName, int errCode, String errMsg) {
        if (TextUtils.isEmpty(sourceName)) return;
        if (!"UnityAds".equals(sourceName)) return;
        PlacementEntity placementEntity = MediationConfigCache.getInstance().getPlacement(placementId);
        Bundle bundle = new Bundle();
        bundle.putString(COMMONKEY.PLACEMENT_ID, RCConfigManager.getInstance().getRawPlacementId(placementId));
        if (placementEntity != null) {
            bundle.putInt(COMMONKEY.PLACEMENT_TYPE, placementEntity.getAdType());
        }
        bundle.putInt("error_code", errCode);
        bundle.putString("error_message", errMsg);
        track("nox_sdk_unity_ads_error", bundle);
    }

    /**
     * Bidding events bypass addCommonParams and write ad_sdk_placement_id straight from a
     * parameter, with no raw-id mapping.
     */
    public void trackBiddingRequest(int requestResult, String appId, String mediationIdInt) {
        Bundle bundle = new Bundle();
        bundle.putInt("nox_bidding_request_result", requestResult);
        bundle.putString("nox_bidding_request_err_msg", mediationIdInt);
        bundle.putString("ad_sdk_placement_id", appId);
        track("nox_sdk_bidding_request", bundle);

    }

    /**
     * Both prices are stored as floats; the winner is sent as the integer ad-source value given by
     * the caller.
     */
    public void trackBiddingResult(String noxPlacementId, int mediationAdSource, float filledPrice, float tagValue, String price) {
        Bundle bundle = new Bundle();
        bundle.putInt("nox_sdk_bidding_winner", mediationAdSource);
        bundle.putFloat("nox_sdk_bidding_price_dsp", filledPrice);
        bundle.putFloat("nox_sdk_bidding_price_third", tagValue);
        bundle.putString("nox_sdk_bidding_tips", price);
        bundle.putString("ad_sdk_placement_id", noxPlacementId);
        track("nox_sdk_bidding_result", bundle);
    }

    public void trackBiddingShowError(String mediationAppId, String mediationIdInt, String placementId) {
        Bundle bundle = new Bundle();
        bundle.putString("ad_sdk_placement_id", mediationAppId);
        bundle.putString("nox_bidding_source_id", mediationIdInt);
        bundle.putString("nox_bidding_show_err_msg", placementId);
        track("nox_sdk_bidding_show_error", bundle);
    }

    /**
     * Show and click events carry the same two fields and differ only in the event name.
     */
    public void trackBiddingShow(String mediationAppId, String placementId) {
        Bundle bundle = new Bundle();
        bundle.putString("ad_sdk_placement_id", mediationAppId);
        bundle.putString("nox_bidding_source_id", placementId);
        track("nox_sdk_bidding_show", bundle);
    }


    public void trackBiddingClick(String mediationAppId, String placementId) {
        Bundle bundle = new Bundle();
        bundle.putString("ad_sdk_placement_id", mediationAppId);
        bundle.putString("nox_bidding_source_id", placementId);
        track("nox_sdk_bidding_click", bundle);
    }


}
