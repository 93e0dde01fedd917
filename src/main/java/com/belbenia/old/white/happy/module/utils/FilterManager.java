/*
 * Loads the network filter groups and merges them into a local FilterSceneItem list.
 * requestFilters first serves the JSON saved in PrefsManager. When the device is online,
 * fetchFilterNet then asks the server for a newer version, saves it, and hands the result to every
 * callback parked in callbacks. The isRequesting and isLoaded flags on the singleton decide
 * whether a call is answered from memory, parked behind a request already running, or starts a new
 * one. buildSceneMap is a separate static step: it turns groups plus local items into per-tab
 * lists keyed by tab index, and assignSceneTab stamps each network item on the way.
 */
package com.belbenia.old.white.happy.module.utils;

import android.content.Context;
import android.text.TextUtils;

import com.butterflies.shopping.util.BeanCopier;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbenia.old.white.happy.core.net.HttpClient;
import com.belbenia.old.white.happy.core.net.UrlBuilder;
import com.belbenia.old.white.happy.common.bean.FilterSceneItem;
import com.belbenia.old.white.happy.common.bean.filter.FilterNetData;
import com.belbenia.old.white.happy.common.utils.FileUtils;
import com.belbenia.old.white.happy.common.utils.PrefsManager;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.adapter.FilterAdapter;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class FilterManager {
    private static FilterManager instance;
    /**
     * Latest group list: first the copy parsed from saved JSON, then whatever the server request
     * delivers. It may be null.
     */
    private List<FilterNetData.FilterNetItemBean> filterItems;
    /**
     * Set when a first request starts. It is cleared on failure, when offline, or when the
     * delivered list is null or empty.
     */
    private boolean isRequesting = false;
    /**
     * Becomes true only after fetchFilterNet delivers a list through its success callback. From
     * then on, requestFilters answers straight from filterItems.
     */
    private boolean isLoaded = false;
    /**
     * Pending callbacks keyed by caller class, so each class holds at most one, and a later put
     * from the same class replaces the earlier one. The map is drained and cleared on both success
     * and failure.
     */
    private HashMap<Class<?>, FilterListCallback> callbacks = new HashMap<>();

    /**
     * Returns null when items or itemList is null or itemList is empty. Otherwise it drops
     * unwanted local entries, places each net group, and groups everything by tab index. Example:
     * local [A(tab 1, "Food"), B(tab 2, "Life")] with groups Life[x, y] and New[z] gives {1:[A],
     * 2:[B, x, y], 8:[z]}.
     */
    public static HashMap<Integer, ArrayList<FilterSceneItem>> buildSceneMap(List<FilterNetData.FilterNetItemBean> items, ArrayList<FilterSceneItem> itemList) {
        if (items != null && itemList != null && itemList.size() > 0) {
            ArrayList<FilterSceneItem> listCopy = BeanCopier.convert(itemList, new TypeToken<ArrayList<FilterSceneItem>>() {}.getType());
            Iterator<FilterSceneItem> iterator = listCopy.iterator();
            while (iterator.hasNext()) {
                final FilterSceneItem sceneItem = iterator.next();
                // Null entries and items stamped isFromNet by an earlier merge are removed, so
                // each call rebuilds the net part from items alone.
                if (sceneItem == null || sceneItem.isFromNet) {
                    iterator.remove();
                    continue;
                }
                // Local items on tab index 0 are excluded from the result entirely.
                if (sceneItem.getTabIndex() == 0) iterator.remove();
            }

            // Groups with no matching local tab get fresh indexes starting at 8, rising by one per
            // such group, in the order of items.
            int index = 8;
            for (FilterNetData.FilterNetItemBean item : items) {
                int size = listCopy.size();
                boolean tabFound = false;
                // Searches from the end, so a group lands after the last item with that title.
                // This includes net items inserted by an earlier group of the same title.
                for (int j = size - 1; j >= 0; j--) {
                    FilterSceneItem sceneItem = listCopy.get(j);
                    if (!TextUtils.equals(sceneItem.tabTitle, item.title)) continue;
                    for (final FilterSceneItem child : item.filterBeans) {
                        assignSceneTab(child, item.title, sceneItem.getTabIndex());
                    }

                    // Inserted right after the matched item, so the group's children follow the
                    // tab they joined.
                    listCopy.addAll(j + 1, item.filterBeans);
                    tabFound = true;
                    break;
                }

                // 还是新的tab
                if (!tabFound) {
                    for (final FilterSceneItem child : item.filterBeans) {
                        assignSceneTab(child, item.title, index);
                    }
                    index++;

                    // size was read before the search, so this appends at the end of the list.
                    listCopy.addAll(size, item.filterBeans);
                }
            }

            // Each tab's list keeps the order the items have in listCopy.
            HashMap<Integer, ArrayList<FilterSceneItem>> map = new HashMap<>();
            for (int i = 0; i < listCopy.size(); i++) {
                final FilterSceneItem sceneItem = listCopy.get(i);
                final ArrayList<FilterSceneItem> list;
                if (map.containsKey(sceneItem.getTabIndex())) {
                    list = map.get(sceneItem.getTabIndex());
                } else {
                    list = new ArrayList<>();
                    map.put(sceneItem.getTabIndex(), list);
                }
                list.add(sceneItem);
            }
            return map;
        } else {
            return null;
        }
    }

    /**
     * Requests the filter page and reports through callback or failCallback. isFirst decides what
     * a failure or an unchanged version means. When true, it goes to failCallback. When false, the
     * saved or old JSON is parsed and handed to callback, or null if nothing was saved.
     */
    private static void fetchFilterNet(final String oldJson, final FilterListCallback callback, boolean isFirst, final FilterFailCallback failCallback) {
        final String savedVersion = PrefsManager.getInstance().getString("filterVersion");
        HashMap<String, String> params = new HashMap<>();

        // The saved version is sent only when saved JSON also exists; otherwise an empty version
        // is sent.
        if (TextUtils.isEmpty(oldJson)) {
            params.put("version", "");
        } else if (!TextUtils.isEmpty(savedVersion)) {
            params.put("version", savedVersion);
        } else {
            params.put("version", "");
        }

        params.put("code", "filter");

        HttpClient.getInstance().enqueue(UrlBuilder.build("https://feed.camera-filters.example/camera/page/camera_bytedance", params), new Callback() {
            @Override
            public void onFailure(Call httpCall, IOException e) {
                // isFirst false: fall back to the last saved JSON, or report null when nothing was
                // saved.
                if (!isFirst) {
                    String savedFilterJson = PrefsManager.getInstance().getString("filterJson");
                    if (!TextUtils.isEmpty(savedFilterJson)) {
                        FilterNetData data = new Gson().fromJson(savedFilterJson, FilterNetData.class);
                        if (callback != null) callback.onFiltersLoaded(data.items);
                    } else {
                        if (callback != null) callback.onFiltersLoaded(null);
                    }
                } else {
                    if (failCallback != null) failCallback.onFilterFailed();
                }
            }

            @Override
            public void onResponse(Call httpCall, Response httpResponse) {
                try {
                    Thread.sleep(10000L);
                    String json = httpResponse.body().string();

                    JSONObject jsonObject = new JSONObject(json);
                    // getString throws when the body has no version field, which lands in the
                    // catch below.
                    String newVersion = jsonObject.getString("version");

                    // Compared with the version saved before the request, not with the one sent,
                    // so an unchanged server version counts as no new data.
                    if (TextUtils.equals(newVersion, savedVersion)) {
                        if (!isFirst) {
                            FilterNetData data = new Gson().fromJson(oldJson, FilterNetData.class);
                            if (callback != null) callback.onFiltersLoaded(data.items);
                        } else {
                            if (failCallback != null) failCallback.onFilterFailed();
                        }
                    } else {
                        // The version and raw body are saved before parsing, so the next request
                        // can send this version and fall back to this JSON.
                        PrefsManager.getInstance().putString("filterVersion", newVersion);
                        PrefsManager.getInstance().putString("filterJson", json);

                        FilterNetData data = new Gson().fromJson(json, FilterNetData.class);
                        if (callback != null) callback.onFiltersLoaded(data.items);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any read or parse error is handled exactly like a network failure. Both
                    // arguments are null, and onFailure reads neither.
                    onFailure(null, null);
                }
            }
        });
    }

    private FilterManager() {
    }

    /**
     * Lazily creates the single instance, checking again inside the class lock so that racing
     * callers create only one.
     */
    public static FilterManager getInstance() {
        if (instance == null) {
            synchronized (FilterManager.class) {
                if (instance == null) {
                    instance = new FilterManager();
                }
            }
        }
        return instance;
    }

    /**
     * Marks a network item and gives it the tab title, tab index, and a path of storage dir plus
     * uuid. firebaseNickName copies uuid.
     */
    private static void assignSceneTab(FilterSceneItem item, String title, int tabIndex) {
        item.tabTitle = title;
        item.isFromNet = true;
        item.setPath(FileUtils.getStorageDir() + item.uuid);
        item.setResourceType(3);
        item.setTabIndex(tabIndex);
        item.firebaseNickName = item.uuid;

        // status becomes 0 when FilterAdapter.needsDownload returns true for the item's download
        // URL and path, and 1 otherwise.
        if (FilterAdapter.needsDownload(item.getDownloadUrl(), item.getPath())) {
            item.status = 0;
        } else {
            item.status = 1;
        }
    }

    /**
     * Answers callback with the group list, possibly more than once: first with the saved copy,
     * then again when the server answers. targetClass is the key under which the callback waits
     * for that second answer.
     */
    public void requestFilters(final Context context, final Class<?> targetClass, final FilterListCallback callback) {
        // Already loaded: answer from memory, with no network call.
        if (isLoaded) {
            if (callback != null) callback.onFiltersLoaded(filterItems);
        } else if (isRequesting) {
            // A class without a pending callback gets the current saved copy at once. It is then
            // answered or parked under the lock below.
            if (!callbacks.containsKey(targetClass) && callback != null) {
                callback.onFiltersLoaded(filterItems);
            }

            // Rechecks isLoaded under the same lock that sets it, so a caller arriving as loading
            // ends is answered directly instead of being parked after the drain.
            synchronized (FilterManager.class) {
                if (isLoaded) {
                    if (callback != null) callback.onFiltersLoaded(filterItems);
                } else {
                    if (callback != null) callbacks.put(targetClass, callback);
                }
            }
        } else {
            // Marked in flight first, so calls made meanwhile take the branch above.
            isRequesting = true;
            final String oldJson = PrefsManager.getInstance().getString("filterJson");

            try {
                // Saved JSON is delivered right away, before the network answers. With no saved
                // JSON, the callback waits for the fetch.
                if (!TextUtils.isEmpty(oldJson)) {
                    FilterNetData data = new Gson().fromJson(oldJson, FilterNetData.class);
                    filterItems = data.items;
                    if (callback != null) callback.onFiltersLoaded(filterItems);
                }
            } catch (Exception e) {
                // Corrupt saved JSON: drop it from memory and give the callback an empty list
                // rather than null.
                filterItems = null;
                e.printStackTrace();
                if (callback != null) callback.onFiltersLoaded(new ArrayList<>());
            }

            if (MediaUtils.isNetworkConnected(context)) {
                // Parked so that it receives the server result together with any callers that
                // arrive meanwhile.
                if (callback != null) callbacks.put(targetClass, callback);
                // isFirst is true, so an unchanged version or a failure goes to the fail callback,
                // and filterItems keeps the saved copy.
                fetchFilterNet(oldJson, new FilterListCallback() {
                    @Override
                    public void onFiltersLoaded(List<FilterNetData.FilterNetItemBean> filterList) {
                        filterItems = filterList;
                        synchronized (FilterManager.class) {
                            isLoaded = true;
                        }
                        for (FilterListCallback cb : callbacks.values()) {
                            if (cb != null) cb.onFiltersLoaded(filterItems);
                        }
                        callbacks.clear();
                        // After a non-empty load, isRequesting stays true; isLoaded already sends
                        // later calls to the first branch.
                        if (filterItems == null || filterItems.size() == 0) {
                            isRequesting = false;
                        }
                    }
                }, true, new FilterFailCallback() {
                    @Override
                    public void onFilterFailed() {
                        // isLoaded stays false, so the next requestFilters starts a fresh fetch.
                        isRequesting = false;
                        // Parked callers receive whatever filterItems holds: the saved copy, or
                        // null.
                        for (FilterListCallback cb : callbacks.values()) {
                            if (cb != null) cb.onFiltersLoaded(filterItems);
                        }
                        callbacks.clear();
                    }
                });
            } else {
                // Offline: no fetch. The callback is answered here only when nothing was saved;
                // with saved JSON, it was already answered above.
                isRequesting = false;
                if (TextUtils.isEmpty(oldJson)) {
                    if (callback != null) callback.onFiltersLoaded(filterItems);
                }
            }
        }
    }

    /**
     * Receives a group list that may be null or empty.
     */
    public interface FilterListCallback {
        void onFiltersLoaded(List<FilterNetData.FilterNetItemBean> filterList);
    }

    /**
     * Signal from fetchFilterNet that the version is unchanged or the request failed on a first
     * load.
     */
    private interface FilterFailCallback {
        void onFilterFailed();
    }
}
