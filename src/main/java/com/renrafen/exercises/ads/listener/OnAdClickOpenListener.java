/*
 * Reports whether opening an ad after a click succeeded, or failed with a code and message.
 */
package com.renrafen.exercises.ads.listener;

public interface OnAdClickOpenListener {
    void openSuccess();

    void openFailed(int code, String errorMsg);
}
