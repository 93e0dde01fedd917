/*
 * Told when a named placement becomes available or unavailable, with the new state passed as a
 * flag.
 */
package com.renrafen.exercises.ads.listener;

public interface OnPlacementAvailableListener {
    void onPlacementAvailableChanged(String placementName, boolean isAvailable);
}
