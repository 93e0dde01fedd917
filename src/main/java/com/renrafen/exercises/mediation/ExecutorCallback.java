/*
 * Callback that receives either the loaded ad of type T, or an error code and a message.
 */
package com.renrafen.exercises.mediation;

public interface ExecutorCallback<T> {
    void onExecutorSuccess(T ad);

    void onExecutorFailed(int errorCode, String errorMessage);
}
