/*
 * Describes the input to TTVEEditor.init: one or more video paths with optional start and end
 * arrays, and optionally one audio file with its own range, a loop flag and a bgm flag. init
 * chooses how to load from hasAudio and isBgm. Fields are set only through ClipModelBuilder, which
 * fills one instance that build returns directly, so later builder calls still change it.
 */
package app.model;

import java.io.Serializable;
import java.util.Arrays;

public class ClipModel implements Serializable {
    /**
     * Null until setPath or setPaths is called; init returns -1 when
     * EncodeSettingsBuilder.isArrayEmpty reports this array empty.
     */
    private String[] paths = null;
    /**
     * starts and ends may be null or shorter than paths; init then skips a missing start and takes
     * a missing or non-positive end from the file's duration.
     */
    private int[] starts;
    private int[] ends;
    private boolean hasAudio = false;

    private String audioPath;
    private int audioStart;
    private int audioEnd;
    private boolean loop;
    private boolean bgm;

    public String getAudioPath() {
        return audioPath;
    }

    public int getAudioStart() {
        return audioStart;
    }

    public int getAudioEnd() {
        return audioEnd;
    }

    public boolean isLoop() {
        return loop;
    }

    public boolean isBgm() {
        return bgm;
    }

    public boolean hasAudio() {
        return hasAudio;
    }

    public int[] getEnds() {
        return ends;
    }

    public String[] getPaths() {
        return paths;
    }

    public int[] getStarts() {
        return starts;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("video[path:%s start:%s end:%s]", Arrays.toString(paths), Arrays.toString(starts), Arrays.toString(ends)));
        if (hasAudio)
            sb.append(String.format(" audio[apath:%s astart:%d aend:%d isloop:%b isBGM:%b]", audioPath, audioStart, audioEnd, loop, bgm));
        return sb.toString();
    }

    public static class ClipModelBuilder {
        private ClipModel model = new ClipModel();

        public ClipModel build() {
            return model;
        }

        public ClipModelBuilder setPath(String path) {
            model.paths = new String[] { path };
            return this;
        }

        public ClipModelBuilder setPaths(String[] paths) {
            model.paths = paths;
            return this;
        }

        public ClipModelBuilder setRanges(int[] starts, int[] ends) {
            model.starts = starts;
            model.ends = ends;
            return this;
        }

        /**
         * Only setAudio turns hasAudio on, and nothing turns it off again.
         */
        public ClipModelBuilder setAudio(String apath, int astart, int aend, boolean isLoop, boolean isBGM) {
            model.hasAudio = true;
            model.audioPath = apath;
            model.audioStart = astart;
            model.audioEnd = aend;
            model.loop = isLoop;
            model.bgm = isBGM;
            return this;
        }
    }
}
