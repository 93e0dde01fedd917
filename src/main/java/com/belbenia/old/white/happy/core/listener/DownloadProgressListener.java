/*
 * Shortcut base for okdownload's speed-aware listener: connection, task-start and per-block
 * callbacks get empty bodies, so a subclass only supplies whatever the base class still declares
 * abstract.
 */
package com.belbenia.old.white.happy.core.listener;

import androidx.annotation.NonNull;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;

import java.util.List;
import java.util.Map;

public abstract class DownloadProgressListener extends DownloadListener4WithSpeed {

    @Override
    public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {

    }

    @Override
    public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

    }

    @Override
    public void taskStart(@NonNull DownloadTask task) {

    }

    /**
     * Per-block progress and speed are dropped here; a subclass that needs them must override
     * this.
     */
    @Override
    public void progressBlock(@NonNull DownloadTask task, int blockIndex, long currentBlockOffset, @NonNull SpeedCalculator blockSpeed) {

    }

    @Override
    public void blockEnd(@NonNull DownloadTask task, int blockIndex, BlockInfo info, @NonNull SpeedCalculator blockSpeed) {

    }

}
