/*
 * Runs a waterfall of ad-unit loads for each placement id, walking an ordered ad-unit list into
 * either the high pool (flag 1) or the low pool (flag 0) of the shared AdRequestExecutor. A caller
 * sets the pool flag and calls initRequest, then requestAdAtPosition. Each load it starts is
 * registered with the host's timeout tasks and reports back through onCacheSuccess, onCacheFailed
 * or the host's onTimeout; the last two move on to the next position by calling
 * requestAdAtPosition again. Per-pid maps track position, exhausted units, duplicate-source hits,
 * loads in flight, successes and the remaining goal, while the requested ad unit names are kept in
 * a map read from the host. When a pass over the list ends or the goal is met, the
 * ExecutorCallback and RetryScheduler decide what happens next.
 */
package com.renrafen.exercises.mediation;

import com.renrafen.exercises.ads.MainContext;
import com.renrafen.exercises.crazycache.config.MediationConfigCache;
import com.renrafen.exercises.crazycache.entity.AdRequestTempEntity;
import com.renrafen.exercises.debug.NoxLog;
import com.renrafen.exercises.entity.AdUnitEntity;
import com.renrafen.exercises.entity.PlacementEntity;
import com.renrafen.exercises.export.entity.AdSize;
import com.renrafen.exercises.other.FirebaseLog;
import com.renrafen.exercises.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements the host's listener so that timed-out requests come back through onTimeout.
 */
public class AdRequestPolicyExecutor implements RequestPolicyManager.PolicyListener {
    /**
     * Static, so isAdUnitRequested is serialized across every executor instance, not just this
     * one.
     */
    private static final Object sharedLock = new Object();
    private MainContext mainContext = null;
    private RequestPolicyManager host;
    /**
     * Highest position requested so far for each pid in the current pass. requestAdAtPosition only
     * raises it, and nextPosition resets it to 0 on wrap-around. It must be seeded by initRequest
     * before the first requestAdAtPosition, because that method unboxes the stored value.
     */
    private Map<String,Integer> currentPositions = new HashMap<>();
    /**
     * Per pid, the number of ad units found with loop time 0 during the current pass.
     * judgeLoopResult bumps it, and it restarts at 0 whenever position 0 is requested.
     */
    private Map<String, Integer> loopCounts = new HashMap<>();
    /**
     * Per pid, how many times a unit was found already requested. It is added to the loop count
     * when deciding whether a pass is over, and it is cleared on success and at the end of a pass.
     */
    private Map<String, Integer> commonSourceCounts = new HashMap<>();
    /**
     * 1 selects the high pool and 0 the low pool. Any other value, including the initial -1, makes
     * every pool check report not filled and never ask for a retry.
     */
    private int poolFlag = -1;
    /**
     * Goal seeded by initRequest and lowered by one on each success and at each pass end. A
     * success that brings it to 0 ends loading.
     */
    private Map<String, Integer> remainingCounts = new HashMap<>();
    /**
     * Guards only nextPosition's read-and-reset of currentPositions.
     */
    private final Object positionLock = new Object();


    /**
     * Per-pid loading state, written by setLoading and read by isLoading. It is cleared when a
     * pass ends or when a success meets the goal.
     */
    private volatile Map<String, Boolean> loadingFlags = new HashMap<>();
    /**
     * Loads started minus loads that succeeded, failed or timed out. A retry is considered only
     * once this is at or below 0.
     */
    private Map<String, Integer> inFlightCounts = new HashMap<>();
    /**
     * Successes since initRequest or since the last request-again reset. A value of 0 at pass end
     * means waiting for a scheduled retry instead of requesting again.
     */
    private Map<String, Integer> cachedCounts = new HashMap<>();
    /**
     * onRequestAgain fires when the goal is met or the pool fills, or when a pass ends short with
     * at least one ad cached. onWaitForRetry fires when a pass ends short with nothing cached.
     */
    public interface ExecutorCallback {
        void onRequestAgain();
        void onWaitForRetry();
    }
    private ExecutorCallback callback;

    /**
     * Registering here lets the host deliver timeouts for loads this executor starts.
     */
    public AdRequestPolicyExecutor(MainContext mainContext, RequestPolicyManager host) {
        this.mainContext = mainContext;
        this.host = host;
        host.addListener(this);
    }

