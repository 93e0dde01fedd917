/*
 * Loads the list of makeup styles. Callers first get the list parsed from the JSON cached in
 * preferences. A single network request then sends the cached version and rewrites the cache when
 * the version differs. The result goes to every waiting listener. Listeners are kept one per owner
 * class and are dropped after one delivery or on failure. After a response arrives, the repository
 * counts as loaded and sends no more requests.
 */
package com.belbenia.old.white.happy.module.utils;

import android.content.Context;
import android.text.TextUtils;

import com.belbenia.old.white.happy.common.bean.style.StyleResponseBean;
import com.belbenia.old.white.happy.common.utils.Logger;
import com.belbenia.old.white.happy.common.utils.PrefsManager;
import com.belbenia.old.white.happy.core.net.HttpClient;
import com.belbenia.old.white.happy.core.net.UrlBuilder;
import com.google.gson.Gson;
import com.sweet.foryou.camera.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 风格（美妆组合）列表：先用本地缓存的 json，再按版本号向 feed 接口请求，有新版本时更新缓存并通知。
 */
public class StyleRepository {
    /**
     * Preference key holding the makeup panel's last selected position, which getSelectedStyle
     * reads.
     */
    private static final String KEY_SELECTED_STYLE = "key_selected_style";

    public interface OnStylesLoadedListener {
        void onStylesLoaded(List<StyleResponseBean.StyleBean> list);
    }

    private final String url;
    private final String code;
    private final String versionPrefKey;
    private final String jsonPrefKey;

    private List<StyleResponseBean.StyleBean> styles;
    /**
     * loaded turns true after the first successful response, and requesting is true while a call
     * is in flight; this object's lock guards both.
     */
    private boolean loaded;
    private boolean requesting;
    /**
     * Keyed by owner class, so a second listener from the same class replaces the first.
     */
    private final HashMap<Class<?>, OnStylesLoadedListener> listeners = new HashMap<>();

    public StyleRepository(String url, String code, String versionPrefKey, String jsonPrefKey) {
        this.url = url;
        this.code = code;
        this.versionPrefKey = versionPrefKey;
        this.jsonPrefKey = jsonPrefKey;
    }

    /** 立即回调已有数据（内存或缓存），网络有更新时再回调一次 */
    public void loadStyles(Context context, Class<?> owner, OnStylesLoadedListener listener) {
        synchronized (this) {
            // Once loaded, the answer comes from memory with no new request, and the listener runs
            // while the lock is held.
            if (loaded) {
                if (listener != null) {
                    listener.onStylesLoaded(styles);
                }
                return;
            }
            if (styles == null) {
                // The cache is parsed only while styles is still null, so a missing or unreadable
                // cache is tried again on the next call.
                styles = parse(PrefsManager.getInstance().getString(jsonPrefKey));
            }
            if (listener != null) {
                // An empty cache reports nothing now, and the listener waits for the network
                // result.
                if (styles != null) {
                    listener.onStylesLoaded(styles);
                }
                listeners.put(owner, listener);
            }
        }
        request(context);
    }

    /** 提前拉取，供之后的 loadStyles 直接使用 */
    public void preloadStyles(Context context, Class<?> owner, OnStylesLoadedListener listener) {
        synchronized (this) {
            // Only registers. Unlike loadStyles, nothing is reported immediately, not even an
            // already loaded list.
            if (listener != null && !loaded) {
                listeners.put(owner, listener);
            }
        }
        request(context);
    }

