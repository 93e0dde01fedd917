package com.belbenia.old.white.happy.common.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class AppRequestOptions extends RequestOptions implements Cloneable {

    @Override
    @NonNull
    public AppRequestOptions b() {
        return (AppRequestOptions) super.b();
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions d() {
        return (AppRequestOptions) super.d();
    }

    @CheckResult
    @Override
    public AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestOptions decode(@NonNull Class<?> clazz) {
        return (AppRequestOptions) super.decode(clazz);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (AppRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestOptions downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (AppRequestOptions) super.downsample(downsampleStrategy);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestOptions j(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.j(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestOptions k(@Nullable Drawable resourceId) {
        return (AppRequestOptions) super.k(resourceId);
    }

    @Override
    @NonNull
    public AppRequestOptions U() {
        super.U();
        return (AppRequestOptions) this;
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions W() {
        return (AppRequestOptions) super.W();
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions X() {
        return (AppRequestOptions) super.X();
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions a0() {
        return (AppRequestOptions) super.a0();
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestOptions override(int width, int height) {
        return (AppRequestOptions) super.override(width, height);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestOptions e0(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.e0(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestOptions f0(@Nullable Drawable drawable) {
        return (AppRequestOptions) super.f0(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestOptions priority(@NonNull Priority priority) {
        return (AppRequestOptions) super.priority(priority);
    }

    @NonNull
    @CheckResult
    @Override
    public <Y> AppRequestOptions set(@NonNull Option<Y> option, @NonNull Y value) {
        return (AppRequestOptions) super.set(option, value);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestOptions signature(@NonNull Key key) {
        return (AppRequestOptions) super.signature(key);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestOptions sizeMultiplier(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
        return (AppRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestOptions n0(boolean skipMemoryCache) {
        return (AppRequestOptions) super.n0(skipMemoryCache);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestOptions o0(@NonNull Transformation<Bitmap> transformation) {
        return (AppRequestOptions) super.o0(transformation);
    }

    @SafeVarargs
    @NonNull
    @CheckResult
    @Override
    public final AppRequestOptions s0(@NonNull Transformation<Bitmap>... transformations) {
        return (AppRequestOptions) super.s0(transformations);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestOptions t0(boolean isTransformationAllowed) {
        return (AppRequestOptions) super.t0(isTransformationAllowed);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions apply(@NonNull BaseRequestOptions<?> o){
        return (AppRequestOptions) super.apply(o);
    }
}