    /**
     * Returns the position after the stored one without storing it; requestAdAtPosition raises the
     * stored value later. At the last index it stores and returns 0. Example with 3 units: stored
     * 1 gives 2, and stored 2 resets to 0 and gives 0. A missing entry counts as 0 and gives 1,
     * and any exception yields 0.
     */
    private int nextPosition(String pid, List<AdUnitEntity> adUnitList) {
        synchronized (positionLock) {
            try {
                Object stored = currentPositions.get(pid);
                int position;
                if (stored == null) {
                    position = 0;
                }else {
                    position = (int) stored;
                }
                if (position < adUnitList.size() - 1) {
                    return ++position;
                }else{
                    currentPositions.put(pid, 0);
                    return 0;
                }
            }catch (Exception e) {
                return 0;
            }
        }
    }
    /**
     * Per-pid lists of ad unit ids with a load in progress. The map is fetched from the host on
     * every call, and entries are put back into the returned map.
     */
    private Map<String, List<String>> getRequestedAdUnits() {
        return host.getAdNetworkNames();
    }

    /**
     * Starts one network load for the unit at this position. It records the id as requested,
     * spends one of the unit's loop attempts, registers the request for timeout and counts it in
     * flight, all before loading, so any callback sees the updated counts.
     */
    private void startPriorityLoad(int position, AdSize adSize, PlacementEntity placement, final List<AdUnitEntity> adUnitList, int nativeType, int concurrentNum, int totalLoopNum, final String pid, final AdUnitEntity adUnitEntity, final String sourceId, int loopTime) {
        List<String> adUnitNames = new ArrayList<>();
        // A missing entry starts from a new list, which is put into the map below when the id is
        // new.
        if (getRequestedAdUnits().get(pid) != null) {
            adUnitNames = getRequestedAdUnits().get(pid);
        }
        if (adUnitNames != null) {
            boolean alreadyRequested = false;
            for (String name : adUnitNames) {
                if(sourceId.equals(name)) {
                    alreadyRequested = true;
                    break;
                }
            }
            if (!alreadyRequested) {
                adUnitNames.add(sourceId);
                getRequestedAdUnits().put(pid, adUnitNames);
            }
        }
        // Spending an attempt here is what makes the unit reach loop time 0, so judgeLoopResult
        // counts it on a later visit.
        adUnitEntity.setLoopTime(loopTime - 1);
        final AdRequestExecutor2 adRequest = new AdRequestExecutor2();
        // The session key joins pid, position and pool flag as strings; pid "p" at position 2 in
        // the high pool gives "p21".
        final String sessionId = pid + position + poolFlag;
        host.getTimeoutTasks().put(sessionId, adRequest);
        int currentInFlight = inFlightCounts.containsKey(pid) ? inFlightCounts.get(pid) : 0;
        currentInFlight += 1;
        inFlightCounts.put(pid, currentInFlight);
        NoxLog.logSdk("AdRequestPolicyExecutorwork for pid:" + pid +",load priority ad,position:" +position + ",loop time:" + loopTime);
        // Success ends this chain without requesting another position, while failure moves on to
        // the next one.
        adRequest.loadAd(poolFlag, mainContext, adUnitEntity, adSize, placement, nativeType, new ExecutorLifecycleListener() {
            @Override
            public void onLoaded() {
                onCacheSuccess(pid, adRequest, adUnitEntity, sourceId);
            }

            @Override
            public void onLoadFailed() {
                onCacheFailed(adRequest, pid, adUnitEntity, adUnitList, adSize, placement, nativeType, concurrentNum, totalLoopNum);
            }
        });
    }
    /**
     * Reached when the unit at the current position is already being loaded; commonSum here
     * already includes the hit just counted by isAdUnitRequested. Example with 4 units, loopSum 2
     * and commonSum 2: the pass ends, clearing the duplicate count and the requested list and
     * using up one remaining. With commonSum 1 it moves on instead.
     */
    private void handleCommonSource(AdSize adSize, PlacementEntity placement, List<AdUnitEntity> adUnitList, int nativeType, int concurrentNum, int totalLoopNum, String pid) {
        int loopSum = loopCounts.containsKey(pid) ? loopCounts.get(pid) : 0;
        int commonSum = getCommonSourceCount(pid);
        NoxLog.logSdk("AdRequestPolicyExecutorwork for pid:" + pid +",load priority ad has common source --- loopSum:" + loopSum +",commonSum:" + commonSum);
        int realLoopSum = loopSum + commonSum;
        if (realLoopSum >= adUnitList.size()) {
            commonSourceCounts.put(pid, 0);
            getRequestedAdUnits().put(pid, new ArrayList<String>());
            if (remainingCounts.containsKey(pid)) {
                int remainingSum = remainingCounts.get(pid);
                remainingCounts.put(pid, remainingSum - 1);
            }
        }else{
            int nextPosition = nextPosition(pid, adUnitList);
            NoxLog.logSdk("AdRequestPolicyExecutorwork for pid:" + pid +",load priority ad,common source id requesting,next load,position:" +nextPosition);
            requestAdAtPosition(nextPosition, adSize, placement, adUnitList, nativeType, concurrentNum, totalLoopNum);
        }
    }

