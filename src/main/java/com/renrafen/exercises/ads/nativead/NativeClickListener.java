/*
 * Handles a tap on a shown native ad. It tells the show listener about the click, reports the
 * click through the Noxmobi singleton, then asks AppUtils to open the ad asynchronously. An open
 * failure is passed to the show listener on the main thread, and a successful open is only logged.
 */
package com.renrafen.exercises.ads.nativead;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.renrafen.exercises.Noxmobi;
import com.renrafen.exercises.ads.entity.NativeAd;
import com.renrafen.exercises.ads.listener.OnAdClickOpenListener;
import com.renrafen.exercises.core.AppUtils;
import com.renrafen.exercises.core.Logger;
import com.renrafen.exercises.export.listener.OnNativeShowListener;

public class NativeClickListener implements View.OnClickListener {
    private NativeAd nativeAd;
    private OnNativeShowListener showListener;
    private Context context;

    public NativeClickListener(Context context, NativeAd nativeAd, OnNativeShowListener showListener) {
        this.nativeAd = nativeAd;
        this.showListener = showListener;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        Logger.logWarn("NativeClickListener", "native ad click");
        // The show listener may be null, so every call to it is guarded, including the one in the
        // failure path.
        if (showListener != null) {
            showListener.onTemplateClick();
        }
        Noxmobi.getInstance().adClick(nativeAd);
        // The template-click callback and the click report run before the open is attempted, so
        // both fire even when opening then fails.
        AppUtils.openAdAsync(context, nativeAd, new OnAdClickOpenListener() {
            @Override
            public void openFailed(final int errorCode, final String errorMsg) {

                // Posting to a Handler on the context's main looper runs the error callback on the
                // UI thread, whatever thread openFailed is called on.
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (showListener != null) {
                            showListener.onTemplateError(errorCode, errorMsg);
                        }
                    }
                });
                Logger.logWarn("NativeClickListener", "openUrl failed");
            }

            @Override
            public void openSuccess() {
                Logger.logWarn("NativeClickListener", "openUrl success");
            }
        });
    }
}
