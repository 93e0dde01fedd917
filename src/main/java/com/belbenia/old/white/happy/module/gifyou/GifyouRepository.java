/*
 * A singleton that holds the GIF categories parsed from a bundled JSON asset and keeps favorites
 * as database rows. getTitles lazily loads the asset list and puts a favorites category, rebuilt
 * from the database on each call, in front. addFavorite finds the GIF by uid in the loaded
 * categories, then in GifyouStore, and saves a copy stamped with the current time. The loaded list
 * is guarded by synchronized methods, while favorite reads and deletes run without that lock.
 */
package com.belbenia.old.white.happy.module.gifyou;

import android.text.TextUtils;

import com.belbenia.old.white.happy.MainApplication;
import com.belbenia.old.white.happy.common.bean.Gifyou;
import com.belbenia.old.white.happy.common.bean.GifyouResponse;
import com.belbenia.old.white.happy.common.utils.Logger;
import com.belbenia.old.white.happy.db.GifyouDbManager;
import com.google.gson.Gson;
import com.sweet.foryou.camera.R;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 变脸 GIF 的分类数据（来自 assets 里的配置）和收藏（collect_gifyou.db）。
 * 第 0 个 tab 固定为收藏，其余按配置顺序。
 */
public class GifyouRepository {
    public static final String ASSET_CONFIG = "noxgifyou/gifyou.json";
    public static final String CODE_FAVORITE = "favorite";
    public static final String CODE_HOT = "hot";

    /**
     * Holds only categories with a non-null list and a code other than favorite, so findByUid can
     * walk each list without a null check and getTitles never yields two favorite tabs.
     */
    private final ArrayList<GifyouResponse.GifyouTitleResponse> remoteTitles = new ArrayList<>();

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialisation ensures there is only one.
     */
    private static class InstanceHolder {
        private static final GifyouRepository instance = new GifyouRepository();
    }

    public static GifyouRepository getInstance() {
        return InstanceHolder.instance;
    }

    private GifyouRepository() {
    }

    /** 读取 assets 中的 GIF 分类配置 */
    public synchronized void loadFromAssets() {
        InputStream is = null;
        try {
            is = MainApplication.getInstance().getAssets().open(ASSET_CONFIG);
            // A missing asset or a parse error is caught below and only logged; the previous list
            // is then kept, because clear() has not run yet.
            GifyouResponse response = new Gson().fromJson(new InputStreamReader(is, "UTF-8"), GifyouResponse.class);
            // Clearing only after a successful parse makes a reload replace the list rather than
            // append duplicates.
            remoteTitles.clear();
            if (response != null && response.items != null) {
                for (GifyouResponse.GifyouTitleResponse item : response.items) {
                    if (item != null && item.list != null && !CODE_FAVORITE.equals(item.code)) {
                        remoteTitles.add(item);
                    }
                }
            }
        } catch (Exception e) {
            Logger.log("load gifyou config failed: " + e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** 收藏 + 配置中的分类 */
    public synchronized List<GifyouResponse.GifyouTitleResponse> getTitles() {
        // An empty list triggers a reload on every call, so an asset that yields no categories is
        // re-read each time.
        if (remoteTitles.isEmpty()) {
            loadFromAssets();
        }
        List<GifyouResponse.GifyouTitleResponse> titles = new ArrayList<>();
        // Rebuilt from the database on each call, so the result reflects favorites changed since
        // the last call.
        titles.add(createFavoriteTitle());
        titles.addAll(remoteTitles);
        return titles;
    }

    /** 收藏 tab：数据库里的收藏，最近收藏在前 */
    public GifyouResponse.GifyouTitleResponse createFavoriteTitle() {
        GifyouResponse.GifyouTitleResponse favorite = new GifyouResponse.GifyouTitleResponse();
        favorite.code = CODE_FAVORITE;
        favorite.title = MainApplication.getInstance().getString(R.string.gifyou_tab_favorite);
        favorite.list = GifyouDbManager.getInstance().getAll();
        return favorite;
    }

    public boolean isFavorite(String uid) {
        // A null or empty uid is never a favorite.
        return !TextUtils.isEmpty(uid) && GifyouDbManager.getInstance().queryByUid(uid) != null;
    }

    /**
     * An unknown uid does nothing. Before any load, only GifyouStore is searched. The saved copy
     * keeps the source's id, URL, paid flag, size and reward flag, passes null for the fourth
     * argument, and stamps the current time.
     */
    public synchronized void addFavorite(String uid) {
        Gifyou gifyou = findByUid(uid);
        if (gifyou == null) {
            return;
        }
        Gifyou copy = new Gifyou(gifyou.uid, gifyou.resUrl, gifyou.isPaid, null,
                gifyou.imageWidth, gifyou.imageHeight, System.currentTimeMillis());
        copy.isRewarded = gifyou.isRewarded;
        GifyouDbManager.getInstance().save(copy);
    }

    public void removeFavorite(String uid) {
        GifyouDbManager.getInstance().deleteByUid(uid);
    }

    /**
     * Loaded categories are searched first, in order, then GifyouStore.gifyous. The first match
     * wins, so a uid in several categories resolves to the earliest one.
     */
    private Gifyou findByUid(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        for (GifyouResponse.GifyouTitleResponse title : remoteTitles) {
            for (Gifyou gifyou : title.list) {
                if (uid.equals(gifyou.uid)) {
                    return gifyou;
                }
            }
        }
        for (Gifyou gifyou : GifyouStore.gifyous) {
            if (uid.equals(gifyou.uid)) {
                return gifyou;
            }
        }
        return null;
    }

    /** 分类里有付费 GIF 时 tab 上显示 pro 标，否则 -1 */
    public static int getProIconRes(GifyouResponse.GifyouTitleResponse title) {
        // The pro badge is returned as soon as one paid GIF is found; the favorites category never
        // gets it.
        if (title == null || title.list == null || CODE_FAVORITE.equals(title.code)) {
            return -1;
        }
        for (Gifyou gifyou : title.list) {
            if (gifyou.isPaid) {
                return R.drawable.ic_gif_tab_pro;
            }
        }
        return -1;
    }

    /** 内置分类的本地化标题，其它分类用配置里的 title（返回 -1） */
    public static int getTabTitleRes(String code) {
        if (CODE_FAVORITE.equals(code)) {
            return R.string.gifyou_tab_favorite;
        }
        if (CODE_HOT.equals(code)) {
            return R.string.gifyou_tab_hot;
        }
        return -1;
    }
}
