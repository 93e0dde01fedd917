/*
 * Supplies the filter list for a lazily created singleton by choosing a region-specific asset file
 * and turning each of its rows into a FilterSceneItem through the base class helpers. The US,
 * Spanish and Korean region checks run in that order before AppConfig.country is consulted. The
 * chosen file alone decides which rows the base class parses and groups.
 */
package com.belbenia.old.white.happy.common.bean.asset;

import android.content.Context;

import com.belbenia.old.white.happy.base.config.AppConfig;
import com.belbenia.old.white.happy.common.bean.FilterSceneItem;
import com.belbenia.old.white.happy.common.utils.FileUtils;
import com.belbenia.old.white.happy.module.utils.RegionUtils;

import java.util.ArrayList;

public class FilterAssetMgr extends BaseAssetMgr {

    protected static FilterAssetMgr mMgr;

    private FilterAssetMgr() {
    }

    public static FilterAssetMgr getInstance() {
        if (mMgr == null) {
            synchronized (TAG) {
                if (mMgr == null) {
                    mMgr = new FilterAssetMgr();
                }
            }
        }
        return mMgr;
    }

    @Override
    protected ArrayList<FilterSceneItem> getFilterDatas(Context mContext) {
        ArrayList<FilterSceneItem> result = new ArrayList<>();
        // Item paths become this storage directory plus each file name, while icons come from the
        // bundled filter asset folder.
        String storage = FileUtils.getStorageDir();
        String assetPath;

        if (RegionUtils.isUsRegion(mContext)) {
            assetPath = "filter/info_us.txt";
        } else if (RegionUtils.isSpanishRegion(mContext)) {
            assetPath = "filter/info_es.txt";
        } else if (RegionUtils.isKoreaRegion(mContext)) {
            assetPath = "filter/info_kr.txt";
        } else {
            // Reached only when no region check matched; "india" and "id" pick their own files,
            // and every other country value falls back to filter/info.txt.
            switch (AppConfig.country) {
                case "india":
                    assetPath = "filter/info_india.txt";
                    break;
                case "id":
                    assetPath = "filter/info_id.txt";
                    break;
                default:
                    assetPath = "filter/info.txt";
                    break;
            }
        }
        ArrayList<FilterAsset> mFilterAssets = getConfigFilterInfo(mContext, assetPath);

        for (int i = 0; i < mFilterAssets.size(); i++) {
            FilterAsset mFilterAsset = mFilterAssets.get(i);
            FilterSceneItem item = buildFilterSceneItem(mFilterAsset, storage, "file:///android_asset/filter/", mFilterAsset.name);
            result.add(item);
        }
        return result;
    }
}
