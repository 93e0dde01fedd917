/*
 * Schedules delayed re-requests of ads for each placement in two independent tiers, high and low,
 * which run the same logic on separate maps. On its first call for a placement, handleHighRetry or
 * handleLowRetry reads a retry budget from MediationConfigCache, and each call counts that budget
 * down. Each call posts a re-request through RequestPolicyManager on the main looper after the
 * configured interval and records when it was scheduled. When the budget runs out, it stamps
 * SdkLimitManager and stops. The cancel and clear methods remove the count, so the next failure
 * starts a fresh budget.
 */
package com.renrafen.exercises.mediation;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renrafen.exercises.SdkLimitManager;
import com.renrafen.exercises.crazycache.config.MediationConfigCache;
import com.renrafen.exercises.crazycache.entity.AdRequestTempEntity;
import com.renrafen.exercises.debug.NoxLog;
import com.renrafen.exercises.export.entity.AdSize;

import java.util.HashMap;
import java.util.Map;

/**
 * All state is keyed by placement id. For each tier, the maps hold the remaining count, a waiting
 * flag, the starting budget, the last schedule time and the pending runnable.
 */
public class RetryScheduler {

    private static RetryScheduler instance;
    /**
     * Runs retries on the main thread after their delay.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private Map<String, Integer> highRetryCount = new HashMap<>();
    private Map<String, Boolean> highRetryWaiting = new HashMap<>();
    /**
     * Budget read from config on the first failure. It is not removed when the count is cleared,
     * so getHighRetryRemaining can still compute the round.
     */
    private Map<String, Integer> highRetryInitial = new HashMap<>();
    /**
     * Time in ms when the last retry was scheduled, or 0 once the budget is spent.
     */
    private Map<String, Long> highRetryTime = new HashMap<>();
    private Map<String, Integer> lowRetryCount = new HashMap<>();
    private Map<String, Boolean> lowRetryWaiting = new HashMap<>();
    private Map<String, Integer> lowRetryInitial = new HashMap<>();
    private Map<String, Long> lowRetryTime = new HashMap<>();

    /**
     * Pending runnable for each placement, kept so cancelHighRetry can remove it from the handler.
     */
    private Map<String, Runnable> highRetryTasks = new HashMap<>();
    private Map<String, Runnable> lowRetryTasks = new HashMap<>();

    /**
     * Creates the shared instance the first time it is needed.
     */
    public static RetryScheduler getInstance() {
        if (instance == null) {
            instance = new RetryScheduler();
        }
        return instance;
    }

    /**
     * Uses up one high-tier retry for the request's placement and posts the next one, if any.
     * Example with a configured total of 3: calls one to three leave counts of 3, 2 and 1, and
     * each call posts a retry. The fourth call finds 1, sets the count to 0, stamps
     * SdkLimitManager and posts nothing. Later calls stay in that zero branch until the count is
     * cleared.
     */
    public void handleHighRetry(AdRequestTempEntity request) {
        if (request == null) {
            return;
        }

        String placementId = request.getPlacementId();
        if (TextUtils.isEmpty(placementId)) {
            return;
        }

        // Marked as waiting before the budget check; the exhausted branch clears the flag again.
        highRetryWaiting.put(placementId,true);
        if (highRetryCount.containsKey(placementId)) {
            int count = highRetryCount.get(placementId) != null ? highRetryCount.get(placementId) : 0;
            if (count <= 1) {
                SdkLimitManager.getInstance().setHighRequestTime(placementId);
                highRetryCount.put(placementId, 0);
                highRetryWaiting.put(placementId,false);

            } else {
                highRetryCount.put(placementId, count - 1);
            }
        } else {

            // First failure for this placement: the full budget becomes both the current count and
            // the starting value. A configured total of 0 means no retry at all.
            int totalTime = MediationConfigCache.getInstance().getRetryTime(placementId);

            highRetryCount.put(placementId, totalTime);
            highRetryInitial.put(placementId, totalTime);
        }

        int cur = highRetryCount.get(placementId)!= null?highRetryCount.get(placementId):0;

        // A zero count means no retry, so the time is set to 0 and nothing is posted.
        if (cur == 0) {
            highRetryTime.put(placementId, 0L);
            return;
        }

        NoxLog.logSdk("wait for high retry,retry time:"+highRetryCount.get(placementId)+",isHighRetryWaiting:"+ highRetryWaiting.get(placementId));

        highRetryTime.put(placementId, System.currentTimeMillis());

        // The configured interval is in seconds, so 30 becomes 30000 ms.
        int interval = MediationConfigCache.getInstance().getRetryInterval(placementId) * 1000;
        scheduleHighRetry(request.getAdSize(), placementId, request.getNativeType(), interval);
    }

