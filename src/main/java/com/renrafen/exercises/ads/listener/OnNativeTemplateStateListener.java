/*
 * Reports click, impression, and error with code and text, for a native ad template.
 */
package com.renrafen.exercises.ads.listener;

public interface OnNativeTemplateStateListener {

    void onTemplateClick();
    void onTemplateImpression();
    void onTemplateError(int code, String error);
}
