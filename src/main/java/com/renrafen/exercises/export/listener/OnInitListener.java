/*
 * Reports the outcome of initialization: success, or failure with an int code and message.
 */
package com.renrafen.exercises.export.listener;

public interface OnInitListener {
    void onSuccessful();

    void onFailed(int code, String errorMsg);
}