    /**
     * Called when the unit at the position has no attempts left. It counts that unit and ends the
     * pass once counted units plus duplicate hits cover the list.
     */
    private void judgeLoopResult(AdSize adSize, PlacementEntity placement, List<AdUnitEntity> adUnitList, int nativeType, int concurrentNum, int totalLoopNum, String pid, String sourceId, int loopTime) {
        // A missing count yields 0, not 1. The count is reset to 0 at position 0, so the first
        // exhausted unit after that makes it 1.
        int loopSum = loopCounts.containsKey(pid) ? loopCounts.get(pid) + 1 : 0;
        loopCounts.put(pid, loopSum);
        int commonSum = getCommonSourceCount(pid);
        int realLoopSum = loopSum + commonSum;
        if (realLoopSum >= adUnitList.size()) {
            setLoading(pid, false);
            NoxLog.logSdk("AdRequestPolicyExecutorwork for pid:" + pid +",load finish,cachedSize:"+getCachedSize(pid));
            // The retry logic runs only when every unit itself ran out of attempts, not when
            // duplicate hits made up the total. Example with 3 units: loopSum 3 and commonSum 0
            // checks for a retry, while loopSum 2 and commonSum 1 only resets.
            if ( loopSum == adUnitList.size()) {
                boolean isNeedRetry;
                // A retry is needed while the chosen pool holds fewer ads than its configured
                // cache size.
                if (poolFlag == 1) {
                    int cacheSize = MediationConfigCache.getInstance().getHighCacheSize(pid);
                    int curCacheSize = AdRequestExecutor.getInstance().countInHighPool(pid);
                    isNeedRetry = curCacheSize < cacheSize;
                } else if (poolFlag == 0) {
                    int cacheSize = MediationConfigCache.getInstance().getLowCacheSize(pid);
                    int curCacheSize = AdRequestExecutor.getInstance().countInLowPool(pid);
                    isNeedRetry = curCacheSize < cacheSize;
                } else {
                    isNeedRetry = false;
                }
                if (!inFlightCounts.containsKey(pid) || inFlightCounts.get(pid) <= 0) {//所有请求结束，且缓存数量未达预期时重试
                    if (isNeedRetry) {
                        inFlightCounts.put(pid, 0);
                        // With nothing cached this pass, a retry is scheduled using the host's
                        // temp entity for the pid. Otherwise the success count is cleared and an
                        // immediate new request is asked for.
                        if (getCachedSize(pid) == 0) {
                            if (callback != null) {
                                callback.onWaitForRetry();
                            }
                            NoxLog.logSdk("AdRequestPolicyExecutorwork for pid:" + pid +",load priority ad,networks exec finish,ad cached not enough,wait for retry");
                            if (poolFlag == 1) {
                                RetryScheduler.getInstance().handleHighRetry(host.getTempEntity(pid));
                            }else if (poolFlag == 0) {
                                RetryScheduler.getInstance().handleLowRetry(host.getTempEntity(pid));
                            }
                        }else {
                            NoxLog.logSdk("AdRequestPolicyExecutorwork for pid:" + pid +",load priority ad,networks exec finish,ad cached not enough,request again");
                            resetCachedCount(pid);
                            if (callback != null) {
                                callback.onRequestAgain();
                            }
                        }
                    }
                }
            }
            // Runs at every pass end, retry or not, so the next pass starts with no duplicate hits
            // and no requested names.
            commonSourceCounts.put(pid, 0);
            getRequestedAdUnits().put(pid, new ArrayList<String>());
            if (remainingCounts.containsKey(pid)) {
                int remainingSum = remainingCounts.get(pid);
                remainingCounts.put(pid, remainingSum - 1);
            }
        }else {
            int nextPosition = nextPosition(pid, adUnitList);
            NoxLog.logSdk("AdRequestPolicyExecutorwork for pid:" + pid +",load priority ad,judge loop,next load,position:" + nextPosition + ",loop time:" + loopTime + ",sourceId:" + sourceId);
            requestAdAtPosition(nextPosition, adSize, placement, adUnitList, nativeType, concurrentNum, totalLoopNum);
        }
    }
    /**
     * A failed load frees its unit name and its in-flight slot, then continues the waterfall at
     * the next position.
     */
    private void onCacheFailed(AdRequestExecutor2 adRequest, String pid, AdUnitEntity adUnitEntity, List<AdUnitEntity> adUnitList, AdSize adSize, PlacementEntity placement, int nativeType, int concurrentNum, int totalLoopNum) {
        adRequest.setFinished(true);
        removeAdUnitRequest(pid, adUnitEntity.getAdUnitId());
        NoxLog.logSdk("AdRequestPolicyExecutorwork for pid:" + pid +",load priority ad,cache failed");
        int currentInFlight = inFlightCounts.containsKey(pid) ? inFlightCounts.get(pid) : 0;
        currentInFlight -= 1;
        inFlightCounts.put(pid, currentInFlight);
        int nextPosition = nextPosition(pid, adUnitList);
        NoxLog.logSdk("AdRequestPolicyExecutorwork for pid:" + pid +",load priority ad failed,next load,position:" + nextPosition);
        requestAdAtPosition(nextPosition, adSize, placement, adUnitList, nativeType, concurrentNum, totalLoopNum);
    }

