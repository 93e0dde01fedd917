/*
 * Presenter entry point for fetching a placement config. loadPlacement creates a tagged
 * ConfigRequestTask on the presenter's context and passes it, the request entity and the result
 * callback to the inherited execute.
 */
package com.renrafen.exercises.crazycache.config;

import com.renrafen.exercises.framework.callback.ResultCallback;
import com.renrafen.exercises.framework.presenter.BasePresenter;
import com.renrafen.exercises.entity.PlacementEntity;
import com.renrafen.exercises.entity.SDKConfigRequestEntity;

public class ConfigRequester extends BasePresenter<ConfigRequestContext> {

    public ConfigRequester(ConfigRequestContext context) {
        super(context);
    }

    public void loadPlacement(SDKConfigRequestEntity entity, ResultCallback<PlacementEntity> callback) {
        // A fresh task is built for every call, so each load gets its own tag and request.
        ConfigRequestTask task = ConfigRequestTask.create(context);
        execute(task, entity, callback);
    }
}
