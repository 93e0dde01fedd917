/*
 * Finds and caches ad network adapters and the ad units set up for each placement.
 * getAvailableAdapter loads an adapter class by reflection the first time a name is asked for and
 * keeps it in the adapters list. It also pushes the current test-mode flag to the adapter on every
 * lookup. getSupportAdUnit remembers each placement's non-empty unit list, so later lookups can
 * fall back to it. The availability checks look only at adapters that are already loaded, so they
 * return false until getAvailableAdapter has succeeded at least once.
 */
package com.renrafen.exercises.ads.configration;

import com.renrafen.exercises.Noxmobi;
import com.renrafen.exercises.ads.MainContext;
import com.renrafen.exercises.ads.mediation.AbstractAdapter;
import com.renrafen.exercises.core.proxy.ContextProxy;
import com.renrafen.exercises.entity.AdUnitEntity;
import com.renrafen.exercises.entity.PlacementEntity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdUnitManager {

    /**
     * Adapters created so far. Only non-null results of setupAdapter are added, and nothing here
     * removes entries.
     */
    private List<AbstractAdapter> adapters = new ArrayList<>();
    /**
     * Last non-empty ad unit list seen for each site key, returned when the placement later has no
     * units or is gone.
     */
    private Map<String, List<AdUnitEntity>> adNetworks = new HashMap<>();
    /**
     * Assigned by getInstance on its first call.
     */
    public static AdUnitManager instance;

    /**
     * if the adapter has existed , then it will return the adapter , otherwise
     * it will return null
     */
    private AbstractAdapter getExistAdapter(String adapterName) {
        AbstractAdapter adapater = null;
        if (adapters != null) {
            for (AbstractAdapter adapter : adapters) {
                // The match is exact and case-sensitive, and the first adapter with that name
                // wins. A null adapterName never matches, because equals(null) is false.
                if (adapter != null && adapter.getAdapterName() != null && adapter.getAdapterName().equals(adapterName)) {
                    adapater = adapter;
                    break;
                }
            }
        }
        return adapater;
    }

    public static AdUnitManager getInstance() {
        if (instance == null) {
            instance = new AdUnitManager();
        }
        return instance;
    }

    /**
     * find the adapter in package com.renrafen.exercises.ads.adapters.[adapterName in lower case],
     * the class name is [adapterName]Adapter
     *
     * @return adapter instance
     */
    public AbstractAdapter getAvailableAdapter(String adapterName) {
        AbstractAdapter adapter = getExistAdapter(adapterName);
        if (adapter == null) {
            try {
                // For a name such as "Foo" this resolves
                // com.renrafen.exercises.ads.adapters.foo.FooAdapter. A null name throws here, the
                // catch below handles it, and the method returns null.
                Class<?> adapterClass = Class.forName("com.renrafen.exercises.ads.adapters." + adapterName.toLowerCase() + "." + adapterName + "Adapter");
                Method setupAdapter = adapterClass.getMethod("setupAdapter", String.class);
                // The factory's result is cast to AbstractAdapter. Any failure in finding the
                // class or method, invoking it, or casting is caught below and leaves adapter
                // null.
                adapter = (AbstractAdapter) setupAdapter.invoke(adapterClass, adapterName);
                if (adapter != null) {
                    adapters.add(adapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs for cached and newly created adapters alike, so each lookup reapplies the current
        // test mode. It is skipped when there is no default context.
        if (adapter != null) {
            MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();
            if (mainContext != null) {
                adapter.setDebugMode(mainContext.getContext(), null, Noxmobi.getInstance().getNoxmobiOptions().isTestMode());
            }
        }
        return adapter;
    }

    /**
     * check supported third part adapter by site key
     */
    public List<AdUnitEntity> getSupportAdUnit(String siteKey) {
        // Example: if the placement has two units, they are stored and returned. If the placement
        // later has none, or is missing, those two stored units are returned. If nothing was ever
        // stored, the result is null.
        PlacementEntity placement = AdPlacementManager.getInstance().getPlacement(siteKey);
        if (placement != null) {
            List<AdUnitEntity> adNetWorks = placement.getAdNetWorkUnits();
            if (adNetWorks != null && adNetWorks.size() != 0) {
                adNetworks.put(siteKey, adNetWorks);
            } else if (!adNetworks.containsKey(siteKey)) {
                return null;
            }
        } else if (!adNetworks.containsKey(siteKey)) {
            return null;
        }
        List<AdUnitEntity> adNetWorks = adNetworks.get(siteKey);
        return adNetWorks;
    }

    /**
     * check out wether there is banner ads available(adapter level)
     */
    public boolean isBannerAvailable() {
        // Returns true without asking any adapter.
        return true;
    }

    /**
     * check out wether there is interstitial ads available(adapter level)
     */
    public boolean isInterstitialAvailable(String siteKey) {
        boolean available = false;

        if (adapters != null) {
            for (AbstractAdapter adapter : adapters) {
                // Returns true as soon as one loaded adapter reports an interstitial for siteKey.
                // With no adapters loaded, the result is false.
                if (adapter.isAdapterInterstitialAvailable(siteKey)) {
                    available = true;
                    break;
                }
            }
        }
        return available;
    }

    /**
     * check out wether there is rewarded video ads available(adapter level)
     */
    public boolean isRewardedVideoAvailable(String siteKey) {
        boolean available = false;
        if (adapters != null)
            for (AbstractAdapter adapter : adapters) {
                // Same rule as the interstitial check, applied to rewarded video.
                if (adapter.isAdapterRewardedVideoAvailable(siteKey)) {
                    available = true;
                    break;
                }
            }
        return available;
    }
}