    /**
     * Sets the unit's loop time to 0 so a later visit counts it as done. It clears duplicate hits
     * and counts the success toward cachedCounts and the remaining goal. Filled means the pool
     * count exactly equals its configured size.
     */
    private void onCacheSuccess(String pid, AdRequestExecutor2 adRequest, AdUnitEntity adUnitEntity, String sourceId) {
        NoxLog.logSdk("AdRequestPolicyExecutorwork for pid:" + pid +",load priority ad,cached success");
        adRequest.setFinished(true);
        adUnitEntity.setLoopTime(0);
        removeAdUnitRequest(pid, sourceId);
        commonSourceCounts.put(pid, 0);
        incrementCachedCount(pid);
        int currentInFlight = inFlightCounts.containsKey(pid) ? inFlightCounts.get(pid) : 0;
        currentInFlight -= 1;
        inFlightCounts.put(pid, currentInFlight);
        if (remainingCounts.containsKey(pid)) {
            int remainingSum = remainingCounts.get(pid);
            remainingCounts.put(pid, remainingSum - 1);
        }
        boolean isFilled;
        if (poolFlag == 1) {
            int cacheSize = MediationConfigCache.getInstance().getHighCacheSize(pid);
            int curCacheSize = AdRequestExecutor.getInstance().countInHighPool(pid);
            isFilled = curCacheSize == cacheSize;
        }else if (poolFlag == 0) {
            int cacheSize = MediationConfigCache.getInstance().getLowCacheSize(pid);
            int curCacheSize = AdRequestExecutor.getInstance().countInLowPool(pid);
            isFilled = curCacheSize == cacheSize;
        }else {
            isFilled = false;
        }
        // remainingCounts must have been seeded by initRequest, because this comparison unboxes
        // it. Example: requestNum 2 and two successes bring it to 0, which stops loading and fires
        // onRequestAgain.
        if (remainingCounts.get(pid) == 0 || isFilled) {
            setLoading(pid, false);
            NoxLog.logSdk("AdRequestPolicyExecutorwork for pid:" + pid +",load success callback,CachedSize:"+AdRequestExecutor.getInstance().countInLowPool(pid) +",request again");
            if (callback != null) {
                callback.onRequestAgain();
            }
        }
    }

