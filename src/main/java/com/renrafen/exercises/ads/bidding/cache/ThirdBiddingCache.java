/*
 * Keeps a first-in, first-out queue of third-party bidding results, each a list of ad unit ids,
 * and turns the oldest one into a price by looking its ids up in BiddingConfigStore. Callers
 * append lists with saveResult, read the price of the head with getThirdPrice, and drop the head
 * with removeFirstResult once it is used. getThirdPrice never removes anything, so the same head
 * keeps being priced until it is removed. The queue belongs to one lazily created shared instance.
 */
package com.renrafen.exercises.ads.bidding.cache;

import com.renrafen.exercises.ads.bidding.dsp.BiddingItem;
import com.renrafen.exercises.ads.bidding.dsp.BiddingConfigStore;
import com.renrafen.exercises.debug.NoxLog;

import java.util.LinkedList;
import java.util.List;

public class ThirdBiddingCache {
    private static ThirdBiddingCache sInstance;

    // 缓存的三方竞价结果（adUnitId 列表）队列
    private List<List<String>> mCachedResultQueue = new LinkedList<List<String>>();

    public static ThirdBiddingCache getInstance() {
        if (sInstance == null) {
            sInstance = new ThirdBiddingCache();
        }
        return sInstance;
    }

    public float getThirdPrice() {
        // Stays -1 when the queue is empty, the head list is null or empty, or none of its ids
        // maps to a configured source with a nonzero price.
        float ret = -1f;
        if(hasResults()) {
            List<String> firstList = mCachedResultQueue.get(0);
            NoxLog.logSdk("[Bidding] get third bidding price cached queue:" + mCachedResultQueue);
            NoxLog.logSdk("[Bidding] get third bidding price first list:" + firstList);
            if(null != firstList && firstList.size() > 0) {
                // 从后面遍历
                for(int i = firstList.size() - 1; i >= 0; i--) {
                    String adUnitId = firstList.get(i);
                    BiddingItem item = BiddingConfigStore.getInstance().findSource(adUnitId);
                    // A source priced 0 counts as unpriced and the scan moves on to the previous
                    // id.
                    if ( item != null && item.getPrice() != 0) {
                        NoxLog.logSdk("[Bidding] get third bidding price ready to bid id:" + item.getAdUnitId() + ",price:" + item.getPrice());
                        ret = item.getPrice();
                        break;
                    }
                }
            }
        }
        return ret;
    }

    public void saveResult(List<String> resultIds) {
        NoxLog.logSdk("[Bidding] save third bidding result:" + resultIds);
        // Appended at the tail, so it is read only after every earlier result has been removed.
        mCachedResultQueue.add(resultIds);
        NoxLog.logSdk("[Bidding] cached queue :" + mCachedResultQueue);
    }

    public boolean isIncludedInConfig(String adUnitId) {
        return BiddingConfigStore.getInstance().isIncluded(adUnitId);
    }

    public boolean hasResults() {
        return mCachedResultQueue.size() > 0;
    }

    public void removeFirstResult() {
        // Does nothing on an empty queue.
        if(null != mCachedResultQueue && mCachedResultQueue.size() > 0) {
            NoxLog.logSdk("[Bidding] remove third bidding result:" + mCachedResultQueue.get(0));
            mCachedResultQueue.remove(0);
        }
    }
}
