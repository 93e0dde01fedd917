/*
 * Thin wrapper over Glide: with binds a RequestManager to the context, load records a URL, and
 * into starts the load into an ImageView.
 */
package com.renrafen.exercises.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * 图片加载（Glide）
 */
public class ImageRequestBuilder {

    private final RequestManager requestManager;
    private String url;

    private ImageRequestBuilder(Context context) {
        // Glide.with ties the requests to the lifecycle of the given context.
        this.requestManager = Glide.with(context);
    }

    public static ImageRequestBuilder with(Context context) {
        return new ImageRequestBuilder(context);
    }

    public ImageRequestBuilder load(String url) {
        this.url = url;
        return this;
    }

    /**
     * A null view is ignored silently. If load was never called, a null URL is passed to Glide.
     */
    public void into(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        requestManager.load(url).into(imageView);
    }
}