    /**
     * Besides answering, it counts a duplicate hit for each matching name in the pid's list, so a
     * name listed twice adds 2.
     */
    private boolean isAdUnitRequested(String placementId, String adUnitName) {
        synchronized (sharedLock) {
            boolean result = false;

            if (getRequestedAdUnits().containsKey(placementId)) {
                List<String> adUnitNames = getRequestedAdUnits().get(placementId);
                if (adUnitNames != null && adUnitNames.size() > 0) {
                    for (int i = 0; i < adUnitNames.size(); ++i) {
                        String name = adUnitNames.get(i);
                        if (name != null && name.equals(adUnitName)) {
                            // cache once has multi same sourceId.
                            incrementCommonSourceCount(placementId);
                            result = true;
                        }

                    }
                }
            }

            return result;
        }
    }
    private int getCommonSourceCount(String pid) {
        if (commonSourceCounts.containsKey(pid)) {
            return commonSourceCounts.get(pid);
        }
        return 0;
    }
    /**
     * Removes every occurrence of the name, not just the first.
     */
    private void removeAdUnitRequest(String pid, String adUnitName) {
        if (getRequestedAdUnits().containsKey(pid)) {
            List<String> adNames = getRequestedAdUnits().get(pid);
            if (adNames != null && adNames.size() > 0) {
                Iterator<String> iterator = adNames.iterator();
                while (iterator.hasNext()) {
                    String name = iterator.next();
                    if (name != null && name.equals(adUnitName)) {
                        iterator.remove();
                    }
                }
            }
        }
    }
    /**
     * Returns 0 when the pid has no entry.
     */
    private int getCachedSize(String pid) {
        try {
            if (cachedCounts.containsKey(pid)) {
                return cachedCounts.get(pid);
            }
        }catch (Exception e) {
            return 0;
        }
        return 0;
    }

    private void incrementCachedCount(String pid) {
        int current = getCachedSize(pid);
        cachedCounts.put(pid, current+1);
    }
    private void resetCachedCount(String pid) {
        cachedCounts.put(pid, 0);
    }
    private void incrementCommonSourceCount(String pid) {
        int current = commonSourceCounts.containsKey(pid) ? commonSourceCounts.get(pid) : 0;
        commonSourceCounts.put(pid, current + 1);
    }
    /**
     * Decides which pool every later fill check, session key and timeout filter uses.
     */
    public void setRequestFlag(int flag) {
        poolFlag = flag;
    }

    /**
     * Requests the unit at the given position after recording the position. A position at or past
     * the list end is only recorded. Otherwise the checks run in order: a unit already being
     * loaded goes to handleCommonSource, and a unit with no attempts left goes to judgeLoopResult.
     * A position already filled in the pool is skipped. Any other unit gets a new load.
     */
    public void requestAdAtPosition(int position, AdSize adSize, PlacementEntity placement, List<AdUnitEntity> adUnitList, int nativeType, int concurrentNum, int totalLoopNum) {
        String pid = placement.getPlacementId();
        if (currentPositions.get(pid) < position) {
            currentPositions.put(pid, position);
        }
        if (position >= adUnitList.size()) {
            return;
        }

        AdUnitEntity adUnitEntity = adUnitList.get(position);
        String bidUUID = DeviceUtils.generateUuid();
        placement.setBidRequestId(bidUUID);
        // Requesting position 0 begins a new pass, so the exhausted-unit count restarts.
        if (0 == position) {
            loopCounts.put(pid, 0);
        }
        String sourceId = adUnitEntity.getAdUnitId();
        adUnitEntity.setConcurrentNum(concurrentNum);
        if (isAdUnitRequested(pid, sourceId)) {
            handleCommonSource(adSize, placement, adUnitList, nativeType, concurrentNum, totalLoopNum, pid);
            return;
        }
        int loopTime = adUnitEntity.getLoopTime();
        if (0 == loopTime) {
            judgeLoopResult(adSize, placement, adUnitList, nativeType, concurrentNum, totalLoopNum, pid, sourceId, loopTime);
            return;
        }

        boolean filled;
        if (poolFlag == 1) {
            filled = AdRequestExecutor.getInstance().hasInHighPool(pid, position);
        }else if (poolFlag == 0) {
            filled = AdRequestExecutor.getInstance().hasInLowPool(pid, position);
        }else {
            filled = false;
        }
        // Setting loop time 0 makes the next visit to this unit go through judgeLoopResult.
        if (filled) {
            adUnitEntity.setLoopTime(0);
            int nextPosition = nextPosition(pid, adUnitList);
            NoxLog.logSdk("AdRequestPolicyExecutorwork for pid:" + pid +",load priority ad,has filled,next load,position:"+nextPosition + "---fillPosition:"+position);
            requestAdAtPosition(nextPosition,  adSize, placement, adUnitList, nativeType, concurrentNum, totalLoopNum);
            return;
        }
        startPriorityLoad(position,  adSize, placement, adUnitList, nativeType, concurrentNum, totalLoopNum, pid, adUnitEntity, sourceId, loopTime);

    }

