/*
 * Receives a finished request's result model, through one method on success and another on
 * failure.
 */
package com.renrafen.exercises.framework.callback;

import com.renrafen.exercises.framework.model.ResultModel;

public interface ResultCallback<T> {
    void onSuccess(ResultModel<T> response);

    void onFailure(ResultModel<T> response);
}
