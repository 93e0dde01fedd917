/*
 * Plans and starts ad loading for one placement id across a high-priority and a low-priority pool,
 * then watches the started tasks for timeouts. requestAd and requestAdWithFlags create the two
 * AdRequestPolicyExecutor pools on first use and call dispatchRequestPolicy. That method reads
 * concurrency and cache targets from MediationConfigCache, trims the task counts with
 * adjustRequestCounts, and hands each pool to dispatchHighPriority or dispatchLowPriority. Those
 * methods reject loads that are already running or waiting on a retry, record per-placement state
 * in the maps below, and call loadHighPool or loadLowPool to issue one request per position. Pool
 * callbacks re-enter requestAdWithFlags with flag 2, while a main-thread loop scans timeoutTasks
 * every 2000 ms and reports timeouts to the registered listeners.
 */
package com.renrafen.exercises.mediation;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renrafen.exercises.Noxmobi;
import com.renrafen.exercises.ads.MainContext;
import com.renrafen.exercises.core.proxy.ContextProxy;
import com.renrafen.exercises.crazycache.config.MediationConfigCache;
import com.renrafen.exercises.crazycache.entity.AdRequestTempEntity;
import com.renrafen.exercises.debug.NoxLog;
import com.renrafen.exercises.entity.AdUnitEntity;
import com.renrafen.exercises.entity.PlacementEntity;
import com.renrafen.exercises.export.entity.AdSize;
import com.renrafen.exercises.other.FirebaseLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RequestPolicyManager {

    /**
     * Filled lazily by getInstance with no locking, so two threads calling it at once can each
     * build a manager; the constructor is also public, so instances can be made outside
     * getInstance.
     */
    private static RequestPolicyManager instance;
    /**
     * Taken from ContextProxy's default context and cast to MainContext, so that default context
     * must be a MainContext or the constructor throws ClassCastException; it is passed to both
     * pools when they are created.
     */
    private MainContext context = null;

    /**
     * Both pools are created inside the lock by requestAd or requestAdWithFlags, with request flag
     * 1 for high and 0 for low. The private helpers use them without null checks, so every path
     * has to start from one of those two entry points.
     */
    private AdRequestPolicyExecutor highPool;
    private AdRequestPolicyExecutor lowPool;

    /**
     * Static, so it is shared by every instance, but it only guards pool creation; the maps below
     * are plain HashMaps and are not accessed under it.
     */
    private static final Object lock = new Object();

    //高优/低优池本次请求的并发数
    private Map<String, Integer> highConcurrent = new HashMap<>();
    /**
     * Per-placement task count handed to the dispatch methods, recorded before it is clamped to
     * the size of the unit list.
     */
    private Map<String, Integer> lowConcurrent = new HashMap<>();
    /**
     * adjustRequestCounts returns its two results through these fields rather than a return value,
     * so dispatchRequestPolicy has to read them straight after the call, before any other
     * adjustment can overwrite them.
     */
    private int adjustedHighTaskCount;
    private int adjustedLowTaskCount;

    /**
     * Per-placement start time for tracking: -1 when no retry time is pending, otherwise the
     * current time minus the retry time. The pool callbacks read it when they report.
     */
    private Map<String, Long> highStartTime = new HashMap<>();
    private Map<String, Long> lowStartTime = new HashMap<>();


    /**
     * Per-placement scratch record holding size, native type, placement and unit lists; it is the
     * object handed to listeners when a task times out.
     */
    private Map<String, AdRequestTempEntity> tempEntities = new HashMap<>();
    /**
     * Keys are built by string concatenation as placementId, then the position index, then 1 for
     * high or 0 for low; see the cancel methods. scanTimeouts removes entries through this map's
     * key-set iterator while it walks it.
     */
    private Map<String, AdRequestExecutor2> timeoutTasks = new ConcurrentHashMap<>();
    /**
     * getAdNetworkNames returns this live map itself, so callers read and change the manager's own
     * copy.
     */
    private Map<String, List<String>> adNetworkNames = new HashMap<>();
    /**
     * Bound to the main looper, so scanRunnable and therefore scanTimeouts and every listener
     * callback run on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself after each scan, so once started the scan repeats every 2000 ms for the life
     * of the handler.
     */
    private Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            scanTimeouts(timeoutTasks);
            scheduleTimeoutScan();
        }
    };
    /**
     * Set to true the first time a scan is scheduled and never cleared, so scheduleScanOnce starts
     * the repeating loop only once.
     */
    private boolean scanScheduled = false;

    /**
     * Posts without checking scanScheduled; the only caller is scanRunnable itself, which is how
     * the loop keeps going.
     */
    private void scheduleTimeoutScan() {
        if (mainHandler != null) {
            mainHandler.postDelayed(scanRunnable, 2000);
        }
    }

    /**
     * Called on every dispatch; the flag check keeps repeated dispatches from posting extra copies
     * of the runnable, which would multiply the scan rate.
     */
    private void scheduleScanOnce() {
        if (scanScheduled) {
            return;
        }
        if (mainHandler == null) {
            return;
        }
        scanScheduled = true;
        mainHandler.postDelayed(scanRunnable, 2000);
    }


    /**
     * Listeners are appended without a duplicate check, so a listener added twice is notified
     * twice for each timeout.
     */
    private List<PolicyListener> listeners = new ArrayList<>();

    public RequestPolicyManager() {
        context = (MainContext) ContextProxy.getDefaultContext();
    }

    public static RequestPolicyManager getInstance() {

        if (instance == null) {
            instance = new RequestPolicyManager();
        }
        return instance;
    }


    /**
     * Asks the pool whether this placement is loading; highPool must already exist, which
     * requestAd and requestAdWithFlags ensure.
     */
    private boolean isHighExecuting(String placementId) {

        return highPool.isLoading(placementId);
    }

    private boolean isLowExecuting(String placementId) {

        return lowPool.isLoading(placementId);
    }


    /**
     * Returns the live concurrent map, so callers that add executors here make them visible to the
     * next timeout scan.
     */
    public Map<String, AdRequestExecutor2> getTimeoutTasks() {
        return timeoutTasks;
    }

    //高优先级
    private void dispatchHighPriority(int executeFlag, final AdSize adSize, final PlacementEntity placement, int hopeCacheSize, final int max_cache_size, int highPoolTaskCount, List<AdUnitEntity> highPoolAdNetworkList, final int nativeType) {
        // Guard order: an empty unit list reports -1 as the cached count; a zero remaining cache
        // or zero task count reports the current count; a running load stops here. For executeFlag
        // 0 a pending retry is either cancelled together with its tasks, when options allow
        // interception, or it stops the call; for any other flag a pending retry always stops the
        // call. Only after these guards are passed is the pool marked loading and loadHighPool
        // run.
        final String placementId = placement.getPlacementId();
        // The last argument -1 lets the tracker tell a placement with no units apart from one
        // whose cache count is simply zero.
        if (highPoolAdNetworkList.size() == 0) {
            FirebaseLog.getInstance().trackSDKRequest(placementId, 0, 1, -1);
                return;
        }
        if (hopeCacheSize == 0 || highPoolTaskCount == 0) {
            FirebaseLog.getInstance().trackSDKRequest(placementId, 0, 1, AdRequestExecutor.getInstance().countInHighPool(placementId));
            return;
        }

        //如果是高优池处于拉取状态，那么不处理

        if (isHighExecuting(placementId)) {
            NoxLog.logSdk("[AdRequestPolicyManager]work for pid:" + placementId + ",high priority executing,cancel");
            FirebaseLog.getInstance().trackSDKRequest(placementId, 0, 1, AdRequestExecutor.getInstance().countInHighPool(placementId));
            return;
        }

        boolean retryWaiting = RetryScheduler.getInstance().isHighRetryWaiting(placementId);
        // requestAd always passes 0 here, and the pool callbacks pass 2, so 0 marks a
        // caller-started load.
        if (executeFlag == 0) {
            //用户主动调用拉取广告逻辑
            if (retryWaiting) {
                //首先查看高优重试是否在流程中，如果是那么先将其取消掉
                if (Noxmobi.getInstance().getNoxmobiOptions().canInterceptRetry()) {
                    NoxLog.logSdk("[AdRequestPolicyManager]work for pid:" + placementId + ",high priority wait for retry,cancel all request");
                    RetryScheduler.getInstance().cancelHighRetry(placementId);
                    cancelHighRequests(placementId);
                } else {
                    NoxLog.logSdk("[AdRequestPolicyManager]work for pid:" + placementId + ",high priority wait for retry,cancel");
                    FirebaseLog.getInstance().trackSDKRequest(placementId, 0, 1, AdRequestExecutor.getInstance().countInHighPool(placementId));
                    return;
                }
            }

            NoxLog.logSdk("[AdRequestPolicyManager]work for pid:" + placementId + ",start high load,highConcurrent:" + highPoolTaskCount + "highNeedCacheSize:" + hopeCacheSize + ",requestCount:" + MediationConfigCache.getInstance().getHighImpression(placementId));
            // dispatchRequestPolicy has already raised this count and lowered it back, so the net
            // change across the whole call is this one increment, made only once the load gets
            // past its guards.
            MediationConfigCache.getInstance().incrementHighImpression(placementId);
            NoxLog.logSdk("[AdRequestPolicyManager]work for pid:" + placementId + ",high 33333 requestCount:" + MediationConfigCache.getInstance().getHighImpression(placementId));
        } else if (retryWaiting) {
            NoxLog.logSdk("[AdRequestPolicyManager]work for pid:" + placementId + ",high priority wait for retry,cancel");
            FirebaseLog.getInstance().trackSDKRequest(placementId, 0, 1, AdRequestExecutor.getInstance().countInHighPool(placementId));
            return;
        }

        //把任务数设置到广告池状态里
        highPool.setLoading(placementId, true);
        highConcurrent.put(placementId, highPoolTaskCount);

        // getTempEntity may return a new object that is not stored, so putTempEntity is needed for
        // the unit list to be kept.
        AdRequestTempEntity tempEntity = getTempEntity(placementId);
        tempEntity.setHighPoolAdNetworks(highPoolAdNetworkList);
        putTempEntity(placementId, tempEntity);


        // Checked again because the interception branch above may just have cancelled the retry;
        // for a caller-started load with no retry pending, the retry count is cleared.
        if (executeFlag == 0 && !RetryScheduler.getInstance().isHighRetryWaiting(placementId)) {
            highStartTime.put(placementId, -1L);
            RetryScheduler.getInstance().clearHighRetryCount(placementId);
        }

        //重试时间大于0时，开始时间为当前系统时间-重试时间，否则为-1
        long retryTime = RetryScheduler.getInstance().getHighRetryTime(placementId);
        long startTime = -1;
        if (retryTime > 0) {
            startTime = System.currentTimeMillis() - retryTime;
        }
        highStartTime.put(placementId, startTime);


        // Clamps concurrency to the number of units: 5 tasks with 3 units gives 3, and 2 tasks
        // with 3 units stays 2.
        int realHighConcurrentNum = highPoolTaskCount > highPoolAdNetworkList.size() ? highPoolAdNetworkList.size() : highPoolTaskCount;

        NoxLog.logSdk("[AdRequestPolicyManager]work for pid:" + placementId + ",high final requestCount:" + MediationConfigCache.getInstance().getHighImpression(placementId)
                + ",concurrent:" + MediationConfigCache.getInstance().getHighConcurrentNum(placementId)
                + ",cache:" + MediationConfigCache.getInstance().getHighCacheSize(placementId));
        NoxLog.logSdk("[AdRequestPolicyManager]work for pid:" + placementId + ",high real concurrent:" + realHighConcurrentNum + ",cache:" + hopeCacheSize);
        // The pool is told the clamped task count before any position is requested.
        highPool.initRequest(placementId, realHighConcurrentNum);

        // hopeCacheSize here is the remaining amount from calcRemaining, while max_cache_size is
        // the configured target; loadHighPool compares against the configured value it reads
        // itself.
        loadHighPool(executeFlag, adSize, placement, hopeCacheSize, max_cache_size, realHighConcurrentNum, highPoolAdNetworkList, nativeType);


    }

    //低优先级

    private void dispatchLowPriority(int executeFlag, final AdSize adSize, final PlacementEntity placement, int hopeCacheSize,final int max_cache_size, int lowPoolTaskCount, List<AdUnitEntity> lowPoolAdNetworkList, final int nativeType) {
        // Same guard order and state changes as dispatchHighPriority, applied to lowPool, the low
        // start-time map and the low retry state, and tracked with pool flag 0.
        final String placementId = placement.getPlacementId();

        if (lowPoolAdNetworkList.size() == 0) {
            FirebaseLog.getInstance().trackSDKRequest(placementId, 0, 0, -1);
            return;
        }
        if (hopeCacheSize == 0 || lowPoolTaskCount == 0) {
            FirebaseLog.getInstance().trackSDKRequest(placementId, 0, 0, AdRequestExecutor.getInstance().countInLowPool(placementId));
            return;
        }
        //如果是低优池处于拉取状态,那么不处理
        if (isLowExecuting(placementId)) {
            NoxLog.logSdk("[AdRequestPolicyManager]work for pid:" + placementId + "low priority executing,cancel");
            FirebaseLog.getInstance().trackSDKRequest(placementId, 0, 0, AdRequestExecutor.getInstance().countInLowPool(placementId));
            return;
        }

        boolean retryWaiting = RetryScheduler.getInstance().isLowRetryWaiting(placementId);
        if (executeFlag == 0) {
            //用户主动调用拉取广告逻辑
            if (retryWaiting) {
                //首先查看低优重试是否在流程中，如果是那么先将其取消掉
                if (Noxmobi.getInstance().getNoxmobiOptions().canInterceptRetry()) {
                    NoxLog.logSdk("[AdRequestPolicyManager]work for pid:" + placementId + "low priority wait for retry,cancel all request");
                    RetryScheduler.getInstance().cancelLowRetry(placementId);
                    cancelLowRequests(placementId);
                } else {
                    NoxLog.logSdk("[AdRequestPolicyManager]work for pid:" + placementId + ",low priority wait for retry,cancel");
                    FirebaseLog.getInstance().trackSDKRequest(placementId, 0, 0, AdRequestExecutor.getInstance().countInLowPool(placementId));
                    return;
                }
            }

            NoxLog.logSdk("[AdRequestPolicyManager]work for pid:" + placementId + ",start low load,lowConcurrent:" + lowPoolTaskCount + "lowNeedCacheSize:" + hopeCacheSize + ",requestCount:" + MediationConfigCache.getInstance().getLowImpression(placementId));
            MediationConfigCache.getInstance().incrementLowImpression(placementId);
            NoxLog.logSdk("[AdRequestPolicyManager]work for pid:" + placementId + ",low 33333 requestCount:" + MediationConfigCache.getInstance().getLowImpression(placementId));
        } else if (retryWaiting) {
            NoxLog.logSdk("[AdRequestPolicyManager]work for pid:" + placementId + "low priority wait for retry,cancel");
            FirebaseLog.getInstance().trackSDKRequest(placementId, 0, 0, AdRequestExecutor.getInstance().countInLowPool(placementId));
            return;
        }

        // Marks the low pool as loading before any request so that isLowExecuting rejects an
        // overlapping dispatch; loadLowPool clears it if the cache is already full.
        lowPool.setLoading(placementId, true);
        lowConcurrent.put(placementId, lowPoolTaskCount);
        AdRequestTempEntity tempEntity = getTempEntity(placementId);
        tempEntity.setLowPoolAdNetworks(lowPoolAdNetworkList);
        putTempEntity(placementId, tempEntity);

        // Runs after a possible interception cancel above, so the low retry count is cleared only
        // for caller-started loads with no retry left pending.
        if (executeFlag == 0 && !RetryScheduler.getInstance().isLowRetryWaiting(placementId)) {
            lowStartTime.put(placementId, -1L);
            RetryScheduler.getInstance().clearLowRetryCount(placementId);
        }
        //重试时间大于0时，开始时间为当前系统时间-重试时间，否则为-1
        long retryTime = RetryScheduler.getInstance().getLowRetryTime(placementId);
        long startTime = -1;
        if (retryTime > 0) {
            startTime = System.currentTimeMillis() - retryTime;
        }
        lowStartTime.put(placementId, startTime);

        // Example: 4 tasks with 2 low units gives 2.
        int realLowConcurrentNum = lowPoolTaskCount > lowPoolAdNetworkList.size() ? lowPoolAdNetworkList.size() : lowPoolTaskCount;

        // Unlike the high path, initRequest runs before the logging; the remaining-cache value is
        // not passed on to loadLowPool, whose signature has no such parameter.
        lowPool.initRequest(placementId, realLowConcurrentNum);

        NoxLog.logSdk("[AdRequestPolicyManager]work for pid:" + placementId + ",low final requestCount:" + MediationConfigCache.getInstance().getLowImpression(placementId)
                + ",concurrent:" + MediationConfigCache.getInstance().getLowConcurrentNum(placementId)
                + ",cache:" + MediationConfigCache.getInstance().getLowCacheSize(placementId));
        NoxLog.logSdk("[AdRequestPolicyManager]work for pid:" + placementId + ",low real concurrent:" + realLowConcurrentNum + ",cache:" + hopeCacheSize);

        loadLowPool(executeFlag, adSize, placement, realLowConcurrentNum, max_cache_size, lowPoolAdNetworkList, nativeType);

    }

    /**
     * 高优加权拉取请求方法, 根据缓存, 并发量, 优先级打印相关请求日志，更改请求的状态并调用广告池拉取广告方法
     * @param executeFlag 用户主动调用，或者定时任务，都需要走这个，用于判断是首次拉取还是重试拉取
     * @param adSize 广告的长宽
     * @param placement 广告池实体
     * @param hopeCacheSize 期望缓存
     * @param highPoolTaskCount 高优期望并发量
     */
    private void loadHighPool(int executeFlag, final AdSize adSize, final PlacementEntity placement, final int hopeCacheSize,final int max_cache_size,  final int highPoolTaskCount, List<AdUnitEntity> highPoolAdNetworkList, final int nativeType) {
        // Compares the pool's current cached count with the configured high cache size from
        // MediationConfigCache, not with the hopeCacheSize argument. If the target is already met,
        // it clears the loading flag and reports no request. Otherwise it reports a started
        // request, installs the pool callback and requests positions 0 to highPoolTaskCount minus
        // 1.
        final String placementId = placement.getPlacementId();
        final int cacheSize = AdRequestExecutor.getInstance().countInHighPool(placementId);
        final int highCacheSize = MediationConfigCache.getInstance().getHighCacheSize(placementId);
        if (cacheSize >= highCacheSize) {
            NoxLog.logSdk("[AdRequestPolicyManager]work for pid:" + placementId + ",high cached size enough,hope cache size :" + MediationConfigCache.getInstance().getHighCacheSize(placementId) + ",has cached size:" + AdRequestExecutor.getInstance().countInHighPool(placementId));
            highPool.setLoading(placementId, false);
            FirebaseLog.getInstance().trackSDKRequest(placementId, 0, 1, AdRequestExecutor.getInstance().countInHighPool(placementId));
            return;
        }

        FirebaseLog.getInstance().trackSDKRequest(placementId, 1, 1, AdRequestExecutor.getInstance().countInHighPool(placementId));
        // Captured once per load so that both callbacks report the time elapsed since this load
        // began.
        final long requestStart = System.currentTimeMillis();

        // onRequestAgain reports with showFlag 1 and then re-dispatches only the high pool with
        // flag 2. onWaitForRetry only reports, with showFlag 0.
        highPool.setCallback(new AdRequestPolicyExecutor.ExecutorCallback() {
            @Override
            public void onRequestAgain() {
                // Only a flag of 1 reports as manual; the callers shown pass 0 or 2, and both
                // report 0.
                int isManual = executeFlag == 1 ? 1 : 0;
                int retryCount = RetryScheduler.getInstance().getHighRetryRemaining(placementId);
                long startTimeLong = -1;
                // get returns a boxed Long, and the containsKey check keeps a missing key from
                // unboxing null into the primitive.
                if (highStartTime.containsKey(placementId)) {
                    startTimeLong = highStartTime.get(placementId);
                }
                int tag = 1;
                int showFlag = 1;
                long cost = System.currentTimeMillis() - requestStart;
                FirebaseLog.getInstance().trackMediationRequest(placementId, showFlag, tag, isManual, retryCount, startTimeLong, "2.0.0", cost);
                // Flag 2 skips the impression bump in dispatchRequestPolicy and makes
                // dispatchHighPriority stop if a high retry is still waiting; pool type 1
                // restricts the re-dispatch to the high pool.
                requestAdWithFlags(2, 1, adSize, placementId, nativeType);
            }

            @Override
            public void onWaitForRetry() {
                int showFlag = 0;
                int tag = 1;
                int isManual = executeFlag == 1 ? 1 : 0;
                int retryCount = RetryScheduler.getInstance().getHighRetryRemaining(placementId);
                long startTimeLong = -1;
                if (highStartTime.containsKey(placementId)) {
                    startTimeLong = highStartTime.get(placementId);
                }
                long cost = System.currentTimeMillis() - requestStart;
                FirebaseLog.getInstance().trackMediationRequest(placementId, showFlag, tag, isManual, retryCount, startTimeLong, "2.0.0", cost);
            }
        });

        // Each call gets its index along with the full unit list, the task count and the
        // configured cache size.
        for (int i = 0; i < highPoolTaskCount; i++) {
            highPool.requestAdAtPosition(i, adSize, placement, highPoolAdNetworkList, nativeType, highPoolTaskCount, max_cache_size);
        }

    }

    /**
     * 低优加权拉取请求方法, 根据缓存, 并发量, 优先级打印相关请求日志，更改请求的状态并调用广告池拉取广告方法
     * @param executeFlag 用户主动调用，或者定时任务，都需要走这个，用于判断是首次拉取还是重试拉取
     * @param adSize 广告的长宽
     * @param placement 广告池实体
     * @param lowPoolTaskCount 低优期望并发量
     */
    private void loadLowPool(int executeFlag, final AdSize adSize, final PlacementEntity placement, final int lowPoolTaskCount, final int max_cache_size, List<AdUnitEntity> lowPoolAdNetworkList, final int nativeType) {
        // Mirrors loadHighPool for the low pool: it stops and clears the loading flag when the
        // cached count meets the configured low cache size, otherwise it installs the low callback
        // and requests each position.
        final String placementId = placement.getPlacementId();

        final int cacheSize = AdRequestExecutor.getInstance().countInLowPool(placementId);
        final int lowCacheSize = MediationConfigCache.getInstance().getLowCacheSize(placementId);
        if (cacheSize >= lowCacheSize) {
            NoxLog.logSdk("[AdRequestPolicyManager]work for pid:" + placementId + ",low cached size enough,hope cache size :" + MediationConfigCache.getInstance().getLowCacheSize(placementId) + ",has cached size:" + AdRequestExecutor.getInstance().countInLowPool(placementId));
            lowPool.setLoading(placementId, false);
            FirebaseLog.getInstance().trackSDKRequest(placementId, 0, 0, AdRequestExecutor.getInstance().countInLowPool(placementId));
            return;
        }

        FirebaseLog.getInstance().trackSDKRequest(placementId, 1, 0, AdRequestExecutor.getInstance().countInLowPool(placementId));


        // Elapsed time reported by the low callbacks is measured from this point.
        final long requestStart = System.currentTimeMillis();


        lowPool.setCallback(new AdRequestPolicyExecutor.ExecutorCallback() {
            @Override
            public void onRequestAgain() {
                // As on the high side, only an executeFlag of 1 reports as manual.
                int isManual = executeFlag == 1 ? 1 : 0;
                int retryCount = RetryScheduler.getInstance().getLowRetryRemaining(placementId);
                long startTimeLong = -1;
                if (lowStartTime.containsKey(placementId)) {
                    startTimeLong = lowStartTime.get(placementId);
                }
                int tag = 0;
                int showFlag = 1;
                long cost = System.currentTimeMillis() - requestStart;
                FirebaseLog.getInstance().trackMediationRequest(placementId, showFlag, tag, isManual, retryCount, startTimeLong, "2.0.0", cost);
                // Re-dispatches only the low pool (pool type 0) with flag 2, so that run skips the
                // impression bump and honours a pending low retry.
                requestAdWithFlags(2, 0, adSize, placementId, nativeType);
            }

            @Override
            public void onWaitForRetry() {
                int showFlag = 0;
                int tag = 0;
                int isManual = executeFlag == 1 ? 1 : 0;
                int retryCount = RetryScheduler.getInstance().getLowRetryRemaining(placementId);
                long startTimeLong = -1;
                if (lowStartTime.containsKey(placementId)) {
                    startTimeLong = lowStartTime.get(placementId);
                }
                long cost = System.currentTimeMillis() - requestStart;
                FirebaseLog.getInstance().trackMediationRequest(placementId, showFlag, tag, isManual, retryCount, startTimeLong, "2.0.0", cost);
            }
        });
        // One request per position up to the clamped low task count.
        for (int i = 0; i < lowPoolTaskCount; i++) {
            lowPool.requestAdAtPosition(i, adSize, placement, lowPoolAdNetworkList, nativeType, lowPoolTaskCount, max_cache_size);
        }

    }

    /**
     * 添加拉取广告监听, 广告拉取超时时通知
     * @param listener
     */
    public void addListener(PolicyListener listener) {
        // The list is not synchronized, so additions are expected to happen on the same thread
        // that runs notifyListeners, the main thread.
        listeners.add(listener);
    }

    /**
     * 对广告池里的高优广告按key取消拉取广告
     * @param placementId
     */
    public void cancelHighRequests(String placementId) {
        // Iterates over as many positions as the config has high units, so that list must not be
        // null. Keys join left to right as strings: placementId "p" with i = 2 gives "p" + 2 + 1 =
        // "p21", not "p3". Matching executors are cancelled but left in timeoutTasks, and
        // scanTimeouts decides later whether to drop them.
        List<AdUnitEntity> highUnits = MediationConfigCache.getInstance().getHighPoolUnits(placementId);
        if (highUnits.size() > 0) {
            for (int i = 0; i < highUnits.size(); i++) {
                String key = placementId + i + 1;
                if (timeoutTasks.containsKey(key)) {
                    AdRequestExecutor2 executor2 = timeoutTasks.get(key);
                    if (executor2 != null) {
                        executor2.cancel();
                    }
                }
            }
        }
    }

    /**
     * Live map, not a copy.
     */
    public Map<String, List<String>> getAdNetworkNames() {
        return adNetworkNames;
    }

    /**
     * 对广告池里的低优广告按key取消拉取广告
     * @param placementId
     */
    public void cancelLowRequests(String placementId) {
        // Same as cancelHighRequests, but with trailing digit 0: placementId "p" with i = 2 gives
        // "p20".
        List<AdUnitEntity> lowUnits = MediationConfigCache.getInstance().getLowPoolUnits(placementId);
        if (lowUnits.size() > 0) {
            for (int i = 0; i < lowUnits.size(); i++) {
                String key = placementId + i + 0;
                if (timeoutTasks.containsKey(key)) {
                    AdRequestExecutor2 executor2 = timeoutTasks.get(key);
                    if (executor2 != null) {
                        executor2.cancel();
                    }
                }
            }
        }
    }


    /**
     * The size is read once before the loop, so a listener added during notification is not called
     * in this pass; null entries are skipped.
     */
    private void notifyListeners(AdRequestTempEntity tempEntity, AdRequestExecutor2 executor) {
        if (listeners != null && listeners.size() > 0) {
            for (int i = 0, size = listeners.size(); i < size; i++) {
                PolicyListener listener = listeners.get(i);
                if (listener != null) {
                    listener.onTimeout(tempEntity, executor);
                }
            }
        }
    }

    /**
     * Returns the stored entity, or a new one that is not stored; callers that change it must pass
     * it to putTempEntity to keep the change.
     */
    public AdRequestTempEntity getTempEntity(String pid) {
        return tempEntities.containsKey(pid) ? tempEntities.get(pid) : new AdRequestTempEntity();
    }

    /**
     * The parameters named highCacheSize and lowCacheSize receive the existing cached counts, and
     * highMaxCacheSize and lowMaxCacheSize receive the configured targets. If exactly one count is
     * 0, the other is capped at maxConcurrent and cache state is ignored; if both are 0, both stay
     * 0. If the two counts fit within maxConcurrent, each pool whose cache is full drops to 0.
     */
    private void adjustRequestCounts(String placementId, int highPoolTaskCount, int lowPoolTaskCount,
                                     int highCacheSize, int highMaxCacheSize,
                                     int lowCacheSize, int lowMaxCacheSize,
                                     int executeFlag) {
        int maxConcurrent = MediationConfigCache.getInstance().getMaxConcurrent(placementId);
        if (highPoolTaskCount == 0 || lowPoolTaskCount == 0) {
            if (highPoolTaskCount == 0 && lowPoolTaskCount != 0) {
                lowPoolTaskCount = lowPoolTaskCount >= maxConcurrent ? maxConcurrent : lowPoolTaskCount;
            } else if (lowPoolTaskCount == 0 && highPoolTaskCount != 0) {
                highPoolTaskCount = highPoolTaskCount >= maxConcurrent ? maxConcurrent : highPoolTaskCount;
            } else {
                highPoolTaskCount = 0;
                lowPoolTaskCount = 0;
            }
        } else if (maxConcurrent >= (highPoolTaskCount + lowPoolTaskCount)) {
            highPoolTaskCount = highCacheSize >= highMaxCacheSize ? 0 : highPoolTaskCount;
            lowPoolTaskCount = lowCacheSize >= lowMaxCacheSize ? 0 : lowPoolTaskCount;
        } else {
            if (highCacheSize >= highMaxCacheSize) {
                if (lowCacheSize < lowMaxCacheSize) {
                    lowPoolTaskCount = lowPoolTaskCount > maxConcurrent ? maxConcurrent : lowPoolTaskCount;
                    highPoolTaskCount = 0;
                } else {
                    highPoolTaskCount = 0;
                    lowPoolTaskCount = 0;
                }
            } else if (lowCacheSize >= lowMaxCacheSize) {
                highPoolTaskCount = highPoolTaskCount > maxConcurrent ? maxConcurrent : highPoolTaskCount;
                lowPoolTaskCount = 0;
            } else {
                int concurrent = maxConcurrent - 1;
                if (highPoolTaskCount >= concurrent) {
                    highPoolTaskCount = 0;
                    lowPoolTaskCount = 0;
                    if (concurrent >= 0) {
                        highPoolTaskCount = concurrent;
                        lowPoolTaskCount = 1;
                    }
                }
            }
        }
        // Written to fields rather than returned; the caller reads them right after this call.
        adjustedHighTaskCount = highPoolTaskCount;
        adjustedLowTaskCount = lowPoolTaskCount;
    }

    /**
     * Overwrites any entity already stored for the id.
     */
    private void putTempEntity(String pid, AdRequestTempEntity tempEntity) {
        tempEntities.put(pid, tempEntity);
    }

    /**
     * Runs before the dispatch methods so that the stored entity already carries size, native type
     * and placement when they add the unit lists, and when a timeout hands it to listeners.
     */
    private void fillTempEntity(AdSize adSize, String placementId, int nativeType, PlacementEntity placement) {
        AdRequestTempEntity tempEntity = getTempEntity(placementId);
        tempEntity.setAdSize(adSize);
        tempEntity.setNativeType(nativeType);
        tempEntity.setPlacement(placement);
        tempEntity.setPlacementId(placementId);
        putTempEntity(placementId, tempEntity);
    }

    /**
     * Remaining cache to fill. A capacity of 0 gives 0; a current count that is negative or above
     * capacity gives 1; otherwise the result is capacity minus current. Examples: (3, 1) gives 2,
     * (3, 3) gives 0, (3, 5) gives 1.
     */
    private int calcRemaining(int capacity, int current) {
        if (capacity == 0 || current < 0 || current > capacity) {
            return capacity != 0 ? 1 : 0;
        }
        return capacity - current;
    }

    /**
     * Ignores a null or empty id, creates both pools under the lock on first use, then dispatches
     * as a caller-started load (flag 0) for both pools (type 2).
     */
    public void requestAd(AdSize adSize, String placementId, int nativeType) {
        if (TextUtils.isEmpty(placementId)) {
            return;
        }

        synchronized (lock) {
            if (highPool == null) {
                highPool = new AdRequestPolicyExecutor(context, this);
                highPool.setRequestFlag(1);
            }

            if (lowPool == null) {
                lowPool = new AdRequestPolicyExecutor(context, this);
                lowPool.setRequestFlag(0);
            }
        }

        dispatchRequestPolicy(0, 2, adSize, placementId, nativeType);
    }

    /**
     * Like requestAd, but the caller chooses the flag and the pool type; the pool callbacks use it
     * with flag 2 and a single pool.
     */
    public void requestAdWithFlags(int executeFlag, int poolType, AdSize adSize, String placementId, int nativeType) {
        if (TextUtils.isEmpty(placementId)) {
            return;
        }

        synchronized (lock) {
            if (highPool == null) {
                highPool = new AdRequestPolicyExecutor(context, this);
                highPool.setRequestFlag(1);
            }

            if (lowPool == null) {
                lowPool = new AdRequestPolicyExecutor(context, this);
                lowPool.setRequestFlag(0);
            }
        }

        dispatchRequestPolicy(executeFlag, poolType, adSize, placementId, nativeType);
    }

    /**
     * Flow: refresh the cache pool flags, load the placement, handle caller-started retries and
     * impression counts, read the config targets, copy the unit lists, compute the cached and
     * remaining counts, adjust the task counts, store the temp entity, start the scan loop, then
     * dispatch by pool type. A placement the config does not know ends the call before any state
     * changes.
     */
    public void dispatchRequestPolicy(int executeFlag, int poolType, AdSize adSize, String placementId, int nativeType) {
        NoxLog.logSdk("[AdRequestPolicyManager]work for pid:" + placementId + ",dispatch ad request policy,executeFlag:" + executeFlag + ",poolType:" + poolType);

        MediationConfigCache.getInstance().updateCachePoolFlags(placementId);

        PlacementEntity placement = MediationConfigCache.getInstance().getPlacement(placementId);
        if (placement == null) {
            return;
        }
        // Stamps the id onto the placement so the dispatch and load methods can read it back
        // through getPlacementId.
        placement.setPlacementId(placementId);

        int needDecreaseHigh = 0;
        int needDecreaseLow = 0;
        // For a caller-started load, both pools' retries and counts are handled here whatever
        // poolType is.
        if (executeFlag == 0) {
            if (RetryScheduler.getInstance().isHighRetryWaiting(placementId) && Noxmobi.getInstance().getNoxmobiOptions().canInterceptRetry()) {
                NoxLog.logSdk("[AdRequestPolicyManager]work for pid:" + placementId + ",high priority wait for retry,cancel");
                RetryScheduler.getInstance().cancelHighRetry(placementId);
                cancelHighRequests(placementId);
            }
            // Temporary bump: the config reads below run while the count is raised by one, and the
            // decrement further down restores it.
            MediationConfigCache.getInstance().incrementHighImpression(placementId);
            NoxLog.logSdk("[AdRequestPolicyManager]work for pid:" + placementId + ",high 1111111 requestCount:" + MediationConfigCache.getInstance().getHighImpression(placementId));
            needDecreaseHigh = 1;

            if (RetryScheduler.getInstance().isLowRetryWaiting(placementId) && Noxmobi.getInstance().getNoxmobiOptions().canInterceptRetry()) {
                NoxLog.logSdk("[AdRequestPolicyManager]work for pid:" + placementId + "low priority wait for retry,cancel");
                RetryScheduler.getInstance().cancelLowRetry(placementId);
                cancelLowRequests(placementId);
            }
            MediationConfigCache.getInstance().incrementLowImpression(placementId);
            NoxLog.logSdk("[AdRequestPolicyManager]work for pid:" + placementId + ",low 1111111 requestCount:" + MediationConfigCache.getInstance().getLowImpression(placementId));
            needDecreaseLow = 1;
        }

        int highPoolTaskCount = MediationConfigCache.getInstance().getHighConcurrentNum(placementId);
        int highHopeCacheSize = MediationConfigCache.getInstance().getHighCacheSize(placementId);
        int lowPoolTaskCount = MediationConfigCache.getInstance().getLowConcurrentNum(placementId);
        int lowHopeCacheSize = MediationConfigCache.getInstance().getLowCacheSize(placementId);


        // Fresh lists, so a null result from the copy calls turns into an empty list and the
        // dispatch methods' size checks still work.
        List<AdUnitEntity> highPoolAdNetworkList = new ArrayList<>();
        List<AdUnitEntity> lowPoolAdNetworkList = new ArrayList<>();
        List<AdUnitEntity> highList = MediationConfigCache.getInstance().copyHighPoolUnits(placementId);
        if(highList != null && highList.size() > 0){
            highPoolAdNetworkList.addAll(highList);
        }

        List<AdUnitEntity> lowList = MediationConfigCache.getInstance().copyLowPoolUnits(placementId);
        if(lowList != null && lowList.size() > 0){
            lowPoolAdNetworkList.addAll(lowList);
        }

        NoxLog.logSdk("[AdRequestPolicyManager]work for pid:" + placementId + ",high calculate requestCount:" + MediationConfigCache.getInstance().getHighImpression(placementId) + ",concurrent:" + highPoolTaskCount + ",cache:" + highHopeCacheSize);

        NoxLog.logSdk("[AdRequestPolicyManager]work for pid:" + placementId + ",low calculate requestCount:" + MediationConfigCache.getInstance().getLowImpression(placementId) + ",concurrent:" + lowPoolTaskCount + ",cache:" + lowHopeCacheSize);


        // Undoes only the bumps made above; a non-zero flag made no bump, so nothing is
        // decremented.
        if (needDecreaseHigh != 0) {
            MediationConfigCache.getInstance().decrementHighImpression(placementId);
            NoxLog.logSdk("[AdRequestPolicyManager]work for pid:" + placementId + ",high 222222 requestCount:" + MediationConfigCache.getInstance().getHighImpression(placementId));
        }
        if (needDecreaseLow != 0) {
            MediationConfigCache.getInstance().decrementLowImpression(placementId);
            NoxLog.logSdk("[AdRequestPolicyManager]work for pid:" + placementId + ",low 222222 requestCount:" + MediationConfigCache.getInstance().getLowImpression(placementId));
        }

        NoxLog.logSdk("[AdRequestPolicyManager]work for pid:" + placementId + ",high old requestCount:" + MediationConfigCache.getInstance().getHighImpression(placementId) + ",concurrent:" + highPoolTaskCount + ",cache:" + highHopeCacheSize);
        NoxLog.logSdk("[AdRequestPolicyManager]work for pid:" + placementId + ",low old requestCount:" + MediationConfigCache.getInstance().getLowImpression(placementId) + ",concurrent:" + lowPoolTaskCount + ",cache:" + lowHopeCacheSize);


        // Existing cached counts feed both calcRemaining and adjustRequestCounts, so both see the
        // same snapshot.
        int highExistCacheSize = AdRequestExecutor.getInstance().countInHighPool(placementId);
        int lowExistCacheSize = AdRequestExecutor.getInstance().countInLowPool(placementId);
        int highHopeCacheSizeCalc = calcRemaining(highHopeCacheSize, highExistCacheSize);
        int lowHopeCacheSizeCalc = calcRemaining(lowHopeCacheSize, lowExistCacheSize);

        adjustRequestCounts(placementId,
                highPoolTaskCount,
                lowPoolTaskCount,
                highExistCacheSize,
                highHopeCacheSize,
                lowExistCacheSize,
                lowHopeCacheSize,
                executeFlag);
        // Picks up the results that adjustRequestCounts left in the fields.
        highPoolTaskCount = adjustedHighTaskCount;
        lowPoolTaskCount = adjustedLowTaskCount;

        fillTempEntity(adSize, placementId, nativeType, placement);
        NoxLog.logSdk("[AdRequestPolicyManager]work for pid:"+placementId+",ready to load,highConcurrent:"+highPoolTaskCount+"highNeedCacheSize:"+highHopeCacheSizeCalc+",highCachedSize:"+highExistCacheSize+",lowConcurrent:"+lowPoolTaskCount +",lowNeedCacheSize:"+lowHopeCacheSizeCalc+",lowCachedSize:"+lowExistCacheSize);

        // Starts the 2000 ms timeout loop on the first dispatch; later calls return at once.
        scheduleScanOnce();

        // poolType: 0 低优, 1 高优, 2 高优和低优
        if (0 == poolType) {
            // A low-only dispatch receives the low remaining and target sizes with the adjusted
            // low count.
            dispatchLowPriority(executeFlag, adSize, placement, lowHopeCacheSizeCalc, lowHopeCacheSize, lowPoolTaskCount, lowPoolAdNetworkList, nativeType);
        } else if (1 == poolType) {
            dispatchHighPriority(executeFlag, adSize, placement, highHopeCacheSizeCalc, highHopeCacheSize, highPoolTaskCount, highPoolAdNetworkList, nativeType);
        } else if (2 == poolType) {
            // The high pool is dispatched before the low pool. A poolType outside 0 to 2
            // dispatches nothing, even though the state above has already been updated.
            dispatchHighPriority(executeFlag, adSize, placement, highHopeCacheSizeCalc, highHopeCacheSize, highPoolTaskCount, highPoolAdNetworkList, nativeType);
            dispatchLowPriority(executeFlag, adSize, placement, lowHopeCacheSizeCalc, lowHopeCacheSize, lowPoolTaskCount, lowPoolAdNetworkList, nativeType);
        }
    }

    /**
     * Walks timeoutTasks on the main thread. Finished executors are removed; timed-out ones are
     * cancelled, removed and then reported; anything else is only logged. A ConcurrentHashMap
     * holds no null values, so a null from get means the key was removed after the iterator
     * returned it, and that entry is just logged.
     */
    private void scanTimeouts(Map<String, AdRequestExecutor2> requestExecutor2Map) {
        if (requestExecutor2Map == null || requestExecutor2Map.size() == 0) {
            return;
        }

        Iterator<String> iterator = requestExecutor2Map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            AdRequestExecutor2 executor = requestExecutor2Map.get(key);
            if (executor != null) {
                if (executor.isFinished()) {
                    iterator.remove();
                } else if (executor.isTimedOut()) {
                    executor.cancel();
                    String pid = executor.getPlacementId();
                    iterator.remove();
                    // If nothing was stored for this placement, getTempEntity yields a fresh,
                    // empty entity, so listeners must tolerate unset fields.
                    notifyListeners(getTempEntity(pid), executor);
                } else {
                    NoxLog.logSdk("[AdRequestPolicyManager]timeout scan --- no timeout");
                }
            } else {
                NoxLog.logSdk("[AdRequestPolicyManager]timeout scan --- null");
            }

        }

    }


    /**
     * Called from notifyListeners on the main thread, once per registered listener, after the
     * executor has been cancelled and removed from timeoutTasks.
     */
    public interface PolicyListener {
        void onTimeout(AdRequestTempEntity adRequestTempEntity, AdRequestExecutor2 executor2);
    }


}
