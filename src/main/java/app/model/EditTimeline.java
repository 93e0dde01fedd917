/*
 * Serializable record of what TTVEEditor.init loaded: parallel lists of MediaSource and ClipRange,
 * appended together by addSource so index i in one matches index i in the other, plus a map from
 * audio track index to ClipInfo2. clear empties all three, and putClipInfo replaces any entry
 * already under the same index.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditTimeline implements Serializable {
    private List<ClipRange> ranges = new ArrayList<>();
    private List<MediaSource> sources = new ArrayList<>();
    private Map<Integer, ClipInfo2> clipInfos = new HashMap<>();

    public void clear() {
        ranges.clear();
        sources.clear();
        if (clipInfos != null) {
            clipInfos.clear();
        }
    }

    public void addSource(MediaSource source, ClipRange range) {
        sources.add(source);
        ranges.add(range);
    }

    public void putClipInfo(int trackIndex, ClipInfo2 clipInfo) {
        if (clipInfos != null) {
            clipInfos.put(trackIndex, clipInfo);
        }
    }

    public void setSpeed(float speed) {
    }
}
