package app.recorder.callback;

/**
 * SDK 初始化结果回调：true 表示 SDK 授权激活成功
 */
public interface InitCallback {
    /**
     * enabled is true only when SDK license activation succeeded.
     */
    void onResult(boolean enabled);
}
