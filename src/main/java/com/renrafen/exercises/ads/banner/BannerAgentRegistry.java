/*
 * Process-wide registry keyed by placement id that holds the latest BannerAgent for each placement
 * and its pending refresh. scheduleRefresh reads the refresh interval from AdPlacementManager,
 * where -1 means no refresh, and posts a runnable on a main-looper Handler that looks up the agent
 * and calls load(). cancelRefresh removes the runnable that was posted. BannerContext registers
 * agents, and BannerAgent.load() calls both refresh methods.
 */
package com.renrafen.exercises.ads.banner;

import android.os.Handler;
import android.os.Looper;

import com.renrafen.exercises.ads.configration.AdPlacementManager;

import java.util.HashMap;
import java.util.Map;

public class BannerAgentRegistry {

    /**
     * Created lazily on the first getInstance() call.
     */
    public static BannerAgentRegistry instance;

    private Map<String, BannerAgent> agents;

    private Map<String, Handler> handlers;

    private Map<String, Runnable> runnables;

    /**
     * All three maps are keyed by placement id.
     */
    public BannerAgentRegistry() {
        agents=new HashMap<String, BannerAgent>();
        handlers=new HashMap<String, Handler>();
        runnables=new HashMap<String, Runnable>();
    }

    public static BannerAgentRegistry getInstance() {
        if (instance == null) {
            instance = new BannerAgentRegistry();
        }
        return instance;
    }

    /**
     * Acts only when both a handler and a runnable are recorded, and removes both entries, so the
     * next schedule creates a new Handler.
     */
    public synchronized void cancelRefresh(final String placementId) {
        Runnable runnable=runnables.get(placementId);
        Handler handler=handlers.get(placementId);
        if(handler!=null&&runnable!=null){
            handler.removeCallbacks(runnable);
            runnables.remove(placementId);
            handlers.remove(placementId);
        }
    }

    /**
     * Replaces any earlier agent stored under the same id.
     */
    public void putAgent(String unitId,BannerAgent agent) {
        agents.put(unitId,agent);
    }

    public BannerAgent getAgent(String unitId){
        if(agents.containsKey(unitId)){
            return agents.get(unitId);
        }
        return null;
    }

    /**
     * The Handler is bound to the main looper, so the refreshed load() runs on the UI thread. For
     * example, an interval of 30 posts the runnable 30000 ms later; the 1000L makes the
     * multiplication use long arithmetic.
     */
    public synchronized void scheduleRefresh(final String placementId) {
        int  secondes = AdPlacementManager.getInstance().getBannerRefreshFrequency(placementId);
        if(secondes==-1){
            return;
        }

        if(handlers.get(placementId)==null){
            Handler handler=new Handler(Looper.getMainLooper());
            handlers.put(placementId,handler);
        }

        Runnable runnable=new Runnable() {
            @Override
            public void run() {
                BannerAgent agent = getAgent(placementId);
                agent.load();
            }
        };
        runnables.put(placementId,runnable);
        handlers.get(placementId).postDelayed(runnable,secondes * 1000L);
    }
}
