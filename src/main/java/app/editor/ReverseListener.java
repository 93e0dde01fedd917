/*
 * Reports per-clip reverse progress and result, called from TTVEEditor's handler.
 */
package app.editor;

public interface ReverseListener {
    void onReverseDone(int ret, int clipIndex);
    void onReverseProgress(int clipIndex, double progress);
}
