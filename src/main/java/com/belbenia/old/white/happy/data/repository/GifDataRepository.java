/*
 * Process-wide singleton that loads static GIF sticker groups from the server, with locally cached
 * JSON as the fallback. load answers at once when items are already held. Otherwise it stores the
 * callback under its owner class and starts one request, and later calls during that request only
 * add callbacks. finish stores the result, clears the loading flag and the pending callbacks under
 * the lock, then delivers the result to each pending callback on the main thread. The cached
 * version goes with the request, and a reply without items falls back on the cached JSON.
 */
package com.belbenia.old.white.happy.data.repository;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.belbenia.old.white.happy.common.bean.gif.GifStaticData;
import com.belbenia.old.white.happy.common.utils.Logger;
import com.belbenia.old.white.happy.common.utils.PrefsManager;
import com.belbenia.old.white.happy.core.net.HttpClient;
import com.belbenia.old.white.happy.core.net.UrlBuilder;
import com.google.gson.Gson;
import com.sweet.foryou.camera.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 静态 GIF 贴纸分组（拍摄页表情编辑与编辑页贴图共用）：先给缓存，再向服务器要新版本，
 * 同一页面（owner 类）同一时间只挂一个回调。
 */
public class GifDataRepository {
    static final String KEY_VERSION = "gifStaticVersion";
    static final String KEY_JSON = "gifStaticJson";
    private static final String URL = "https://feed.example/camera/page/camera_bytedance";

    /**
     * volatile so that the double-checked getInstance sees a fully built instance.
     */
    private static volatile GifDataRepository instance;

    /**
     * One callback per owner class, so a second load from the same owner replaces its earlier
     * callback. The LinkedHashMap keeps insertion order, which becomes the delivery order.
     */
    private final HashMap<Class<?>, GifDataCallback> callbacks = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The last result passed to finish. It can be an empty list after a failure with no cache, in
     * which case the next load requests again.
     */
    private List<GifStaticData.GifStaticItemBean> items;
    /**
     * True from the start of a request until finish, so concurrent loads share one request.
     */
    private boolean loading;

    public interface GifDataCallback {
        void onDataLoaded(List<GifStaticData.GifStaticItemBean> items);
    }

    public static GifDataRepository getInstance() {
        if (instance == null) {
            synchronized (GifDataRepository.class) {
                if (instance == null) {
                    instance = new GifDataRepository();
                }
            }
        }
        return instance;
    }

    /**
     * 加载分组；已从服务器拿到时直接回调，否则挂起回调，网络结果（或失败时的缓存）到后再回调
     */
    public synchronized void load(Context context, Class<?> owner, GifDataCallback callback) {
        // When items are held and no request is running, the callback is answered synchronously on
        // the caller's thread instead of being posted.
        if (items != null && !items.isEmpty() && !loading) {
            if (callback != null) {
                callback.onDataLoaded(items);
            }
            return;
        }
        // A null callback still starts loading, which fills items for later calls.
        if (callback != null) {
            callbacks.put(owner, callback);
        }
        if (loading) {
            return;
        }
        loading = true;
        final String cachedJson = PrefsManager.getInstance().getString(KEY_JSON);
        final String version = PrefsManager.getInstance().getString(KEY_VERSION);
        HashMap<String, String> params = new HashMap<>();
        params.put("code", "gif_static");
        // The stored version is sent only when cached JSON exists to fall back on; otherwise it is
        // sent empty.
        params.put("version", TextUtils.isEmpty(cachedJson) || version == null ? "" : version);
        HttpClient.getInstance().request(UrlBuilder.build(URL, params), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure, delivers whatever the cache parses to, or an empty list if
                // there is none.
                finish(parse(cachedJson));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String json = null;
                try {
                    // A failed body read leaves json null, which parseData turns into null and so
                    // into the cache fallback.
                    json = response.body() == null ? null : response.body().string();
                } catch (IOException e) {
                    Logger.log("gif static read error " + e);
                }
                GifStaticData data = parseData(json);
                if (data != null && data.items != null && !data.items.isEmpty()) {
                    // Only a reply with items replaces the cache, and its version is stored beside
                    // it, with a missing version stored as empty.
                    PrefsManager.getInstance().putString(KEY_JSON, json);
                    PrefsManager.getInstance().putString(KEY_VERSION, data.version == null ? "" : data.version);
                    finish(data.items);
                } else {
                    // same version (no items sent) or bad answer: fall back on the cache
                    finish(parse(cachedJson));
                }
            }
        });
    }

    /**
     * Returns null for empty input or for any Gson failure, so callers only need to test for null.
     */
    private static GifStaticData parseData(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, GifStaticData.class);
        } catch (Exception e) {
            Logger.log("gif static parse error " + e);
            return null;
        }
    }

    /**
     * Never returns null: missing data or missing items yield a new empty list.
     */
    static List<GifStaticData.GifStaticItemBean> parse(String json) {
        GifStaticData data = parseData(json);
        return data == null || data.items == null ? new ArrayList<>() : data.items;
    }

    /**
     * Called on the network callback thread. The state change and the snapshot of callbacks are
     * taken under the lock, and delivery happens outside it on the main thread, so callbacks
     * registered after the snapshot are not part of this delivery.
     */
    private void finish(final List<GifStaticData.GifStaticItemBean> result) {
        final List<GifDataCallback> pending;
        synchronized (this) {
            items = result;
            loading = false;
            pending = new ArrayList<>(callbacks.values());
            callbacks.clear();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (GifDataCallback callback : pending) {
                    callback.onDataLoaded(result);
                }
            }
        });
    }

    /** 页面销毁时取消它挂起的回调 */
    public synchronized void release(Class<?> owner) {
        // Only drops a callback that is still pending. A delivery already posted by finish still
        // runs.
        callbacks.remove(owner);
    }

    /** 贴纸图片加载时的占位图 */
    public static Drawable getPlaceholderDrawable(Context context) {
        return new ColorDrawable(ContextCompat.getColor(context, R.color.gif_placeholder));
    }

    /** 服务器给的贴纸底色（#RRGGBB / #AARRGGBB），格式不对时透明 */
    public static Drawable getColorDrawable(Context context, String colorString) {
        // Any of the three caught exceptions from parsing yields a transparent drawable instead of
        // reaching the caller.
        try {
            return new ColorDrawable(Color.parseColor(colorString));
        } catch (IllegalArgumentException | NullPointerException | IndexOutOfBoundsException e) {
            return new ColorDrawable(Color.TRANSPARENT);
        }
    }
}
