/*
 * Adapter over the okdownload listener: every library callback is an empty stub except taskEnd,
 * which fans out to two overridable hooks, and a second set of entry points (success, fail,
 * progress) forwards each report to several alias hooks, all empty. A subclass overrides only the
 * hooks it needs; one that overrides two aliases of the same event receives that event twice.
 */
package com.belbenia.old.white.happy.core.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;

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
        // The status hook runs before the end hook, both with the same cause and a realCause that
        // may be null.
        onStatusChanged(task, cause, realCause);
        onTaskEnd(task, cause, realCause);
    }

    public void onStatusChanged(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {

    }

    public void onTaskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {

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

    // The downloaders report through these; a listener overrides the hook it was written with.
    public void onDownloadSuccess() {
        // A success reaches onSuccess, onComplete and onFinish in that order, none of them taking
        // arguments.
        onSuccess();
        onComplete();
        onFinish();
    }

    public void onDownloadFail(int code, String message) {
        // Each failure reaches onFailure, onError and onStatus in that order with the same code
        // and message; onStatus receives the code as its id argument.
        onFailure(code, message);
        onError(code, message);
        onStatus(code, message);
    }

    public void onDownloadProgress(int progress) {
        // The progress value is passed through unchanged; its range is whatever the caller
        // reports.
        onProgress(progress);
    }

    public void onSuccess() {

    }

    public void onComplete() {

    }

    public void onFailure(int code, String message) {

    }

    public void onError(int code, String message) {

    }
}
