/*
 * Receives general editor events forwarded by TTVEEditor.setCommonCallback.
 */
package app.model;

public interface CommonCallback {
    void onCallback(int errorCode, int trackIndex, float progress, String message);
}
