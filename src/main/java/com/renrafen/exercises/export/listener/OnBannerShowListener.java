/*
 * Callbacks for a shown banner: an error with code and message, a click, or an impression.
 */
package com.renrafen.exercises.export.listener;

public interface OnBannerShowListener {

    void onBannerError(int code,String msg);

    void onBannerClick();

    void onBannerImpression();

}
