/*
 * Signals video initialization success or failure, with no details given on failure.
 */
package com.renrafen.exercises.ads.listener;

public interface OnVideoInitListener {

    void onInitSuccess();

    void onInitFailed();
}
