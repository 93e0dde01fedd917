/*
 * Fixes the generic completion callback to KSAdEntity, the same shape as OnAdOpenListener, ending
 * rewarded setup with a StatusResult.
 */
package com.renrafen.exercises.ads.listener;

import com.renrafen.exercises.framework.status.CompletionCallback;
import com.renrafen.exercises.framework.status.StatusResult;
import com.renrafen.exercises.entity.KSAdEntity;

public interface OnRewardedInitListener extends CompletionCallback<KSAdEntity> {
    @Override
    void finish(StatusResult<KSAdEntity> result);
}
