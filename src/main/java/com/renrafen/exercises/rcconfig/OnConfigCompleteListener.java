/*
 * fetchRCConfig reports the outcome of a remote config fetch through these callbacks.
 */
package com.renrafen.exercises.rcconfig;

public interface OnConfigCompleteListener {
    void onSuccess();
    void onFailed();
}
