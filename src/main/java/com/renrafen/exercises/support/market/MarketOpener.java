package com.renrafen.exercises.support.market;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.renrafen.exercises.ads.listener.OnAdOpenListener;
import com.renrafen.exercises.core.Logger;
import com.renrafen.exercises.entity.KSAdEntity;
import com.renrafen.exercises.export.AiadStatus;
import com.renrafen.exercises.framework.status.StatusResult;

/**
 * 打开Google Play的market://链接；没有Google Play时改用网页版商店
 */
public class MarketOpener {

    private static final String TAG = "MarketOpener";
    private static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";
    private static final String WEB_STORE_URL = "https://play.google.com/store/apps/";

    private static MarketOpener instance;

    /**
     * Lazily creates one shared instance; synchronized so two threads cannot each create one.
     */
    public static synchronized MarketOpener getInstance() {
        if (instance == null) {
            instance = new MarketOpener();
        }
        return instance;
    }

    public void openMarket(Context context, String uri, OnAdOpenListener listener) {
        boolean opened = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            // NEW_TASK is added because the context may not be an Activity, and startActivity from
            // a non-Activity context needs it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage(GOOGLE_PLAY_PACKAGE);
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                // market://details?id=xxx -> https://play.google.com/store/apps/details?id=xxx
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.replaceFirst("^market://", WEB_STORE_URL)));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            opened = true;
        } catch (Exception e) {
            Logger.logWarn(TAG, "open market failed:" + e);
        }
        // The listener is called once, on the calling thread, with no ad entity, only the open
        // status.
        if (listener != null) {
            int status = opened ? AiadStatus.STATUS_AD_OPEN_SUCCESS : AiadStatus.STATUS_AD_OPEN_FAILED;
            listener.finish(new StatusResult<KSAdEntity>(status));
        }
    }
}
