/*
 * Holds mediation configs per placement and lazily derives two lists of priced sources from them:
 * bidding for type 1 and waterfall for every other type. Lookups search these lists by ad unit id.
 * cachePlacementConfig stores a placement's entries and empties both lists, so the next lookup
 * rebuilds them through loadBiddingSources. The rebuild uses the placement and keywords that
 * BiddingManager reports at that moment. The store also keeps the highest-priced BiddingResult
 * offered since clearWinner. All of this state lives in one shared instance.
 */
package com.renrafen.exercises.ads.bidding.dsp;

import android.text.TextUtils;

import com.renrafen.exercises.debug.NoxLog;
import com.renrafen.exercises.entity.SDKBiddingConfigEntity;
import com.renrafen.exercises.entity.SDKBiddingConfigRootEntity;
import com.renrafen.exercises.entity.SDKBiddingSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manage bidding config
 */
public class BiddingConfigStore {
    private static BiddingConfigStore sInstance;

    /**
     * An empty list means it is not built yet, and the next lookup triggers a rebuild.
     */
    private List<BiddingItem> biddingSources = new ArrayList<>();
    private List<BiddingItem> waterfallSources = new ArrayList<>();
    /**
     * Keyed by placement id; caching the same placement again replaces its earlier list.
     */
    private Map<String, List<SDKBiddingConfigEntity>> mediationsByPlacement =
            new HashMap<String, List<SDKBiddingConfigEntity>>();

    private BiddingResult winner = null;
    /**
     * Set once a matching placement is cached and never cleared here.
     */
    private boolean configLoaded = false;

    /**
     * The cpm must be non-null because floatValue is called on it; type 1 goes to the bidding list
     * and anything else to waterfall.
     */
    private BiddingItem addSource(SDKBiddingSource source) {
        BiddingItem item = new BiddingItem();
        item.setPrice(source.getCpm().floatValue());
        item.setType(source.getType());
        item.setAdUnitId(source.getAdUnitId());
        switch (source.getType()) {
            case 1:
                this.biddingSources.add(item);
                break;
            default:
                this.waterfallSources.add(item);
                break;
        }
        return item;
    }

    public static BiddingConfigStore getInstance() {
        if (sInstance == null) {
            sInstance = new BiddingConfigStore();
        }
        return sInstance;
    }

    /**
     * 查找参与竞价的广告
     */
    private void loadBiddingSources() {
        // Only mediation entries whose mediation id equals these keywords are used.
        String tag = com.renrafen.exercises.ads.bidding.BiddingManager.getInstance().getKeywords();
        // 查找参与竞价的adUnitId
        String placementId = com.renrafen.exercises.ads.bidding.BiddingManager.getInstance().getPlacementId();
        // Nothing is loaded when the current placement is empty or has not been cached.
        if (!TextUtils.isEmpty(placementId) && mediationsByPlacement.containsKey(placementId)) {
            List<SDKBiddingConfigEntity> configEntityList = mediationsByPlacement.get(placementId);
            if (configEntityList != null && configEntityList.size() > 0) {
                for (SDKBiddingConfigEntity configEntity : configEntityList) {
                    String network = configEntity.getNetwork();
                    String mediationId = configEntity.getMediationId();
                    List<SDKBiddingSource> sources = configEntity.getIds();
                    // An entry counts only if its network equals the fixed name, its mediation id
                    // is non-empty and equals the keywords, and its source list is non-empty.
                    if (!TextUtils.isEmpty(network) && !TextUtils.isEmpty(mediationId)
                            && sources != null && sources.size() > 0
                            && "AppLovin".equals(network)
                            // key wordS
                            && mediationId.equals(tag)) {
                        for (int i = 0; i < sources.size(); i++) {
                            addSource(sources.get(i));
                        }
                    }
                }
            }
        }
    }

