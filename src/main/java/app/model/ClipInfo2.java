/*
 * Serializable record of one audio clip: a path fixed at construction plus start, end and loop,
 * defaulting to 0, 0 and false. TTVEEditor.init fills one for a background-music load and stores
 * it in EditTimeline under the track index.
 */
package app.model;

import java.io.Serializable;

public class ClipInfo2 implements Serializable {
    private String path;
    private int start = 0;
    private int end = 0;
    private boolean loop = false;

    public ClipInfo2(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setTrackIndex(int idx) {
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