    /**
     * The host reports a load that ran past its timeout; requests whose cache mode differs from
     * this executor's pool flag are ignored here. Otherwise it logs a timeout event with the
     * elapsed milliseconds. Then, as with a failure, it frees the unit name and the in-flight slot
     * and moves to the next position in the matching pool's list.
     */
    @Override
    public void onTimeout(AdRequestTempEntity tempEntity, AdRequestExecutor2 adRequest) {
        if (tempEntity != null) {
            String pid = tempEntity.getPlacementId();
            AdSize adSize = tempEntity.getAdSize();
            PlacementEntity placement = tempEntity.getPlacement();
            int nativeType = tempEntity.getNativeType();

            int type = adRequest.getCacheMode();
            if (poolFlag != type) {
                return;
            }

            List<AdUnitEntity> adUnitList = null;
            NoxLog.logSdk("AdRequestPolicyExecutorwork for pid:" + pid +",timeout scan  timeout ---requestFlag:"+type);
            String sourceId = adRequest.getAdUnitEntity().getAdUnitId();
            String appId = adRequest.getAdUnitEntity().getNetworkAppId();
            int totalLoopTime = adRequest.getAdUnitEntity().getTotalLoopTime();
            int loopTime = adRequest.getAdUnitEntity().getLoopTime();
            int concurrentNum = adRequest.getAdUnitEntity().getConcurrentNum();
            int cachePoolFlag = adRequest.getAdUnitEntity().getCachePoolFlag();
            long requestStart = adRequest.getRequestStartTime();

            // Elapsed time is measured from the request's start time to now.
            long requestTime =  System.currentTimeMillis() - requestStart;
            FirebaseLog.getInstance().trackSDKWaterfallRequest(pid, sourceId, appId, 0, "timeout", totalLoopTime, loopTime, cachePoolFlag, concurrentNum, requestTime);
            if (1 == type) {
                adUnitList = tempEntity.getHighPoolAdNetworks();
                removeAdUnitRequest(pid, adRequest.getAdUnitEntity().getAdUnitId());
                int currentInFlight = inFlightCounts.containsKey(pid) ? inFlightCounts.get(pid) : 0;
                currentInFlight -= 1;
                inFlightCounts.put(pid, currentInFlight);
                int nextPosition = nextPosition(pid, adUnitList);
                NoxLog.logSdk("AdRequestPolicyExecutorwork for pid:" + pid +",load priority ad time out failed,next load,position:" + nextPosition);
                // The concurrency and total loop count for the next request are taken from the
                // timed-out request.
                requestAdAtPosition(nextPosition, adSize, placement, adUnitList, nativeType, adRequest.getAdUnitEntity().getConcurrentNum(), adRequest.getTotalLoopTime());
            }else if (0 == type) {

                adUnitList = tempEntity.getLowPoolAdNetworks();
                removeAdUnitRequest(pid, adRequest.getAdUnitEntity().getAdUnitId());
                int currentInFlight = inFlightCounts.containsKey(pid) ? inFlightCounts.get(pid) : 0;
                currentInFlight -= 1;
                inFlightCounts.put(pid, currentInFlight);
                int nextPosition = nextPosition(pid, adUnitList);
                NoxLog.logSdk("AdRequestPolicyExecutorwork for pid:" + pid +",load priority ad time out failed,next load,position:" + nextPosition);
                requestAdAtPosition(nextPosition, adSize, placement, adUnitList, nativeType, adRequest.getAdUnitEntity().getConcurrentNum(), adRequest.getTotalLoopTime());
            }
        }
    }
    public void setCallback(ExecutorCallback callback) {
        this.callback = callback;
    }

    /**
     * Seeds state for a new run: position 0, no successes, and requestNum as the goal. Loop,
     * duplicate and in-flight counts are left as they are.
     */
    public void initRequest(String pid, int requestNum) {
        currentPositions.put(pid, 0);
        cachedCounts.put(pid, 0);
        remainingCounts.put(pid, requestNum);
    }

    public void setLoading(String pid, boolean state) {
        loadingFlags.put(pid, state);
    }

    /**
     * Returns false for a pid whose state was never set.
     */
    public boolean isLoading(String pid) {

        if (loadingFlags.containsKey(pid)) {
            return loadingFlags.get(pid);
        }
        return false;
    }
}
