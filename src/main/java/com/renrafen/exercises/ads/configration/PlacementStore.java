/*
 * Keeps placements by site key in a lazily created shared instance, and forwards each stored
 * placement to AdPlacementManager for initialization.
 */
package com.renrafen.exercises.ads.configration;

import com.renrafen.exercises.entity.PlacementEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PlacementStore {
    private static PlacementStore instance;
    private Map<String, PlacementEntity> placements = new HashMap<>();

    public static PlacementStore getInstance() {
        if (instance == null) {
            instance = new PlacementStore();
        }
        return instance;
    }

    public PlacementStore() {
        new ArrayList<>();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

            }
        };
    }

    /**
     * Always returns null.
     */
    public String getDefaultKey() {
        String defaultKey = null;
        return defaultKey;
    }

    public String getLabel() {
        String defaultLabel = "";
        return defaultLabel;
    }

    /**
     * The map is updated before AdPlacementManager is initialized. A repeated site key replaces
     * the earlier placement in the map.
     */
    public void putPlacement(String siteKey, PlacementEntity placement) {
        placements.put(siteKey, placement);
        AdPlacementManager.getInstance().initAdPlacementManager(siteKey, placement);
    }
}
