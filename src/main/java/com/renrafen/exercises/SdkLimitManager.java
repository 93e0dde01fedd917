/*
 * Enforces ad-click limits and paces ad requests for the SDK. Click counts are kept per session id
 * (the persisted user id) in a static map and mirrored to shared preferences. They reset when the
 * last limit check was before today, and checkLimit compares them with the configured click limit.
 * postRequest paces requests per placement in two lanes, high and low. Each lane either starts at
 * once or posts a delayed task on a main-looper Handler, and waitingRequests holds the pending
 * task so further posts for that lane are dropped until it runs. All maps are static and shared by
 * every instance. Nothing is persisted until setContext has supplied a context; until then, counts
 * and times live only in memory.
 */
package com.renrafen.exercises;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renrafen.exercises.core.TimeUtils;
import com.renrafen.exercises.crazycache.config.MediationConfigCache;
import com.renrafen.exercises.crazycache.entity.AdRequestTempEntity;
import com.renrafen.exercises.debug.NoxLog;
import com.renrafen.exercises.mediation.RequestPolicyManager;
import com.renrafen.exercises.setting.SdkConfig;
import com.renrafen.exercises.utils.DeviceUtils;
import com.renrafen.exercises.ads.adapters.admob.SPHelper;
import com.renrafen.exercises.utils.SessionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdkLimitManager {
    private static final String HIGH_PRIORITY = "high";
    private static final String LOW_PRIORITY = "low";

    public static SdkLimitManager instance;
    // 保存每个会话的点击次数
    private static Map<String,Integer> clickCounts = new HashMap<>();
    /**
     * Static, although set through the instance method setContext. While null, every preference
     * read and write in this class is skipped.
     */
    private static Context appContext;
    /**
     * Filled once by getSessionId and never cleared, so the id stays fixed for the life of the
     * process.
     */
    private static String sessionId;
    /**
     * In-memory copy of the last limit-check time per session id, backed by the "last_limit_time"
     * preference prefix.
     */
    public static Map<String, Long> lastLimitTimes = new HashMap<>();
    /**
     * Guards the read-increment-write sequence in recordClick.
     */
    private static final Object clickLock = new Object();




    /**
     * Keyed by placement id plus "high" or "low". An entry means that lane has a request scheduled
     * or running; startHighRequest and startLowRequest remove it.
     */
    private static Map<String,Runnable> waitingRequests = new HashMap<>(); // 等待请求队列
    /**
     * The high and low lanes have separate locks, so each checks and claims its own waiting slot
     * independently.
     */
    private static final Object highLock = new Object();// 请求锁
    private static final Object lowLock = new Object();// 请求锁
    // 保存每个广告位的最近请求时间
    private static Map<String,Long> highRequestTimes = new HashMap<String,Long>(); // highPid1 时间 highPid2 时间
    /**
     * Epoch-millisecond times written by setLowRequestTime (setHighRequestTime fills the high
     * map). A placement with no entry reads as 0, which makes postRequest start that lane at once.
     */
    private static Map<String,Long> lowRequestTimes = new HashMap<String,Long>();// lowPid1 时间 lowPid2 时间
    /**
     * Bound to the main looper, so delayed request tasks run on the main thread.
     */
    private Handler handler;


    public SdkLimitManager(){
        handler = new Handler(Looper.getMainLooper());
    }
    /**
     * Created lazily on the first call, with no locking.
     */
    public static SdkLimitManager getInstance() {
        if (instance == null) {
            instance = new SdkLimitManager();
        }
        return instance;
    }
    /**
     * Returns the current session's count: the in-memory value if present, otherwise the stored
     * preference value, which is cached only when above zero. Any exception yields 0.
     */
    public int getClickCount() {
        int clickCount = 0;
        try {
            String session = getSessionId();
            if(clickCounts.containsKey(session)) {
                Object obj = clickCounts.get(session);
                if(obj != null) {
                    clickCount = (int) obj;
                }
            } else {
                int storedCount = loadClickCount(session);
                if (storedCount > 0){
                    clickCounts.put(session, storedCount);
                    clickCount = storedCount;
                }
            }

        } catch (Exception ignored) {
        }
        return clickCount;
    }

    public void setContext(Context context) {
        this.appContext = context;
    }

    // 取消该广告位等待中的请求
    public void cancelWaitingRequest(String placementId) {
        NoxLog.logSdk("[SDKLimitManager]cancelWaitingRequest ----pid:"+placementId);
        // The task removed here is the same instance postRequest stored and posted, so
        // removeCallbacks stops it if it has not yet run. Dropping the entry frees the lane for
        // the next postRequest.
        if(waitingRequests.containsKey(placementId+HIGH_PRIORITY)) {
            HighRequestTask task = (HighRequestTask) waitingRequests.get(placementId+ HIGH_PRIORITY);
            if(task != null){
                handler.removeCallbacks(task);
            }
            NoxLog.logSdk("[SDKLimitManager]cancelWaitingRequest high cancel----pid:"+placementId);
            waitingRequests.remove(placementId+HIGH_PRIORITY);
        }
        if(waitingRequests.containsKey(placementId+LOW_PRIORITY)) {
            LowRequestTask task = (LowRequestTask) waitingRequests.get(placementId+ LOW_PRIORITY);
            if(task != null){
                handler.removeCallbacks(task);
            }
            NoxLog.logSdk("[SDKLimitManager]cancelWaitingRequest low cancel----pid:"+placementId);
            waitingRequests.remove(placementId+LOW_PRIORITY);
        }
    }

    /**
     * The key suffix is whatever id is passed; within this class it is the session id. Without a
     * context nothing is written.
     */
    public void saveClickCount(String placementId, int count) {
        if(appContext != null) {
            SPHelper.saveInt(appContext, "click_limit_times" + placementId, count);
        }
    }

    /**
     * Always updates the memory map; the preference is written only when a context is set.
     */
    public void saveLastLimitTime(String placementId, long time) {
        lastLimitTimes.put(placementId, time);

        if(appContext != null) {
            SPHelper.saveLong(appContext, "last_limit_time" + placementId, time);
        }
    }
    /**
     * Returns true when the click limit has been reached for a configured ad source. A limit of 0
     * disables the check, and sources missing from the config list (or a null list) never hit the
     * limit. For a listed source, a last-check time before today resets the stored and cached
     * count to 0, then the check time is set to now and the result is limit <= count. For example,
     * with a limit of 3 and 3 clicks recorded today it returns true; on the next day the count
     * starts from 0 again.
     */
    public boolean checkLimit(String sourceId, String adSource) {
        int clickLimit = MediationConfigCache.getInstance().getClickLimit();
        if(clickLimit == 0) return false;
        String session = getSessionId();
        List<String> optimizationSources = MediationConfigCache.getInstance().getAdSourceList();
        if (optimizationSources != null && optimizationSources.contains(adSource)) {
            long lastTime = getLastLimitTime(session);
            if(TimeUtils.isBeforeToday(lastTime)){
                saveClickCount(session, 0);
                clickCounts.put(session,0);
            }
            saveLastLimitTime(session, System.currentTimeMillis());

            if (clickLimit <= getClickCount()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 when there is no context or no stored value.
     */
    public int loadClickCount(String placementId) {
        if(appContext != null) {
            return SPHelper.getInt(appContext, "click_limit_times" + placementId, 0);
        }

        return 0;
    }


    /**
     * Returns the cached id. On the first call it reads the user-id preference that
     * AdsSdkImpl.initUserId writes, creates and saves a UUID if that is empty, and publishes the
     * id to SessionUtils. Without a context it uses a random UUID that is not saved but stays
     * cached for the process.
     */
    public String getSessionId() {
        if(!TextUtils.isEmpty(sessionId)) return sessionId;

        String session;
        if(appContext != null) {
            String old = SPHelper.getString(appContext, SdkConfig.userIdKey, "");
            if (TextUtils.isEmpty(old)) {
                old = DeviceUtils.generateUuid();
                SPHelper.saveString(appContext, SdkConfig.userIdKey, old);
            }

            session = old;
            SessionUtils.setUserId(session);
        } else {
            session = DeviceUtils.generateUuid();
        }

        sessionId = session;

        return sessionId;
    }
    // 每次点击后调用该方法来记录点击事件
    public void recordClick(String placementId,String adSource) {
        // Empty ids are ignored. Unlike checkLimit, a null source list counts clicks from every
        // source; otherwise only listed sources are counted.
        if(TextUtils.isEmpty(placementId) || TextUtils.isEmpty(adSource)) return;
        List<String> optimizationSources = MediationConfigCache.getInstance().getAdSourceList();
        if (optimizationSources == null || optimizationSources.contains(adSource)) {
            synchronized (clickLock) {
                // Starts from the session's cached count, or 0 if none is cached. For example, a
                // cached 2 becomes 3 and is stored in both memory and preferences.
                int clickCount = 0;
                String session = getSessionId();
                try {
                    if (clickCounts.containsKey(session)) {
                        Object obj = clickCounts.get(session);
                        if (obj != null) {
                            clickCount = (int) obj;
                        }
                    }
                } catch (Exception ignored) {
                }

                clickCount += 1;
                clickCounts.put(session, clickCount);
                saveClickCount(session, clickCount);
            }
        }
    }

    /**
     * Returns 0 when nothing is recorded or the value cannot be read.
     */
    public long getHighRequestTime(String placementId){
        long result = 0;
        if(highRequestTimes.containsKey(placementId)){
            try {
                Object o = highRequestTimes.get(placementId);
                if(o != null) {
                    result = (long) o;
                }
            } catch (Exception ignored){

            }
        }
        return result;
    }

    /**
     * An empty id gives 0. A positive in-memory time is returned first; a missing or zero value
     * falls back to the stored "last_limit_time" preference, or to 0 without a context.
     */
    public long getLastLimitTime(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return 0;
        }
        long time = 0;
        if(lastLimitTimes.containsKey(placementId)){
            try {
                Object o = lastLimitTimes.get(placementId);
                if(o != null){
                    time = (long)o;
                }
            }catch (Exception ignored){

            }
        }
        if (time > 0) {
            return time;
        }

        if(appContext != null) {
            time = SPHelper.getLong(appContext, "last_limit_time" + placementId, 0);
        }
        return time;
    }
    public long getLowRequestTime(String placementId){
        long result = 0;
        if(lowRequestTimes.containsKey(placementId)){
            try {
                Object o = lowRequestTimes.get(placementId);
                if(o != null){
                    result = (long)o;
                }
            }catch (Exception ignored){

            }
        }
        return result;
    }

    /**
     * Per-placement interval from MediationConfigCache. postRequest multiplies it by 1000, so the
     * value is in seconds.
     */
    public int getRequestDelay(String placementId){
        int delay = MediationConfigCache.getInstance().getRequestInterval(placementId);
        return delay;
    }

    public boolean hasRequestDelay(String placementId){
        return getRequestDelay(placementId) > 0;
    }

    // 该方法用于向等待请求队列中添加一个广告请求
    public void postRequest(String placementId) {
        if(handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        // Missing times read as 0. The interval then equals the current epoch time, which exceeds
        // any realistic delay, so the lane starts at once.
        long highLastRequestTime = getHighRequestTime(placementId);
        long lowLastRequestTime = getLowRequestTime(placementId);
        long highTimeInterval = System.currentTimeMillis() - highLastRequestTime;
        long lowTimeInterval = System.currentTimeMillis() - lowLastRequestTime;
        int requestDelayTime = getRequestDelay(placementId);
        int requestDelay = requestDelayTime;
        NoxLog.logSdk("[SDKLimitManager]highLastRequestTime:"+highLastRequestTime+",lowLastRequestTime:"+lowLastRequestTime+",requestDelayTime:"+requestDelayTime);
        // 创建一个HighRequestTask任务
        HighRequestTask highTask = new HighRequestTask(placementId);
        boolean highWaitingQueue = false;
        // Check-and-claim under the lane lock: the first post stores its task, and later posts
        // made while it waits only log.
        synchronized (highLock) {
            if (waitingRequests.containsKey(placementId + HIGH_PRIORITY)) {
                highWaitingQueue = true;
                NoxLog.logSdk("[SDKLimitManager]postToWaitingRequest is waiting");
            } else{
                waitingRequests.put(placementId + HIGH_PRIORITY, highTask);
            }
        }
        if(!highWaitingQueue) {
            // Example: with a 5 s delay and the last high request 2000 ms ago, 2000 < 5000, so the
            // task is posted to run in 5000 - 2000 = 3000 ms. If the last request was 6000 ms ago,
            // it starts now. With a delay of 0, the lane starts at once.
            if ((highTimeInterval) < (long) (requestDelay * 1000)) {
                long time = (long) (requestDelay * 1000) - (highTimeInterval);
                NoxLog.logSdk("[SDKLimitManager]high ready to post : " + time);
                // 延迟执行实际请求
                handler.postDelayed(highTask, time);
            } else {
                // The direct start runs on the calling thread and, by removing the entry when it
                // finishes, frees the slot claimed just above.
                NoxLog.logSdk("[SDKLimitManager]high ready to load");
                // 直接执行请求
                startHighRequest(placementId);
            }
        }
        // 创建一个LowRequestTask任务
        LowRequestTask lowTask = new LowRequestTask(placementId);
        boolean lowWaitingQueue = false;
        // The low lane mirrors the high lane with its own lock and key suffix. Both lanes use the
        // same delay but track separate last-request times.
        synchronized (lowLock) {
            if (waitingRequests.containsKey(placementId + LOW_PRIORITY)) {
                lowWaitingQueue = true;
                NoxLog.logSdk("[SDKLimitManager]postToWaitingRequest is waiting");
            } else {
                waitingRequests.put(placementId + LOW_PRIORITY, lowTask);
            }
        }
        if(!lowWaitingQueue) {
            if ((lowTimeInterval) < (long) (requestDelay * 1000)) {
                long time2 = (long) (requestDelay * 1000) - (lowTimeInterval);
                NoxLog.logSdk("[SDKLimitManager]low ready to post : " + time2);
                // 延迟执行实际请求
                handler.postDelayed(lowTask, time2);
            } else {
                NoxLog.logSdk("[SDKLimitManager]low ready to load");
                // 直接执行请求
                startLowRequest(placementId);
            }
        }
    }


    /**
     * Stamps now as the placement's last high-lane request, which postRequest measures its
     * interval from.
     */
    public void setHighRequestTime(String placementId){
        highRequestTimes.put(placementId, System.currentTimeMillis()) ;
    }
    public void setLowRequestTime(String placementId){
        lowRequestTimes.put(placementId, System.currentTimeMillis()) ;
    }
    // 该方法用于实际执行广告请求
    public void startHighRequest(String placementId) {
        // Sends the request using the parameters saved for this placement, with 1 as the second
        // flag (startLowRequest passes 0). If no parameters are saved, nothing is sent, but the
        // waiting entry is still cleared so the next postRequest can schedule again.
        NoxLog.logSdk("[SDKLimitManager]start ad high request");
        AdRequestTempEntity adRequestTempEntity = RequestPolicyManager.getInstance().getTempEntity(placementId);
        if(adRequestTempEntity != null) {
            RequestPolicyManager.getInstance().requestAdWithFlags(0, 1, adRequestTempEntity.getAdSize(), placementId, adRequestTempEntity.getNativeType());
        }
        waitingRequests.remove(placementId + HIGH_PRIORITY);
    }
    /**
     * Low-lane counterpart of startHighRequest: passes 0 as the second flag and clears the low
     * waiting entry.
     */
    public void startLowRequest(String placementId) {
        NoxLog.logSdk("[SDKLimitManager]start ad low request");
        AdRequestTempEntity adRequestTempEntity = RequestPolicyManager.getInstance().getTempEntity(placementId);
        if(adRequestTempEntity != null) {
            RequestPolicyManager.getInstance().requestAdWithFlags(0, 0, adRequestTempEntity.getAdSize(), placementId, adRequestTempEntity.getNativeType());
        }
        waitingRequests.remove(placementId + LOW_PRIORITY);
    }

    /**
     * Posted to the main-looper handler by postRequest. The posted instance is the one stored in
     * waitingRequests, which lets cancelWaitingRequest remove it.
     */
    public class HighRequestTask implements Runnable {
        private String placementId;

        public HighRequestTask(String placementId) {
            this.placementId = placementId;
        }

        @Override
        public void run() {
            startHighRequest(placementId);
        }
    }

    /**
     * Low-lane task, stored and cancelled the same way as HighRequestTask.
     */
    public class LowRequestTask implements Runnable {
        private String placementId;

        public LowRequestTask(String placementId) {
            this.placementId = placementId;
        }

        @Override
        public void run() {
            startLowRequest(placementId);
        }
    }
}
