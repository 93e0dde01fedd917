/*
 * Callback an adapter uses to report whether its initialisation succeeded or failed.
 */
package com.renrafen.exercises.ads.mediation;

public interface OnAdapterInitListener {

    void onInitSuccess();

    void onInitFailed();

}
