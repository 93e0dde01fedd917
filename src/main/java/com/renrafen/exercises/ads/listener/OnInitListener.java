/*
 * Fixes the generic completion callback to SSPConfigurationEntity, so initialization reports its
 * outcome and configuration through a single finish method taking a StatusResult.
 */
package com.renrafen.exercises.ads.listener;

import com.renrafen.exercises.framework.status.CompletionCallback;
import com.renrafen.exercises.framework.status.StatusResult;
import com.renrafen.exercises.entity.SSPConfigurationEntity;

public interface OnInitListener extends CompletionCallback<SSPConfigurationEntity> {
    @Override
    void finish(StatusResult<SSPConfigurationEntity> result);
}
