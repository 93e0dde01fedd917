/*
 * Reports the start, success and failure of each page load to a PageLoadListener, and hands links
 * whose scheme is not http or https to other apps through a view intent. A loadFailed flag is
 * reset when a page starts and set on any received error, so onPageLoaded fires only for loads
 * that finished without an error. SSL errors are shown in a dialog whose buttons either proceed or
 * cancel the load.
 */
package com.belbenia.old.white.happy.module.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class HomeWebViewClient extends WebViewClient {
        private PageLoadListener listener;
        private Context context;
        /**
         * Set by onReceivedError and cleared by onPageStarted; onPageFinished reads it to decide
         * whether to report success.
         */
        private boolean loadFailed;

        public HomeWebViewClient(Context context, PageLoadListener pageLoadListener) {
            this.context = context;
            listener = pageLoadListener;
        }

        @Override
        public void onPageFinished(WebView webView, String str) {
            // Network images are allowed again once the page has finished.
            webView.getSettings().setBlockNetworkImage(false);
            super.onPageFinished(webView, str);
            if (!loadFailed && listener != null) {
                listener.onPageLoaded();
            }
        }

        @Override
        public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
            super.onPageStarted(webView, str, bitmap);
            loadFailed = false;
            if (listener != null) {
                listener.onLoadStarted();
            }
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            // This overload also reports errors for subresources such as images, so one failed
            // subresource marks the whole load as failed.
            super.onReceivedError(webView, webResourceRequest, webResourceError);
            loadFailed = true;
            if (listener != null) {
                listener.onLoadError();
            }
        }

        @Override
        public void onReceivedSslError(WebView webView, final SslErrorHandler sslErrorHandler, SslError sslError) {
            // The handler waits on the user's choice: continue calls proceed and cancel stops the
            // load.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("SSL Cert Invalid Error");
            builder.setPositiveButton("continue", (DialogInterface dialogInterface, int i) -> sslErrorHandler.proceed());
            builder.setNegativeButton("cancel", (DialogInterface dialogInterface, int i) ->
                sslErrorHandler.cancel()
            );
            builder.create().show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String str) {
            // For example, a tel: link goes to another app and returning true keeps the WebView
            // from loading it, while http and https links return false and load in place. True is
            // returned even when no activity could be started.
            if (!str.startsWith("http://") && !str.startsWith("https://")) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(str));
                try {
                    context.startActivity(intent);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                return true;
            }
            return false;
        }

    public interface PageLoadListener {
        void onPageLoaded();

        void onLoadStarted();

        void onLoadError();
    }
}
