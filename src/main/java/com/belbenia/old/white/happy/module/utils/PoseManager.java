/*
 * Keeps one shared copy of the pose category list, first filled from stored JSON and then
 * refreshed from the network, plus helpers that flatten, merge and title those categories.
 * loadPoseItems drives the state. The loaded and loading flags and pendingCallbacks, a map keyed
 * by caller class, decide whether a caller gets the cache at once, waits for the fetch, or starts
 * it. fetchRemotePoses sends the stored version, saves newer JSON and its version in PrefsManager,
 * and reports either new items or a failure. The static helpers need no instance and change the
 * beans they are given.
 */
package com.belbenia.old.white.happy.module.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView.ScaleType;

import com.google.gson.Gson;
import com.belbenia.old.white.happy.core.net.HttpClient;
import com.belbenia.old.white.happy.core.net.UrlBuilder;
import com.belbenia.old.white.happy.common.bean.pose.PoseNetData;
import com.belbenia.old.white.happy.common.utils.PrefsManager;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.PoseZipDownloader;
import com.sweet.foryou.camera.R;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 人体姿势数据管理（单例）。
 * <p>
 * 首次调用 {@link #loadPoseItems} 时异步从网络拉取数据，后续调用直接返回缓存。
 * </p>
 */
public class PoseManager {

    public interface PoseItemsCallback {
        void onPoseItemsLoaded(List<PoseNetData.PoseItemBean> items);
    }

    private interface PoseRefreshFailedCallback {
        void onFailure();
    }

    /**
     * Created lazily under the class lock by getInstance; the same lock guards reads and writes of
     * loaded in loadPoseItems.
     */
    private static PoseManager instance;

    /** 网络拉取的原始数据（所有 item 的分类列表） */
    private List<PoseNetData.PoseItemBean> poseItems;

    /** 是否正在加载网络数据 */
    private boolean loading = false;
    /** 是否已完成首次加载 */
    private boolean loaded = false;
    /** 加载完成前注册的回调，加载完成后统一通知 */
    private HashMap<Class<?>, PoseItemsCallback> pendingCallbacks = new HashMap<>();

    private PoseManager() {
    }

    public static PoseManager getInstance() {
        if (instance == null) {
            synchronized (PoseManager.class) {
                if (instance == null) {
                    instance = new PoseManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取平铺的 PoseBean 列表（按 tab 顺序拼接所有 poseBeans）。
     */
    public static List<PoseNetData.PoseBean> flattenPoseBeans(Context context, List<PoseNetData.PoseItemBean> poseItemBeans) {
        List<PoseNetData.PoseBean> poseBeanList = new ArrayList<>();
        if (poseItemBeans != null) {
            // Counts only categories whose poseBeans list is non-null, as extractTitles does, so a
            // bean's tabIndex lines up with its title position. Example: categories A (2 beans), B
            // (null) and C (1 bean) give tabIndex 0, 0, 1 and a flat list of 3.
            int tabIndex = 0;
            for (PoseNetData.PoseItemBean poseItemBean : poseItemBeans) {
                if (poseItemBean.poseBeans != null) {
                    for (PoseNetData.PoseBean poseBean : poseItemBean.poseBeans) {
                        //记录是哪个tab下的数据
                        poseBean.tabIndex = tabIndex;

                        // Each bean's unpacked folder is named by its uid under the pose
                        // directory. status becomes 0 when PoseZipDownloader reports that folder
                        // incomplete and 1 otherwise, overwriting any earlier value.
                        File unzipCacheFile = new File(PoseZipDownloader.getPoseDir(context), poseBean.uid);
                        if (PoseZipDownloader.isIncomplete(unzipCacheFile)) {
                            poseBean.status = 0;
                        } else {
                            poseBean.status = 1;
                        }
                    }
                    poseBeanList.addAll(poseItemBean.poseBeans);
                    tabIndex++;
                }
            }
        }
        return poseBeanList;
    }

    /** 将 newItems 按 code 前缀合并到 targetItems，未匹配的分类追加到末尾 */
    public static void mergePoseItems(List<PoseNetData.PoseItemBean> targetItems, List<PoseNetData.PoseItemBean> newItems) {
        for (PoseNetData.PoseItemBean newItem : newItems) {
            boolean merged = false;
            for (PoseNetData.PoseItemBean targetItem : targetItems) {
                // Prefix match: a new category coded camera_posture_woman_extra joins a target
                // coded camera_posture_woman. Only the first matching target receives the beans.
                // New codes must be non-null, and a matched target needs a non-null poseBeans
                // list.
                if (!newItem.code.startsWith(targetItem.code)) {
                    continue;
                }
                merged = true;
                if (newItem.poseBeans != null) {
                    targetItem.poseBeans.addAll(newItem.poseBeans);
                }
                break;
            }
            if (!merged) {
                // Unmatched categories go to the end in the order they arrive.
                targetItems.add(newItem);
            }
        }
    }

    /** 创建硬编码的默认姿势分类列表 */
    public static List<PoseNetData.PoseItemBean> createDefaultPoseItems(Context context) {
        // Built-in fallback of three tabs (woman, man, friends) with two local beans each.
        // tabIndex matches the tab position, and status is fixed at 1 instead of being checked
        // against the pose directory as flattenPoseBeans does.
        List<PoseNetData.PoseItemBean> poseItems = new ArrayList<>();
        //女人
        PoseNetData.PoseItemBean poseItemBean1 = new PoseNetData.PoseItemBean();
        poseItemBean1.code = "camera_posture_woman";
        poseItemBean1.title = context.getString(R.string.pose_tab_woman);
        poseItemBean1.poseBeans = new ArrayList<>();

        PoseNetData.PoseBean poseBean1 = new PoseNetData.PoseBean();
        poseBean1.localFlag = true; //标识本地数据
        poseBean1.tabIndex = 0;
        poseBean1.status = 1;
        poseBean1.zipScaleType = ScaleType.FIT_CENTER.name();
        poseBean1.uid = "97943924-F9B2-4547-BA2D-056F73B5EC8C";
        poseItemBean1.poseBeans.add(poseBean1);

        PoseNetData.PoseBean poseBean2 = new PoseNetData.PoseBean();
        poseBean2.localFlag = true; //标识本地数据
        poseBean2.tabIndex = 0;
        poseBean2.status = 1;
        poseBean2.zipScaleType = ScaleType.FIT_CENTER.name();
        poseBean2.uid = "D83AEA9E-A7DE-44E8-95D1-A40B3F5BEC69";
        poseItemBean1.poseBeans.add(poseBean2);
        poseItems.add(poseItemBean1);

        //男人
        PoseNetData.PoseItemBean poseItemBean2 = new PoseNetData.PoseItemBean();
        poseItemBean2.code = "camera_posture_man";
        poseItemBean2.title = context.getString(R.string.pose_tab_man);
        poseItemBean2.poseBeans = new ArrayList<>();

        PoseNetData.PoseBean poseBean3 = new PoseNetData.PoseBean();
        poseBean3.localFlag = true; //标识本地数据
        poseBean3.tabIndex = 1;
        poseBean3.status = 1;
        poseBean3.zipScaleType = ScaleType.FIT_CENTER.name();
        poseBean3.uid = "67C45F8F-E2C6-4E18-B388-E7F25E555592";
        poseItemBean2.poseBeans.add(poseBean3);

        PoseNetData.PoseBean poseBean4 = new PoseNetData.PoseBean();
        poseBean4.localFlag = true; //标识本地数据
        poseBean4.tabIndex = 1;
        poseBean4.status = 1;
        poseBean4.zipScaleType = ScaleType.FIT_CENTER.name();
        poseBean4.uid = "821B8A68-1C55-45F7-911E-1DCD9B835900";
        poseItemBean2.poseBeans.add(poseBean4);
        poseItems.add(poseItemBean2);

        //朋友
        PoseNetData.PoseItemBean poseItemBean3 = new PoseNetData.PoseItemBean();
        poseItemBean3.code = "camera_posture_friends";
        poseItemBean3.title = context.getString(R.string.pose_tab_friend);
        poseItemBean3.poseBeans = new ArrayList<>();

        PoseNetData.PoseBean poseBean5 = new PoseNetData.PoseBean();
        poseBean5.localFlag = true; //标识本地数据
        poseBean5.tabIndex = 2;
        poseBean5.status = 1;
        poseBean5.zipScaleType = ScaleType.FIT_CENTER.name();
        poseBean5.uid = "8035ad85-159e-4d66-8378-c4f1a87283d9";
        poseItemBean3.poseBeans.add(poseBean5);

        PoseNetData.PoseBean poseBean6 = new PoseNetData.PoseBean();
        poseBean6.localFlag = true; //标识本地数据
        poseBean6.tabIndex = 2;
        poseBean6.status = 1;
        poseBean6.zipScaleType = ScaleType.FIT_CENTER.name();
        poseBean6.uid = "76f69d57-5ab0-49e5-9454-6341d23755ee";
        poseItemBean3.poseBeans.add(poseBean6);
        poseItems.add(poseItemBean3);
        return poseItems;
    }

    /**
     * 从网络拉取姿势数据。
     *
     * @param cachedJson            本地缓存的 JSON 字符串
     * @param callback              成功回调
     * @param reportFailure         为 true 时失败回调 refreshFailedCallback，否则回退到本地缓存
     * @param refreshFailedCallback 仅在 reportFailure=true 时使用，失败回调
     */
    private static void fetchRemotePoses(String cachedJson, PoseItemsCallback callback,
                                         boolean reportFailure, PoseRefreshFailedCallback refreshFailedCallback) {
        String cachedVersion = PrefsManager.getInstance().getString("poseVersion");
        HashMap<String, String> params = new HashMap<>();
        // The stored version is sent only when stored JSON also exists; otherwise an empty version
        // is sent. The response is still compared with cachedVersion below.
        if (TextUtils.isEmpty(cachedJson)) {
            params.put("version", "");
        } else {
            if (!TextUtils.isEmpty(cachedVersion)) {
                params.put("version", cachedVersion);
            } else {
                params.put("version", "");
            }
        }
        params.put("code", "posture");
        String url = UrlBuilder.build("https://feed.example/camera/page/camera_bytedance", params);
        Callback httpCallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // With reportFailure false, a failure falls back to the stored JSON, or delivers
                // null items when none is stored. With it true, only refreshFailedCallback is
                // told.
                if (!reportFailure) {
                    String savedJson = PrefsManager.getInstance().getString("poseJson");
                    if (!TextUtils.isEmpty(savedJson)) {
                        PoseNetData poseNetData = new Gson().fromJson(savedJson, PoseNetData.class);
                        if (callback != null) callback.onPoseItemsLoaded(poseNetData.items);
                    } else {
                        if (callback != null) callback.onPoseItemsLoaded(null);
                    }
                } else {
                    if (refreshFailedCallback != null)
                        refreshFailedCallback.onFailure();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A null body, bad JSON or missing version key lands in the catch and is
                    // routed through onFailure, so callers see a single failure path.
                    String responseData = response.body().string();
                    JSONObject jsonObject = new JSONObject(responseData);
                    String version = jsonObject.getString("version");
                    // Any version different from the stored one counts as new data, and the JSON
                    // and version are saved before the items are delivered. An unchanged version
                    // is not delivered as new. loadPoseItems passes reportFailure true, so that
                    // case reaches its failure handler, and waiting callers get the items already
                    // parsed from the stored JSON.
                    if (!TextUtils.equals(version, cachedVersion)) {
                        //数据有更新
                        PrefsManager.getInstance().putString("poseVersion", version);
                        PrefsManager.getInstance().putString("poseJson", responseData);
                        PoseNetData poseNetData = new Gson().fromJson(responseData, PoseNetData.class);
                        if (callback != null) callback.onPoseItemsLoaded(poseNetData.items);
                    } else {
                        if (!reportFailure) {
                            PoseNetData poseNetData = new Gson().fromJson(cachedJson, PoseNetData.class);
                            if (callback != null) callback.onPoseItemsLoaded(poseNetData.items);
                        } else {
                            if (refreshFailedCallback != null)
                                refreshFailedCallback.onFailure();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(null, null);
                }
            }
        };
        HttpClient.getInstance().enqueue(url, httpCallback);
    }

    /** 从姿势数据列表中提取 tab 标题列表（同时可选填充每个 tab 的姿势数量） */
    public static ArrayList<String> extractTitles(List<PoseNetData.PoseItemBean> poseItemBeans, ArrayList<Integer> tabCounts) {
        ArrayList<String> titles = new ArrayList<>();
        if (poseItemBeans != null) {
            for (PoseNetData.PoseItemBean poseItemBean : poseItemBeans) {
                if (poseItemBean.poseBeans != null) {
                    // Categories with a null poseBeans list are skipped in both titles and
                    // tabCounts, so the two lists stay the same length.
                    titles.add(poseItemBean.title);
                    if (tabCounts != null) {
                        tabCounts.add(poseItemBean.poseBeans.size());
                    }
                }
            }
        }
        return titles;
    }

    /**
     * 加载姿势数据（网络拉取 + 本地缓存）。
     * <p>
     * 首次调用触发异步网络拉取，后续调用在加载完成后直接返回缓存数据。
     * </p>
     *
     * @param pageClass 调用方的类，用于加载完成后的回调分发
     * @param callback  加载完成回调
     */
    public void loadPoseItems(Context context, Class<?> pageClass, PoseItemsCallback callback) {
        //1.直接返回缓存数据
        if (loaded) {
            // After a completed load every caller gets the same list instance, which is null or
            // empty if the fetch delivered that.
            if (callback != null) callback.onPoseItemsLoaded(poseItems);
            return;
        }
        //2.正在加载中，注册回调等待
        if (loading) {
            // While a fetch runs, a class not yet waiting first gets the current items at once
            // (null or the stored copy) and is then queued. A class already queued just replaces
            // its earlier callback, since the map holds one callback per class.
            if (!pendingCallbacks.containsKey(pageClass)) {
                if (callback != null) callback.onPoseItemsLoaded(poseItems);
            }
            synchronized (PoseManager.class) {
                // Rechecked under the lock because the fetch callback sets loaded under the same
                // lock. Without the recheck, a caller arriving as the fetch ends could be queued
                // after the queue was drained and never be called.
                if (loaded) {
                    //防止加载完成时竞争
                    if (callback != null) callback.onPoseItemsLoaded(poseItems);
                } else {
                    if (callback != null) pendingCallbacks.put(pageClass, callback);
                }
            }
            return;
        }
        //3.开始加载
        loading = true;

        //4.先读取本地缓存数据
        String cachedJson = PrefsManager.getInstance().getString("poseJson");
        // Stored JSON is parsed and delivered first so the caller has data before the network
        // answers. A parse failure clears poseItems and delivers an empty list instead.
        try {
            if (!TextUtils.isEmpty(cachedJson)) {
                PoseNetData poseNetData = new Gson().fromJson(cachedJson, PoseNetData.class);
                poseItems = poseNetData.items;
                if (callback != null) callback.onPoseItemsLoaded(poseItems);
            }
        } catch (Exception e) {
            poseItems = null;
            e.printStackTrace();
            if (callback != null) callback.onPoseItemsLoaded(new ArrayList<PoseNetData.PoseItemBean>());
        }

        //5.没有网络, 利用本地配置数据初始化
        if (!MediaUtils.isNetworkConnected(context)) {
            //不需要应答的情况下，有数据就已经回调了这里不需要再处理
            loading = false;
            // Only callers with no stored JSON need a call here, since the others were already
            // called in the try block. poseItems may be null or left over from an earlier attempt.
            if (TextUtils.isEmpty(cachedJson) && callback != null) callback.onPoseItemsLoaded(poseItems);
            return;
        }

        //6.从网络加载
        if (callback != null) {
            // The starting caller is queued as well. A caller with stored JSON is therefore called
            // twice: once with the stored copy and once with the fetched or fallback result.
            pendingCallbacks.put(pageClass, callback);
        }
        fetchRemotePoses(cachedJson, new PoseItemsCallback() {
            @Override
            public void onPoseItemsLoaded(List<PoseNetData.PoseItemBean> items) {
                //直接返回网络数据，不进行本地默认数据的合并
                poseItems = items;

                //通知所有等待中的回调
                synchronized (PoseManager.class) {
                    // loaded is set before the queue is drained, so callers arriving during the
                    // drain take the direct path instead of queuing.
                    loaded = true;
                }
                for (PoseItemsCallback pendingCallback : pendingCallbacks.values()) {
                    if (pendingCallback != null) {
                        pendingCallback.onPoseItemsLoaded(items);
                    }
                }
                pendingCallbacks.clear();

                //没有拉取到数据，下次需要重新请求
                if (items == null || items.size() == 0) {
                    loading = false;
                }
            }
        }, true, new PoseRefreshFailedCallback() {
            @Override
            public void onFailure() {
                //加载失败，重置状态
                loading = false;
                for (PoseItemsCallback pendingCallback : pendingCallbacks.values()) {
                    if (pendingCallback != null) {
                        // Queued callers get poseItems, which still holds the copy parsed from
                        // stored JSON, or null if none was stored or it failed to parse. Clearing
                        // loading lets the next call fetch again.
                        pendingCallback.onPoseItemsLoaded(poseItems);
                    }
                }
                pendingCallbacks.clear();
            }
        });
    }

}
