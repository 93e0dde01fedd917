/*
 * Fills a custom native ad view with a NativeAd's body, title, icon, call to action, media and
 * rating, attaches the same kind of click handler to each, then may report an impression. The
 * view's native child is first detached from whatever parent held it and re-added, the view is
 * reset, and a sponsored label is added as its choices view. Each slot is touched only when the
 * view provides it, and for text and icon slots only when the ad has a non-empty value. An
 * impression is sent at most once per ad id, and only when the icon, head and call-to-action views
 * are all currently shown.
 */
package com.renrafen.exercises.ads.adapters.noxmobi;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.exercises.Noxmobi;
import com.renrafen.exercises.ads.configration.AdPlacementManager;
import com.renrafen.exercises.ads.entity.NativeAd;
import com.renrafen.exercises.ads.listener.NoxMediaListener;
import com.renrafen.exercises.ads.listener.OnAdClickOpenListener;
import com.renrafen.exercises.ads.nativead.NativeClickListener;
import com.renrafen.exercises.ads.nativead.custom.CustomNoxNativeView;
import com.renrafen.exercises.export.listener.OnNativeShowListener;
import com.renrafen.exercises.core.AppUtils;
import com.renrafen.exercises.core.Logger;
import com.renrafen.exercises.utils.ImageRequestBuilder;

public class NoxmobiCustomNativeViewFiller {

    private static final String TAG = "NoxmobiCustomNativeViewFiller";

    public static void fillNoxmobiNative(final CustomNoxNativeView noxNativeView, final NativeAd nativeAd, final OnNativeShowListener listener) {

        final Context context = noxNativeView.getContext();

        // Without a native child view nothing is filled and the listener is not called.
        if (noxNativeView.getNativeChildView() == null) {
            return;
        }
        noxNativeView.removeAllViews();
        // A view can have only one parent, so the child is removed from its current parent before
        // being added here; otherwise Android's addView throws IllegalStateException.
        ViewGroup viewGroup = (ViewGroup) noxNativeView.getNativeChildView().getParent();
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
        noxNativeView.addView(noxNativeView.getNativeChildView());

        noxNativeView.resetAllViews();

        TextView textView = new TextView(context);
        textView.setText(context.getResources().getString(com.sweet.foryou.camera.R.string.sponsored));
        noxNativeView.addChoicesView(textView);


        if (noxNativeView.getAdBodyView() != null) {
            // Body text and its click handler are set only for a non-empty description; otherwise
            // the body view is left as the reset left it.
            if (!TextUtils.isEmpty(nativeAd.getDesc())) {
                ((TextView) noxNativeView.getAdBodyView()).setText(nativeAd.getDesc());
                noxNativeView.getAdBodyView().setOnClickListener(new NativeClickListener(context, nativeAd, listener));
            }
        }

        if (noxNativeView.getHeadView() != null) {
            if (!TextUtils.isEmpty(nativeAd.getTitle())) {
                ((TextView) noxNativeView.getHeadView()).setText(nativeAd.getTitle());
                noxNativeView.getHeadView().setOnClickListener(new NativeClickListener(context, nativeAd, listener));
            }
        }

        if (noxNativeView.getAdIconView() != null) {
            if (!TextUtils.isEmpty(nativeAd.getIconUrl())) {
                // A new ImageView sized to fill the icon container is added on each fill, and the
                // image is loaded into it from the ad's icon URL.
                final ImageView imageView = new ImageView(context);
                ImageRequestBuilder.with(context).load(nativeAd.getIconUrl()).into(imageView);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                        .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                noxNativeView.getAdIconView().addView(imageView, layoutParams);

                noxNativeView.getAdIconView().setOnClickListener(new NativeClickListener(context, nativeAd, listener));
            }
        }

        if (noxNativeView.getCallToAction() != null) {
            // The default install label is used only when the view has no text of its own; the
            // click handler is attached in either case.
            String callText = ((TextView) noxNativeView.getCallToAction()).getText().toString();
            if (TextUtils.isEmpty(callText)) {
                ((TextView) noxNativeView.getCallToAction()).setText(context.getResources().getString(com.sweet.foryou.camera
                        .R.string.sdk_install_text));
            }
            noxNativeView.getCallToAction().setOnClickListener(new NativeClickListener(context, nativeAd, listener));
        }

        if (noxNativeView.getAdMediaView() != null) {
            // Media callbacks are mapped onto the show listener: an error becomes onTemplateError,
            // a successful show becomes onTemplateImpression, and a click records the click, opens
            // the ad, then calls onTemplateClick.
            noxNativeView.getAdMediaView().show(nativeAd, new NoxMediaListener() {
                @Override
                public void onMediaShowError(int errorCode, String message) {
                    if (listener != null) {
                        listener.onTemplateError(errorCode, message);
                    }
                }

                @Override
                public void onMediaClick() {
                    Noxmobi.getInstance().adClick(nativeAd);
                    AppUtils.openAdAsync(context, nativeAd, new OnAdClickOpenListener() {
                        @Override
                        public void openFailed(final int code, final String message) {
                            // Posting to the main looper makes the error callback run on the UI
                            // thread, whichever thread openFailed is called on.
                            Handler handler = new Handler(context.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onTemplateError(code, message);
                                    }
                                }
                            });
                            Logger.logWarn(TAG, "openUrl failed");
                        }

                        @Override
                        public void openSuccess() {
                            Logger.logWarn(TAG, "openUrl success");
                        }
                    });

                    // The click is reported to the listener right away, without waiting for the
                    // open attempt to succeed or fail.
                    if (listener != null) {
                        listener.onTemplateClick();
                    }
                }

                @Override
                public void onMediaShowSuccess() {
                    if (listener != null) {
                        listener.onTemplateImpression();
                    }
                }
            });
        }

        if (noxNativeView.getAdRatingView() != null) {
            if (!TextUtils.isEmpty(nativeAd.getRating())) {
                // The rating string must parse as a float, for example "4.5" gives 4.5f; a
                // non-numeric string throws NumberFormatException.
                float rating = Float.valueOf(nativeAd.getRating());
                noxNativeView.getAdRatingView().setRating(rating);
            }
        }
        // The view is made visible before the impression check, because isShown is false for any
        // view whose ancestor is not visible.
        noxNativeView.setVisibility(View.VISIBLE);
        noxmobiImpression(noxNativeView, nativeAd);
    }

    private static void noxmobiImpression(CustomNoxNativeView noxNativeView, final NativeAd nativeAd) {
        if (TextUtils.isEmpty(nativeAd.getAdId())) {
            return;
        }

        // An ad id that AdPlacementManager already marks as shown is skipped, which keeps
        // impressions from being reported twice for the same ad.
        if (AdPlacementManager.getInstance().getNativeShowedState(nativeAd.getAdId())) {
            return;
        }
        // isShown is true only when the view and all its ancestors are visible and attached to a
        // window, so a hidden or missing slot blocks the impression.
        if (noxNativeView.getAdIconView() == null || !noxNativeView.getAdIconView().isShown()) {
            return;
        }
        if (noxNativeView.getHeadView() == null || !noxNativeView.getHeadView().isShown()) {
            return;
        }
        if (noxNativeView.getCallToAction() == null || !noxNativeView.getCallToAction().isShown()) {
            return;
        }
        Noxmobi.getInstance().adImpression(nativeAd);
    }
}
