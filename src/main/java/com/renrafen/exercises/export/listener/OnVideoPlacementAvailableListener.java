/*
 * Reports, for each placement id, whether a video is available for it.
 */
package com.renrafen.exercises.export.listener;

public interface OnVideoPlacementAvailableListener {
    void onVideoPlacementAvailableListener(String placementId, boolean available);
}
