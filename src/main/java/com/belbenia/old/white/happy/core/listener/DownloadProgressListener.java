package com.belbenia.old.white.happy.core.listener;

import androidx.annotation.NonNull;

import com.ralrilor.app.common.download.DownloadTask;
import com.ralrilor.app.common.download.SpeedCalculator;
import com.ralrilor.app.common.download.core.breakpoint.BlockInfo;
import com.ralrilor.app.common.download.core.listener.DownloadSpeedListener;

import java.util.List;
import java.util.Map;

public class DownloadProgressListener extends DownloadSpeedListener {

    @Override
    public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {

    }

    @Override
    public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

    }

    @Override
    public void taskStart(@NonNull DownloadTask task) {

    }

    @Override
    public void blockProgress(@NonNull DownloadTask task, int blockIndex, long currentBlockOffset, @NonNull SpeedCalculator blockSpeed) {

    }

    @Override
    public void blockEnd(@NonNull DownloadTask task, int blockIndex, BlockInfo info, @NonNull SpeedCalculator blockSpeed) {

    }

}
