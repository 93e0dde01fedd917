/*
 * Signals rewarded video initialization success or failure; the failure callback carries no code
 * or message.
 */
package com.renrafen.exercises.ads.listener;

public interface OnRewardedVideoInitListener {

    void onInitSuccess();

    void onInitFailed();
}
