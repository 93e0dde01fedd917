/*
 * Callback pair reporting whether a placement config request succeeded or failed, without passing
 * any data.
 */
package com.renrafen.exercises.crazycache.config;

public interface ConfigRequestCallback {
    void onSuccess();

    void onFailure();
}
