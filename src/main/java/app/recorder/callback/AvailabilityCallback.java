/*
 * Single callback that reports whether a storage check passed.
 */
package app.recorder.callback;

/**
 * 存储盘校验结果回调
 */
public interface AvailabilityCallback {
    void onResult(boolean available);
}