    public void scheduleHighRetry(AdSize adSize, String placementId, int nativeType, int interval) {

        NoxLog.logSdk("start high retry,placementId:"+placementId+",interval:"+interval);

        if (null == mainHandler) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The runnable clears its waiting flag and its task entry before making the
                // request, so no retry shows as pending while the new request runs.
                highRetryWaiting.put(placementId,false);
                highRetryTasks.remove(placementId);
                // Passes flags 1 and 1; the low tier passes 1 and 0.
                RequestPolicyManager.getInstance().requestAdWithFlags(1,1,adSize,placementId,nativeType);
            }
        };

        highRetryTasks.put(placementId, runnable);
        mainHandler.postDelayed(runnable, interval);
    }

    /**
     * Removes the count first. That alone makes isHighRetryWaiting false and lets the next failure
     * start a new budget. It then removes the pending runnable if one was posted.
     */
    public void cancelHighRetry(String placementId) {
        clearHighRetryCount(placementId);

        if (highRetryTasks.containsKey(placementId)) {
            Runnable runnable = highRetryTasks.get(placementId);
            if (runnable != null) {
                mainHandler.removeCallbacks(runnable);
            }
        }
    }

    /**
     * Low-tier twin of handleHighRetry. It works on the low maps with the same counting, so a
     * total of 3 gives three posted retries, and it stamps SdkLimitManager's low request time.
     */
    public void handleLowRetry(AdRequestTempEntity request) {
        if (request == null) {
            return;
        }

        String placementId = request.getPlacementId();
        if (TextUtils.isEmpty(placementId)) {
            return;
        }

        lowRetryWaiting.put(placementId, true);
        if (lowRetryCount.containsKey(placementId)) {
            int count = lowRetryCount.get(placementId) != null ? lowRetryCount.get(placementId) : 0;
            if (count <= 1) {
                SdkLimitManager.getInstance().setLowRequestTime(placementId);
                lowRetryCount.put(placementId, 0);
                lowRetryWaiting.put(placementId,false);
            } else {
                lowRetryCount.put(placementId, count - 1);
            }
        } else {

            int totalTime = MediationConfigCache.getInstance().getRetryTime(placementId);

            lowRetryCount.put(placementId, totalTime);
            lowRetryInitial.put(placementId, totalTime);
        }

        int cur = lowRetryCount.get(placementId) != null ? lowRetryCount.get(placementId) : 0;

        if (cur == 0) {
            lowRetryTime.put(placementId, 0L);
            return;
        }

        NoxLog.logSdk("wait for low retry,retry time:"+lowRetryCount.get(placementId)+",isLowRetryWaiting:"+ lowRetryWaiting.get(placementId));

        lowRetryTime.put(placementId, System.currentTimeMillis());

        int interval = MediationConfigCache.getInstance().getRetryInterval(placementId) * 1000;
        scheduleLowRetry(request.getAdSize(), placementId, request.getNativeType(), interval);
    }

    /**
     * Low-tier twin of scheduleHighRetry. Its request passes 0 as the second flag.
     */
    public void scheduleLowRetry(AdSize adSize, String placementId, int nativeType, int interval) {
        NoxLog.logSdk("start low retry,placementId:"+placementId+",interval:"+interval);

        if (null == mainHandler) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                lowRetryWaiting.put(placementId,false);
                lowRetryTasks.remove(placementId);

                RequestPolicyManager.getInstance().requestAdWithFlags(1,0,adSize,placementId,nativeType);
            }
        };

        lowRetryTasks.put(placementId, runnable);
        mainHandler.postDelayed(runnable, interval);
    }

    /**
     * Same steps as cancelHighRetry, applied to the low maps.
     */
    public void cancelLowRetry(String placementId) {
        clearLowRetryCount(placementId);
        if (lowRetryTasks.containsKey(placementId)) {
            Runnable runnable = lowRetryTasks.get(placementId);
            if (runnable != null) {
                mainHandler.removeCallbacks(runnable);
            }
        }
    }

    /**
     * Returns total - cur + 1, which is the number of the round in progress, or 0 when either
     * value is missing or zero. With a total of 3, counts of 3, 2 and 1 give 1, 2 and 3.
     */
    public int getHighRetryRemaining(String placementId) {
        int total = 0;
        if (highRetryInitial.containsKey(placementId)) {
            Integer totalTime = highRetryInitial.get(placementId);
            if (null != totalTime) {
                total = totalTime;
            }
        }
        int cur = 0;
        if (highRetryCount.containsKey(placementId)) {
            Integer nowTime = highRetryCount.get(placementId);
            if (nowTime != null) {
                cur = nowTime;
            }
        }
        if (total == 0 || cur == 0) {
            return 0;
        }

        int remainder = total - cur + 1;
        return remainder > 0 ? remainder : 0;
    }

    /**
     * Returns the last scheduling time in ms, 0 after the budget ran out, or -1 if this tier was
     * never handled for the placement.
     */
    public long getHighRetryTime(String placementId) {
        if (highRetryTime.containsKey(placementId)) {
            Long time = highRetryTime.get(placementId);
            if (time != null) {
                return time;
            }
        }

        return -1;
    }

    /**
     * Same calculation as getHighRetryRemaining, using the low maps.
     */
    public int getLowRetryRemaining(String placementId) {
        int total = 0;
        if (lowRetryInitial.containsKey(placementId)) {
            Integer totalTime = lowRetryInitial.get(placementId);
            if (null != totalTime) {
                total = totalTime;
            }
        }
        int cur = 0;
        if (lowRetryCount.containsKey(placementId)) {
            Integer nowTime = lowRetryCount.get(placementId);
            if (nowTime != null) {
                cur = nowTime;
            }
        }
        if (total == 0 || cur == 0) {
            return 0;
        }

        int remainder = total - cur + 1;
        return remainder > 0 ? remainder : 0;
    }

    /**
     * Low-tier version: returns -1 when no time was ever recorded.
     */
    public long getLowRetryTime(String placementId) {
        if (lowRetryTime.containsKey(placementId)) {
            Long time = lowRetryTime.get(placementId);
            if (time != null) {
                return time;
            }
        }

        return -1;
    }

    /**
     * True when the count is non-zero and the waiting flag is set. handleHighRetry sets up this
     * state just before posting, and the runnable undoes it when it runs.
     */
    public boolean isHighRetryWaiting(String placementId) {
        Integer initCount = highRetryCount.get(placementId);
        Boolean isWaiting = highRetryWaiting.get(placementId);

        return initCount != null && initCount != 0 && isWaiting != null && isWaiting;
    }

    public boolean isLowRetryWaiting(String placementId) {
        Integer initCount = lowRetryCount.get(placementId);
        Boolean isWaiting = lowRetryWaiting.get(placementId);

        return initCount != null && initCount != 0 && isWaiting != null && isWaiting;
    }

    /**
     * Removes only the count. The starting budget, time and waiting flag stay, and a pending
     * runnable is not cancelled.
     */
    public void clearHighRetryCount(String placementId) {
        highRetryCount.remove(placementId);
    }

    public void clearLowRetryCount(String placementId) {
        lowRetryCount.remove(placementId);
    }
}
