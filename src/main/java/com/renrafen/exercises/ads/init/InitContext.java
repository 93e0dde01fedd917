/*
 * Tracks whether ad initialization has succeeded and turns a placement config response into stored
 * placement and capping data. An integer status starts at 1003, becomes 0 when a response with
 * error number 0 is handled and 1005 when one is not; isInited reports true only for 0. The two
 * init methods each create a new InitManager and fill an SDK config request with app key, token,
 * device, user and app info, the single-placement one also setting the placement id. The onInit
 * handlers save data per placement and report success to an OnInitListener, routing failures
 * through onInitFail.
 */
package com.renrafen.exercises.ads.init;

import android.content.Context;

import com.renrafen.exercises.ads.configration.AdPlacementManager;
import com.renrafen.exercises.ads.configration.PlacementStore;
import com.renrafen.exercises.ads.listener.OnInitListener;
import com.renrafen.exercises.common.context.BaseContext;
import com.renrafen.exercises.core.Logger;
import com.renrafen.exercises.framework.status.StatusResult;
import com.renrafen.exercises.framework.model.ResultModel;
import com.renrafen.exercises.entity.KSConfigEntity;
import com.renrafen.exercises.entity.PlacementEntity;
import com.renrafen.exercises.entity.SDKConfigRequestEntity;
import com.renrafen.exercises.entity.SSPConfigurationEntity;
import com.renrafen.exercises.export.listener.OnVideoPlacementAvailableListener;
import com.renrafen.exercises.setting.SdkConfig;
import com.renrafen.exercises.cacheinit.ConfigStorage;
import com.renrafen.exercises.utils.AppInfoHolder;
import com.renrafen.exercises.utils.DeviceUtils;
import com.renrafen.exercises.utils.SessionUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InitContext extends BaseContext {
    private OnVideoPlacementAvailableListener availableListener;
    private InitManager initManager;
    private Map<String, Boolean> lastUpdateState = new HashMap<>();
    /**
     * Starts at 1003 so isInited is false before any response. onInit sets it to 0 on success and
     * onInitFail sets it to 1005, and nothing here resets it.
     */
    private int status = 1003;

    public InitContext(final BaseContext baseContext, final Context applicationContext) {
        super(baseContext, applicationContext);
    }

    /**
     * Handles a response for one placement. An errNum of 0 marks the context as initialized and
     * saves capping data for that id, but only if the response carries a PlacementEntity; the
     * listener is still told success with code 0 when the data is null. Any other errNum goes to
     * onInitFail, and a null listener is skipped on success.
     */
    private void onInit(String placementId, ResultModel<PlacementEntity> response, final OnInitListener listener) {
        if (response.getErrNum() == 0) {
            status = 0;

            Logger.logVerbose("InitContext", "status after init= " + status);
            PlacementEntity strategy = response.getData();
            if (strategy != null) {
                AdPlacementManager.getInstance().saveCappingData(getContext(), placementId);
            }
            StatusResult<SSPConfigurationEntity> sdkStatus = new StatusResult<>(0);
            if (listener != null) {
                listener.finish(sdkStatus);
            }
        } else {
            onInitFail(response, listener);
        }
    }

    /**
     * Same as the single-id variant, but one shared PlacementEntity is stored under every key in
     * responseConfigKey, in list order. Each key is put into PlacementStore before its capping
     * data is saved. An empty list saves nothing yet still reports success, and duplicate keys
     * repeat the put and save for that key.
     */
    private void onInit(List<String> responseConfigKey, ResultModel<PlacementEntity> response, final OnInitListener listener) {
        if (response.getErrNum() == 0) {
            status = 0;
            Logger.logVerbose("InitContext", "status after init= " + status);
            PlacementEntity strategy = response.getData();
            if (strategy != null) {
                for (int i = 0; i < responseConfigKey.size(); i++) {
                    String currentKey = responseConfigKey.get(i);
                    PlacementStore.getInstance().putPlacement(currentKey, strategy);
                    AdPlacementManager.getInstance().saveCappingData(getContext(), currentKey);
                }
            }
            StatusResult<SSPConfigurationEntity> sdkStatus = new StatusResult<>(0);
            if (listener != null) {
                listener.finish(sdkStatus);
            }
        } else {
            onInitFail(response, listener);
        }
    }

    /**
     * Builds a StatusResult carrying 1005 and the response message, then hands it to
     * notifyListener from the base class. The local variable shares the field's name, so
     * this.status is what turns isInited false.
     */
    private void onInitFail(ResultModel<PlacementEntity> response, OnInitListener listener) {
        StatusResult status = new StatusResult<>(1005, response.getMessage());
        this.status = 1005;
        notifyListener(listener, status);
    }

    /**
     * Writes six settings under the config's placement id. Numeric values are stored as text by
     * appending an empty string, while the two page values go in unchanged.
     */
    private void saveConfig(KSConfigEntity config) {
        ConfigStorage.getInstance(this).putValue(config.getPlacementId(), "ad_closable", config.getAdClosable() + "");
        ConfigStorage.getInstance(this).putValue(config.getPlacementId(), "days_keep_in_uninstall", config.getDaysKeepInUninstall() + "");
        ConfigStorage.getInstance(this).putValue(config.getPlacementId(), "redirect_max", config.getRedirectMax() + "");
        ConfigStorage.getInstance(this).putValue(config.getPlacementId(), "ad_closing_time", config.getAdClosingTime() + "");
        ConfigStorage.getInstance(this).putValue(config.getPlacementId(), "page_404", config.getPage404());
        ConfigStorage.getInstance(this).putValue(config.getPlacementId(), "page_500", config.getPage500());
    }

    /**
     * Stores the whole configuration as JSON at app level, under SdkConfig.responseConfigKey
     * joined to the given key with an underscore; for example, key "a" gives the prefix followed
     * by "_a".
     */
    private void saveConfig(String responseConfigKey, SSPConfigurationEntity ksConfig) {
        ConfigStorage.getInstance(this).putAppValue(SdkConfig.responseConfigKey + "_" + responseConfigKey, new Gson().toJson(ksConfig));
    }

    /**
     * Replaces any earlier InitManager with a fresh one bound to this context, then fills a
     * request from the app info, device, session and app-info helpers plus the placement id.
     */
    public void init(String placementId, OnInitListener listener) {
        initManager = new InitManager(this);
        SDKConfigRequestEntity requestParams = new SDKConfigRequestEntity();
        requestParams.setAppKey(getAppInfo().getAppkey());
        requestParams.setToken(getAppInfo().getToken());
        requestParams.setVer("3.2.7.7");
        requestParams.setDevice(DeviceUtils.getDeviceEntity(getContext()));
        requestParams.setUserInfo(SessionUtils.getUserInfo(getContext()));
        requestParams.setAppInfo(AppInfoHolder.getAppInfo(getContext()));
        requestParams.setPlacementId(placementId);

    }

    /**
     * Builds the same request as the single-placement init but sets no placement id.
     */
    public void init(List<String> responseConfigKey, OnInitListener listener) {
        initManager = new InitManager(this);
        SDKConfigRequestEntity requestParams = new SDKConfigRequestEntity();
        requestParams.setAppKey(getAppInfo().getAppkey());
        requestParams.setToken(getAppInfo().getToken());
        requestParams.setVer("3.2.7.7");
        requestParams.setDevice(DeviceUtils.getDeviceEntity(getContext()));
        requestParams.setUserInfo(SessionUtils.getUserInfo(getContext()));
        requestParams.setAppInfo(AppInfoHolder.getAppInfo(getContext()));

    }

    /**
     * True only once a successful response has set status to 0; a later failure turns it false
     * again.
     */
    public boolean isInited() {

        Logger.logVerbose("InitContext", "isinited status = " + status);
        return status == 0;
    }

    /**
     * Keeps only the latest listener, so a second call replaces the first.
     */
    public void registerVideoPlacementAvailableListener(OnVideoPlacementAvailableListener listener) {
        this.availableListener = listener;
    }
}
