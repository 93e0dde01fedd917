package com.belbenia.old.white.happy.core.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrilor.app.common.download.DownloadListener;
import com.ralrilor.app.common.download.DownloadTask;
import com.ralrilor.app.common.download.core.breakpoint.BreakpointInfo;
import com.ralrilor.app.common.download.core.cause.EndCause;
import com.ralrilor.app.common.download.core.cause.ResumeFailedCause;

import java.util.List;
import java.util.Map;

public class DownloadCallback implements DownloadListener {
    @Override
    public void downloadFromBreakpoint(@NonNull DownloadTask task, @NonNull BreakpointInfo info) {

    }

    @Override
    public void downloadFromBeginning(@NonNull DownloadTask task, @NonNull BreakpointInfo resumableInfo, @NonNull ResumeFailedCause cause) {

    }

    @Override
    public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {

    }

    @Override
    public void fetchProgress(@NonNull DownloadTask task, int blockIndex, long increaseBytes) {

    }

    @Override
    public void connectTrialEnd(@NonNull DownloadTask task, int statusCode, @NonNull Map<String, List<String>> responseHeaderFields) {

    }

    @Override
    public void fetchStart(@NonNull DownloadTask task, int blockIndex, long contentLength) {

    }

    @Override
    public void fetchEnd(@NonNull DownloadTask task, int blockIndex, long currentOffset) {

    }

    @Override
    public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

    }

    @Override
    public void connectTrialStart(@NonNull DownloadTask task, @NonNull Map<String, List<String>> responseHeaderFields) {

    }

    @Override
    public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {

    }

    @Override
    public void taskStart(@NonNull DownloadTask task) {

    }

    public void onStatus(int id, String detailCause) {

    }

    public void onFinish() {

    }

    public void onProgress(int progress) {

    }
}
