/*
 * Loads filter definitions from a pipe-separated asset file, turns each row into a FilterSceneItem
 * through a subclass hook, and groups the items by tab index in a shared map. initFilterList runs
 * the subclass's getFilterDatas inside an AsyncTaskUtils task. In onSuccess it refills the map,
 * sets the completion flag and notifies each registered listener with that same map. getFilterData
 * starts a load only when the map is empty and returns the map without waiting for the callback.
 * After register, any RefreshFilterBean event triggers a full reload.
 */
package com.belbenia.old.white.happy.common.bean.asset;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.butterflies.shopping.util.AsyncTaskUtils;
import com.belbenia.old.white.happy.MainApplication;
import com.belbenia.old.white.happy.base.config.AppConfig;
import com.belbenia.old.white.happy.common.bean.FilterSceneItem;
import com.belbenia.old.white.happy.common.bean.RefreshFilterBean;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.adapter.FilterAdapter;

import app.recorder.storage.StoragePaths;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseAssetMgr {

    public static String TAG = "BaseAssetMgr";

    //滤镜的信息, << 一级标签索引, ArrayList<FilterSceneItem> >
    protected HashMap<Integer, ArrayList<FilterSceneItem>> mHashMap = new HashMap<>();

    /**
     * Listeners are called after each successful load; addOnFilterAssetCallBack keeps at most one
     * entry per instance, compared by identity.
     */
    protected ArrayList<OnFilterAssetCallBack> mListeners = new ArrayList<>();
    /**
     * Reset to false at the start of every initFilterList call and set to true only in its
     * onSuccess.
     */
    protected boolean hasCompleteLoad = false;

    /**
     * Subclass hook run inside the background task; it returns the flat item list that
     * initFilterList then groups by tab index.
     */
    protected abstract ArrayList<FilterSceneItem> getFilterDatas(Context mContext);

    /**
     * Each non-empty line needs at least eleven pipe-separated fields: uuid, file name, pay flag
     * ("1" means paid), tab index, name key, intensity, icon name, tab-name key, description key,
     * nickname key and download URL. The four keys are string-resource names resolved through
     * getIdentifier. Any exception stops parsing, and the rows read before it are still returned.
     */
    protected ArrayList<FilterAsset> getConfigFilterInfo(Context mContext, String assetPath) {

        ArrayList<FilterAsset> result = new ArrayList<>();

        if (mContext == null || TextUtils.isEmpty(assetPath)) {
            return result;
        }

        try {
            InputStream is = mContext.getAssets().open(assetPath);
            // The filter list is decoded as GBK, while the makeup list in MakeUpAssetMgr is read
            // as UTF-8.
            BufferedReader br = new BufferedReader(new InputStreamReader(is, "GBK"));
            String line = null;
            while ((line = br.readLine()) != null) {
                // 如果是空行，跳过
                if (TextUtils.isEmpty(line)) {
                    continue;
                }

                // split takes a regex, so the pipe is escaped. It also drops trailing empty
                // fields, so a row needs a non-empty download URL to reach index 10.
                String[] strings = line.split("\\|");

                FilterAsset filterAsset = new FilterAsset();
                filterAsset.filterUuid = strings[0];
                filterAsset.filterFileName = strings[1];
                filterAsset.needPay = strings[2].equals("1");
                filterAsset.tabIndex = Integer.parseInt(strings[3]);
                // 得到多国语言的名字
                int strIdName = mContext.getResources().getIdentifier(strings[4], "string", mContext.getPackageName());
                filterAsset.name = mContext.getResources().getString(strIdName);
                filterAsset.intensity = Integer.parseInt(strings[5]);
                filterAsset.iconName = strings[6];
                int tabNameStrId = mContext.getResources().getIdentifier(strings[7], "string", mContext.getPackageName());
                filterAsset.tabName = mContext.getResources().getString(tabNameStrId);
                int descStrId = mContext.getResources().getIdentifier(strings[8], "string", mContext.getPackageName());
                filterAsset.desc = mContext.getResources().getString(descStrId);
                filterAsset.firebaseNickName = mContext.getResources().getString(
                        mContext.getResources().getIdentifier(strings[9], "string", mContext.getPackageName()));
                // 获取下载地址
                filterAsset.downloadUrl = strings[10];
                result.add(filterAsset);
            }
            br.close();
            return result;

        } catch (Exception e) {
            // Failures are sent as an inflate_asset_error analytics event carrying the exception
            // text; the inner catch keeps a logging failure from escaping this method.
            e.printStackTrace();
            try {
                if (!TextUtils.isEmpty(e.toString())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("error", e.toString());
                    AnalyticsLogger.getInstance().sendEvent("inflate_asset_error", bundle);
                }
            } catch (Exception e2) {
            }
        }
        return result;
    }

    // 获取滤镜或者美妆的数据
    public HashMap<Integer, ArrayList<FilterSceneItem>> getFilterData() {
        //当前没有数据就加载
        if (mHashMap.isEmpty()) {
            // An empty map means no load has finished yet or the last one found nothing. The
            // reload is started and logged here, but the map returned below is only filled when
            // that task's onSuccess runs.
            initFilterList(MainApplication.getInstance());
            AnalyticsLogger.getInstance().logEvent("reload_filter_data");
        }
        return mHashMap;
    }

    public boolean hasCompleteLoaded() {
        return hasCompleteLoad;
    }

    /**
     * Each call starts a new load; if loads overlap, whichever onSuccess runs last decides the map
     * contents.
     */
    public void initFilterList(final Context context) {
        hasCompleteLoad = false;
        AsyncTaskUtils.execute(new AsyncTaskUtils.Task<Object>() {
            @Override
            public Object doInBackground() {
                // Grouping happens in a local map, so mHashMap itself is changed only in
                // onSuccess.
                HashMap<Integer, ArrayList<FilterSceneItem>> map = new HashMap<>();
                ArrayList<FilterSceneItem> mFilterList = new ArrayList<>();
                mFilterList.addAll(getFilterDatas(context));

                for (int i = 0; i < mFilterList.size(); i++) {
                    FilterSceneItem item = mFilterList.get(i);
                    ArrayList<FilterSceneItem> list;
                    // Items keep their list order inside a tab; for example tab indexes 0, 1, 0
                    // give {0: [first, third], 1: [second]}.
                    if (map.containsKey(item.getTabIndex())) {
                        list = map.get(item.getTabIndex());
                    } else {
                        list = new ArrayList<>();
                        map.put(item.getTabIndex(), list);
                    }
                    list.add(item);
                }
                if (map.isEmpty()) {
                    AnalyticsLogger.getInstance().logEvent("load_filter_data_empty");
                }
                return map;
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Object o) {
                // The map is cleared and refilled rather than replaced, so a reference handed out
                // earlier by getFilterData sees the new contents.
                mHashMap.clear();
                mHashMap.putAll((HashMap<Integer, ArrayList<FilterSceneItem>>) o);
                hasCompleteLoad = true;
                for (int i = 0; i < mListeners.size(); i++) {
                    OnFilterAssetCallBack onFilterAssetCallBack = mListeners.get(i);
                    if (onFilterAssetCallBack != null) {
                        // Every listener receives the shared mHashMap object itself, not a copy.
                        onFilterAssetCallBack.onFilterInstallCallBack(BaseAssetMgr.this, mHashMap);
                    }
                }
            }
        });
    }

    /**
     * A second add of the same instance is ignored.
     */
    public void addOnFilterAssetCallBack(OnFilterAssetCallBack assetCallBack) {

        boolean hasRegister = false;

        for (int j = 0; j < mListeners.size(); j++) {
            OnFilterAssetCallBack item = mListeners.get(j);
            if (item != null) {
                if (item == assetCallBack) {
                    hasRegister = true;
                    break;
                }
            }
        }
        if (hasRegister) {
            return;
        }
        mListeners.add(assetCallBack);
    }

    public void removeOnFilterAssetCallBack(OnFilterAssetCallBack assetCallBack) {
        for (int j = 0; j < mListeners.size(); j++) {
            OnFilterAssetCallBack item = mListeners.get(j);
            if (item != null) {
                if (item == assetCallBack) {
                    mListeners.remove(item);
                }
            }
        }
    }

    public interface OnFilterAssetCallBack {
        public void onFilterInstallCallBack(BaseAssetMgr mgr, HashMap<Integer, ArrayList<FilterSceneItem>> hashMap);
    }

    /**
     * The isRegistered guard matters because EventBus throws when the same subscriber is
     * registered twice.
     */
    public void register() {
        if (EventBus.getDefault().isRegistered(this)) {
            return;
        }
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus delivers this on the main thread. The reload it starts reaches listeners through
     * onFilterInstallCallBack.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveRefreshFilter(RefreshFilterBean refreshFilterBean) {
        // 重新load数据
        initFilterList(MainApplication.getInstance());
    }

    public void unRegister() {
        if (!EventBus.getDefault().isRegistered(this)) {
            return;
        }
        EventBus.getDefault().unregister(this);
    }

    public FilterSceneItem buildFilterSceneItem(FilterAsset mFilterAsset, String resourcePath, String iconPathPrefix, String name) {
        FilterSceneItem item = new FilterSceneItem();
        item.setUuid(mFilterAsset.filterUuid);
        item.setTabIndex(mFilterAsset.tabIndex);
        item.setPath(resourcePath + mFilterAsset.filterFileName);
        item.setNeedPay(mFilterAsset.needPay);
        //设置 sd 路径
        item.setSrcAssetPath(StoragePaths.getFilterDir() + mFilterAsset.filterFileName);
        // 资源类型：滤镜
        item.setResourceType(2);
        item.setImagePath(iconPathPrefix + mFilterAsset.iconName + ".webp");
        item.setDefaultIntensity(mFilterAsset.intensity);
        item.setTabTitle(mFilterAsset.tabName);
        item.setName(name);
        item.setDesc(mFilterAsset.desc);
        item.firebaseNickName = mFilterAsset.firebaseNickName;
        // 因为是共用 FilterSceneItem,需要设置这几项数据
        item.setDownloadUrl(mFilterAsset.downloadUrl);
        // getConfigFilterInfo never sets version, so this is the FilterAsset default of 1.
        item.setVersion(mFilterAsset.version);
        // 初始化下载状态
        boolean needDownload = FilterAdapter.needsDownload(item.getDownloadUrl(), item.getPath());
        if (needDownload) {
            //只关心 未下载/已下载
            item.status = 0;
        } else {
            item.status = 1;
        }
        return item;
    }
}
