/*
 * Converts between ClipModel and MediaFileInfo in both directions and returns null for null input.
 * Clip paths and the per-clip start and end lists map straight across. Audio is copied only when
 * present: in one direction that means a non-null path, in the other hasAudio().
 */
package app.recorder.util;

import com.ralrilor.app.common.av.base.MediaFileInfo;

import app.model.ClipModel;

/**
 * SDK 片段模型 ClipModel 与应用层 MediaFileInfo 的互转：
 * 视频路径 = labels，片段起止 = srcSizes / dstSizes，音频 = source(path, start, end, loop, bgm)。
 */
public class MediaConverter {

    public static ClipModel toClipModel(MediaFileInfo info) {
        if (info == null) {
            return null;
        }
        ClipModel.ClipModelBuilder builder = new ClipModel.ClipModelBuilder();
        builder.setPaths(info.getPaths());
        builder.setRanges(info.getSrcSizes(), info.getDstSizes());
        // Audio fields are passed by position: the path, then getWidth and getHeight as the two
        // range values, then isForward and isLoop as the two flags.
        if (info.getPath() != null) {
            builder.setAudio(info.getPath(), info.getWidth(), info.getHeight(), info.isForward(), info.isLoop());
        }
        return builder.build();
    }

    public static MediaFileInfo toMediaFileInfo(ClipModel model) {
        if (model == null) {
            return null;
        }
        MediaFileInfo.Builder builder = new MediaFileInfo.Builder();
        builder.setLabels(model.getPaths());
        builder.setSizes(model.getStarts(), model.getEnds());
        if (model.hasAudio()) {
            builder.setSource(model.getAudioPath(), model.getAudioStart(), model.getAudioEnd(),
                    model.isLoop(), model.isBgm());
        }
        return builder.build();
    }
}