    private void request(Context context) {
        synchronized (this) {
            // Offline or repeated calls return here with their listeners still registered. A later
            // request that gets through serves them.
            if (loaded || requesting || !MediaUtils.isNetworkConnected(context)) {
                return;
            }
            requesting = true;
        }
        final String savedJson = PrefsManager.getInstance().getString(jsonPrefKey);
        final String savedVersion = PrefsManager.getInstance().getString(versionPrefKey);
        HashMap<String, String> params = new HashMap<>();
        // With no cached JSON the version is sent empty, so a leftover version key alone does not
        // count as having the data.
        params.put("version", TextUtils.isEmpty(savedJson) || savedVersion == null ? "" : savedVersion);
        params.put("code", code);
        HttpClient.getInstance().enqueue(UrlBuilder.build(url, params), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.log("style request failed: " + e);
                synchronized (StyleRepository.this) {
                    requesting = false;
                    // Waiting listeners are dropped without being called. requesting is reset so
                    // the next load or preload can retry.
                    listeners.clear();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                List<StyleResponseBean.StyleBean> result;
                try {
                    String json = response.body().string();
                    StyleResponseBean bean = new Gson().fromJson(json, StyleResponseBean.class);
                    // The response is stored when nothing was cached or its version differs. A
                    // same-version response falls back to parsing the cached JSON.
                    if (bean != null && (TextUtils.isEmpty(savedJson) || !TextUtils.equals(bean.version, savedVersion))) {
                        PrefsManager.getInstance().putString(versionPrefKey, bean.version);
                        PrefsManager.getInstance().putString(jsonPrefKey, json);
                        result = flatten(bean);
                    } else {
                        result = parse(savedJson);
                    }
                } catch (Exception e) {
                    // A null body or bad JSON takes the failure path, so listeners are cleared
                    // instead of notified.
                    onFailure(call, new IOException(e));
                    return;
                }
                List<OnStylesLoadedListener> toNotify;
                // State is switched and listeners are copied under the lock, then called outside
                // it, on the thread running this callback.
                synchronized (StyleRepository.this) {
                    styles = result;
                    loaded = true;
                    requesting = false;
                    toNotify = new ArrayList<>(listeners.values());
                    listeners.clear();
                }
                for (OnStylesLoadedListener l : toNotify) {
                    l.onStylesLoaded(result);
                }
            }
        });
    }

    /**
     * Returns null for empty or unparsable JSON, whereas flatten always returns a list.
     */
    private static List<StyleResponseBean.StyleBean> parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return flatten(new Gson().fromJson(json, StyleResponseBean.class));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Joins the styles of all items in order, skipping null items, null style lists, null styles
     * and styles without a config.
     */
    private static List<StyleResponseBean.StyleBean> flatten(StyleResponseBean bean) {
        List<StyleResponseBean.StyleBean> list = new ArrayList<>();
        if (bean != null && bean.items != null) {
            for (StyleResponseBean.StyleItemBean item : bean.items) {
                if (item != null && item.styleBeans != null) {
                    for (StyleResponseBean.StyleBean style : item.styleBeans) {
                        if (style != null && style.config != null) {
                            list.add(style);
                        }
                    }
                }
            }
        }
        return list;
    }

    /** 内置风格缩略图 ic_style_<名称>，没有时用默认占位 */
    public static int getStyleIcon(Context context, String styleName) {
        if (!TextUtils.isEmpty(styleName)) {
            // For example, " Soft Pink " becomes ic_style_soft_pink. getIdentifier gives 0 when no
            // such drawable exists, which falls through to the default.
            String name = "ic_style_" + styleName.trim().toLowerCase(Locale.US).replaceAll("[^a-z0-9_]", "_");
            int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            if (resId != 0) {
                return resId;
            }
        }
        return R.drawable.ic_style_default;
    }

    /** 美妆面板上次选中的位置 */
    public static StyleResponseBean.StyleBean getSelectedStyle() {
        // 位置0是"无风格"，其余对应已加载的风格列表
        int position = PrefsManager.getInstance().getInt(KEY_SELECTED_STYLE, 0);
        List<StyleResponseBean.StyleBean> list = ((StyleRepository) StyleResourceManager.getInstance()).styles;
        // Position 0, a position past the list, or no loaded list gives the empty style. With 5
        // styles, position 3 returns list.get(2).
        if (position <= 0 || list == null || position > list.size()) {
            return StyleResponseBean.getEmptyStyleBean();
        }
        return list.get(position - 1);
    }

    /** 本地区（浓妆习惯）默认风格 */
    public static StyleResponseBean.StyleBean getLocalStyle() {
        return StyleResourceManager.createNormalStyle();
    }

    /** 其它地区默认的淡妆风格 */
    public static StyleResponseBean.StyleBean getDefaultStyle() {
        return StyleResourceManager.createSoftStyle();
    }
}