    /**
     * Bidding is searched before waterfall, so an id present in both returns the bidding item.
     * Returns null when nothing matches or nothing could be loaded.
     */
    public BiddingItem findSource(String adUnitId) {
        // for bidding
        if (null == biddingSources || biddingSources.size() == 0) {
            loadBiddingSources();
        }
        if (biddingSources != null && biddingSources.size() > 0) {
            for (BiddingItem item : biddingSources) {
                String id = item.getAdUnitId();
                if (!TextUtils.isEmpty(id)) {
                    if (id.equals(adUnitId)) {
                        return item;
                    }
                }
            }
        }
        //for waterfall
        if (null == waterfallSources || waterfallSources.size() == 0) {
            loadBiddingSources();
        }
        if (waterfallSources != null && waterfallSources.size() > 0) {
            for (BiddingItem item : waterfallSources) {
                String id = item.getAdUnitId();
                if (!TextUtils.isEmpty(id)) {
                    if (id.equals(adUnitId)) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    public BiddingResult getWinner() {
        return winner;
    }

    /**
     * A newcomer replaces the holder when its price is equal or higher, so ties go to the latest.
     * With 2.0 held, 2.0 replaces it and 1.5 does not.
     */
    public void setWinner(BiddingResult winner) {
        if (null == this.winner) {
            this.winner = winner;
        } else if (this.winner.getPrice() <= winner.getPrice()) {
            this.winner = winner;
        }
    }

    /**
     * When bidding config synced with server, cache bidding configs
     *
     * @param placementId   Placement ID
     * @param configEntitys Bidding configs
     */
    public void cachePlacementConfig(String placementId, List<SDKBiddingConfigRootEntity> configEntitys) {
        // A null or empty list changes nothing, the loaded flag included. Entities for other
        // placements are ignored, and placementId must be non-null.
        if (configEntitys != null && configEntitys.size() > 0) {
            for (SDKBiddingConfigRootEntity entity : configEntitys) {
                if (placementId.equals(entity.getPlacementId())) {
                    String id = entity.getPlacementId();
                    List<SDKBiddingConfigEntity> configs = entity.getMediations();
                    mediationsByPlacement.put(id, configs);
                    // Emptying both lists forces the next lookup to rebuild them from the new
                    // config.
                    biddingSources.clear();
                    waterfallSources.clear();
                    configLoaded = true;
                }
            }
        }
    }

    public boolean isConfigLoaded() {
        return configLoaded;
    }

    /**
     * 校验adUnitId是否在按CPM竞价配置中
     *
     * @param adUnitId AdUnitId——广告平台中的身份属性
     * @return 是否包含在竞价配置中
     */
    public boolean isInBiddingConfig(String adUnitId) {
        // Checks only the bidding list; waterfall ids return false here.
        if (null == biddingSources || biddingSources.size() == 0) {
            loadBiddingSources();
        }
        for (BiddingItem item : biddingSources) {
            String id = item.getAdUnitId();
            NoxLog.logSdk("[Bidding] isIncludeInBiddingConfig:" + id);
            if (!TextUtils.isEmpty(id)) {
                if (id.equals(adUnitId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasWinner() {
        return null != winner;
    }


    /**
     * 校验adUnitId是否在waterfall配置中
     *
     * @param adUnitId AdUnitId——广告平台中的身份属性
     * @return 是否包含在waterfall配置中
     */
    public boolean isInWaterfallConfig(String adUnitId) {
        // Checks only the waterfall list, rebuilding it first if it is empty.
        if (null == waterfallSources || waterfallSources.size() == 0) {
            loadBiddingSources();
        }
        for (BiddingItem item : waterfallSources) {
            String id = item.getAdUnitId();
            NoxLog.logSdk("[Bidding] isIncludeInWaterfallConfig:" + id);
            if (!TextUtils.isEmpty(id)) {
                if (id.equals(adUnitId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True if the id is in either list; bidding is checked first.
     */
    public boolean isIncluded(String adUnitId) {
        return isInBiddingConfig(adUnitId) || isInWaterfallConfig(adUnitId);
    }

    public void clearWinner() {
        // After this the next setWinner accepts any price.
        winner = null;
    }
}
