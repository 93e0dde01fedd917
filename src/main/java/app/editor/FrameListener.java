/*
 * Receives a frame's bytes, timestamp and size through TTVEEditor's handler.
 */
package app.editor;

public interface FrameListener {
    void onFrame(byte[] bytes, int pts, int width, int height);
}
