package com.belbenia.old.white.happy.media.gif;

/**
 * 视频转 GIF 的结果
 */
public interface GifConvertListener {
    void onSuccess();

    /**
     * Called when the video or output path is missing, or when the reverse step or the GIF encode
     * reports failure.
     */
    void onFailure();
}
