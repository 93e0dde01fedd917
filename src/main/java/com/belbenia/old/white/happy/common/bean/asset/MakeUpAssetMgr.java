/*
 * Builds the makeup tabs from the bundled makeup/info.txt and merges makeup items fetched from the
 * network into them. initMakeUpList parses the file on a background task into one MakeUpTitleItem
 * per category. It copies each bundled resource into the makeup storage directory, restores each
 * item's saved progress, then flags completion. The getTitleItems overload that takes a network
 * list first strips earlier network items from the given tabs. It then sets each network item's
 * download status and appends its items to the tab whose type its code names. The tab list is
 * static and exposed directly by getTitleItems().
 */
package com.belbenia.old.white.happy.common.bean.asset;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.butterflies.shopping.util.AsyncTaskUtils;
import com.belbenia.old.white.happy.db.NoxCleanerDbManager;
import com.belbenia.old.white.happy.common.bean.MakeUpDataItem;
import com.belbenia.old.white.happy.common.bean.MakeUpTitleItem;
import com.belbenia.old.white.happy.common.bean.makeup.MakeUpNetData;
import com.belbenia.old.white.happy.common.bean.makeup.MakeUpNetDownloadDetail;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.common.utils.PrefsManager;
import com.belbenia.old.white.happy.module.utils.MakeUpManager;
import com.belbenia.old.white.happy.module.utils.StyleResourceManager;

