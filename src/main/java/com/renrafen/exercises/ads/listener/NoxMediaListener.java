/*
 * Callbacks for a media view's show success, show failure with code and message, and clicks.
 */
package com.renrafen.exercises.ads.listener;

public interface NoxMediaListener {
    void onMediaShowSuccess();

    void onMediaShowError(int code, String errorMsg);

    void onMediaClick();
}
