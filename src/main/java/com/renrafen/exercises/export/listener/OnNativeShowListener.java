/*
 * Display events for a template native ad: an error with code and message, a click, an impression.
 */
package com.renrafen.exercises.export.listener;

public interface OnNativeShowListener {

    void onTemplateError(int code,String msg);

    void onTemplateClick();

    void onTemplateImpression();

}