import app.facetracking.FaceAssetCopier;
import app.recorder.storage.StoragePaths;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MakeUpAssetMgr {

    public static String TAG = "MakeUpAssetMgr";

    private static MakeUpAssetMgr mMgr;
    private static final String ICON_PATH = "file:///android_asset/makeup/";

    /**
     * Filled in place: initMakeUpList clears it and adds tabs from its background task, so a
     * caller holding this list sees it change.
     */
    private static ArrayList<MakeUpTitleItem> mTitleItems = new ArrayList<>();
    /**
     * Set only in onSuccess and never reset, so after the first load it stays true even while a
     * later initMakeUpList is rebuilding the tabs.
     */
    protected boolean hasCompleteLoad = false;

    private MakeUpAssetMgr() {

    }

    public static MakeUpAssetMgr getInstance() {
        if (mMgr == null) {
            synchronized (TAG) {
                if (mMgr == null) {
                    mMgr = new MakeUpAssetMgr();
                }
            }
        }
        return mMgr;
    }

    /**
     * Lines are grouped by their translated category name in first-seen order, because a
     * LinkedHashMap keeps insertion order. Each value holds the raw slash-split fields of its
     * lines. Field 0 is a string-resource name, so two names that translate to the same text end
     * up in one group.
     */
    protected LinkedHashMap<String, ArrayList<String[]>> getConfigMakeupInfo(Context mContext, String assetPath) {

        LinkedHashMap<String, ArrayList<String[]>> result = new LinkedHashMap<>();

        if (mContext == null || TextUtils.isEmpty(assetPath)) {
            return result;
        }

        try {
            InputStream is = mContext.getAssets().open(assetPath);
            BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));

            String line = null;
            while ((line = br.readLine()) != null) {
                // 如果是空行，跳过
                if (TextUtils.isEmpty(line)) {
                    continue;
                }
                // A line made only of slashes, such as "//", splits into an empty array, which the
                // check below skips.
                String[] strings = line.split("/");
                if (strings == null || strings.length == 0) {
                    continue;
                }
                int categoryNameResId = mContext.getResources().getIdentifier(strings[0],
                        "string", mContext.getPackageName());
                String categoryName = mContext.getResources().getString(categoryNameResId);
                ArrayList<String[]> makeupCategoryList;
                if (result.get(categoryName) == null) {
                    makeupCategoryList = new ArrayList<>();
                    result.put(categoryName, makeupCategoryList);
                } else {
                    makeupCategoryList = result.get(categoryName);
                }
                makeupCategoryList.add(strings);
            }
            br.close();

        } catch (Exception e) {
            // As in the filter loader, any failure ends parsing and is reported as
            // inflate_asset_error. The groups read so far are still returned.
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

    public ArrayList<MakeUpTitleItem> getTitleItems() {
        return mTitleItems;
    }

    public boolean hasCompleteLoaded() {
        return hasCompleteLoad;
    }

    public void initMakeUpList(final Context context) {
        //读取assets文件夹下的makeup数据
        AsyncTaskUtils.execute(new AsyncTaskUtils.Task<Object>() {
            @Override
            public Object doInBackground() {
                try {
                    // Clearing first rebuilds the tabs from scratch on every call, which also
                    // drops network items merged into the old tab objects.
                    mTitleItems.clear();
                    LinkedHashMap<String, ArrayList<String[]>> mMap = getConfigMakeupInfo(context, "makeup/info.txt");
                    Iterator<Map.Entry<String, ArrayList<String[]>>> iterator = mMap.entrySet().iterator();
                    ArrayList<MakeUpDataItem> items;
                    while (iterator.hasNext()) {
                        Map.Entry<String, ArrayList<String[]>> entry = iterator.next();
                        items = new ArrayList<>();
                        for (int i = 0; i < entry.getValue().size(); i++) {
                            // Row fields are used as follows: 1 type folder, 2 resource name, 3
                            // name key and uid, 4 default progress, 5 icon name, 6 and 7 min and
                            // max. For example, "k/lip/red/n1/50/i1/0/1" gives path "lip" +
                            // File.separator + "red" and icon ICON_PATH + "i1.png".
                            String[] strings = entry.getValue().get(i);
                            MakeUpDataItem item = new MakeUpDataItem();
                            int nameResId = context.getResources().getIdentifier(strings[3],
                                    "string", context.getPackageName());
                            item.name = context.getResources().getString(nameResId);

                            item.nodePath = StoragePaths.getMakeupDir();
                            item.path = strings[1] + File.separator + strings[2];
                            item.type = strings[1];
                            item.defaultProgress = Integer.parseInt(strings[4]);
                            item.iconRes = ICON_PATH + strings[5] + ".png";
                            item.minValue = Float.parseFloat(strings[6]);
                            item.maxValue = Float.parseFloat(strings[7]);
                            item.uid = strings[3];
                            // 内置美妆资源随包附带，拷到它所指的目录
                            FaceAssetCopier.copyAssets(context, "makeup/" + item.path, item.nodePath + item.path);
                            // Saved progress is read under the item's uid, with the row's default
                            // progress as the fallback.
                            item.progress = PrefsManager.getInstance().getInt(item.uid, item.defaultProgress);
                            items.add(item);
                        }
                        MakeUpTitleItem titleItem = new MakeUpTitleItem(entry.getKey(), items);
                        titleItem.name = entry.getKey();
                        // Only categories with at least two rows get an empty-path default option
                        // at index 0, plus a tab type, path and intensityKey. The type is taken
                        // from items.get(1), read before the insert shifts the list. Tabs from
                        // single-row categories keep a null type.
                        if (items.size() > 1) {
                            MakeUpDataItem item1 = items.get(1);
                            //添加一个默认选项
                            MakeUpDataItem dataItem = new MakeUpDataItem();
                            dataItem.type = item1.type;
                            dataItem.nodePath = StoragePaths.getMakeupDir();
                            dataItem.path = "";
                            items.add(0, dataItem);
                            titleItem.path = StoragePaths.getMakeupDir() + item1.type;
                            titleItem.type = item1.type;
                            // A type with no case below gets an empty intensityKey.
                            switch (item1.type) {
                                case "blush":
                                    titleItem.intensityKey = "Internal_Makeup_Blusher";
                                    break;
                                case "lip":
                                    titleItem.intensityKey = "Internal_Makeup_Lips";
                                    break;
                                case "pupil":
                                    titleItem.intensityKey = "Internal_Makeup_Pupil";
                                    break;
                                case "eyeshadow":
                                    titleItem.intensityKey = "Internal_Makeup_Eye";
                                    break;
                                case "eyebrow":
                                    titleItem.intensityKey = "Internal_Makeup_Brow";
                                    break;
                                case "facial":
                                    titleItem.intensityKey = "Internal_Makeup_Facial";
                                    break;
                                default:
                                    titleItem.intensityKey = "";
                                    break;
                            }
                        }
                        mTitleItems.add(titleItem);
                    }
                } catch (Exception e) {
                }
                // Exceptions are swallowed above, so the task returns normally with whatever tabs
                // were added before the failure.
                return null;
            }

            @Override
            public void onSuccess(Object o) {
                hasCompleteLoad = true;
            }
        });
    }

    public void syncNetData(final Context context, final MakeUpManager.DataCallback callback) {
        // Delegates entirely to MakeUpManager.loadMakeUpData, passing this class and the caller's
        // callback through.
        MakeUpManager.getInstance().loadMakeUpData(context, MakeUpAssetMgr.class, callback);
    }

    /**
     * 和网络的美妆数据，匹配显示的列表
     *
     * @param makeUpNetBeans 网络带来的美妆数据
     * @param titleItems     显示列表的美妆数据
     */
    public void getTitleItems(List<MakeUpNetData.MakeUpNetItemBean> makeUpNetBeans, ArrayList<MakeUpTitleItem> titleItems) {
        //先移除 既有的网络数据
        for (MakeUpTitleItem mItem : titleItems) {
            // Removing earlier network items first means calling this again with a fresh list does
            // not duplicate them; bundled items stay in place.
            List<MakeUpDataItem> items = mItem.getItems();
            if (items == null) {
                continue;
            }
            Iterator<MakeUpDataItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                MakeUpDataItem next = iterator.next();
                if (next.isFromNet) {
                    iterator.remove();
                }
            }
        }

        if (makeUpNetBeans != null && makeUpNetBeans.size() > 0) {
            // Download records are loaded once and shared by all network items below.
            List<MakeUpNetDownloadDetail> details = NoxCleanerDbManager.getInstance()
                    .getMakeUpNetDownloadDetailDao().loadAll();
            //匹配和填充item
            for (MakeUpNetData.MakeUpNetItemBean item : makeUpNetBeans) {
                List<MakeUpDataItem> makeUpDataItems = item.makeUpDataItems;
                if (makeUpDataItems == null) {
                    continue;
                }
                //设置item的其他信息
                for (MakeUpDataItem mItem : makeUpDataItems) {
                    mItem.isFromNet = true;
                    // Network items use the white icon URL as their icon and the path type/uid
                    // under the makeup directory, the same folder the readiness check below
                    // inspects.
                    mItem.iconRes = mItem.iconUrlWhite;
                    mItem.nodePath = StoragePaths.getMakeupDir();
                    mItem.path = mItem.type + File.separator + mItem.uid;
                    mItem.progress = PrefsManager.getInstance().getInt(mItem.uid, mItem.defaultProgress);

                    // Status becomes 0 when the folder is not ready, or when the first record with
                    // the same uid has a lower version than versioncode. For example, versioncode
                    // 3 against a stored 2 gives 0, while against 3 the incoming status is kept.
                    final boolean resReady = StyleResourceManager.isResourceReady(StoragePaths.getMakeupDir() + mItem.type + File.separator + mItem.uid);
                    if (!resReady) {
                        mItem.status = 0;
                    } else if (details != null) {
                        for (MakeUpNetDownloadDetail detail : details) {
                            if (TextUtils.equals(detail.uid, mItem.uid)) {
                                if (mItem.versioncode > detail.version) {
                                    //需要更新
                                    mItem.status = 0;
                                }
                                break;
                            }
                        }
                    }
                }
                //设置属于哪一个title item
                if (makeUpDataItems == null || makeUpDataItems.size() <= 0) {
                    continue;
                }
                for (MakeUpTitleItem mTitleItem : titleItems) {
                    // Items join only the first tab whose type follows the prefix; for example
                    // code "makeup_tab_lip_x" matches type "lip". A tab with a null type compares
                    // as "makeup_tab_null", and items whose code matches no tab are not attached.
                    if (!TextUtils.isEmpty(item.code) && item.code.startsWith("makeup_tab_" + mTitleItem.type)) {
                        mTitleItem.addItems(item.makeUpDataItems);
                        break;
                    }
                }
            }
        }
    }
}
