package app.editor;

/**
 * Receives the result of one compile call; each callback is skipped when the listener passed to
 * compile is null.
 */
public interface CompileListener {
    void onCompileDone();

    /**
     * @param percent 进度
     *
     */
    void onCompileProgress(float percent);

    /**
     *
     * @param ret 错误码
     * @param msg 错误信息
     */
    void onCompileError(int ret, String msg);
}
