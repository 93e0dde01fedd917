/*
 * Turns the raw reply of a background HTTP task into a ResultModel and reports it to the attached
 * callback on the main thread. After the request finishes, onPostExecute calls buildResult, which
 * fills the model from the request code or from the subclass's parsed body. isSuccess then decides
 * whether onSuccess or onFailure is called.
 */
package com.renrafen.exercises.framework.task;

import com.renrafen.exercises.common.context.BaseContext;
import com.renrafen.exercises.framework.callback.ResultCallback;
import com.renrafen.exercises.framework.model.ResultModel;
import com.renrafen.exercises.cache.ApiRequest;
import com.renrafen.exercises.core.ThreadPools;
import com.renrafen.exercises.entity.KSBaseEntity;
import com.renrafen.exercises.entity.KSResponseEntity;

import java.util.concurrent.ExecutorService;

/**
 * 负责将网络响应转换为结果模型并回调
 *
 */
public abstract class ApiTask<T extends KSBaseEntity, V extends KSBaseEntity>
    extends BaseTask<T, V> {

    private static ExecutorService executor = ThreadPools.getThreadPool();

    /**
     * Must be set before the task runs, because onPostExecute calls it without a null check.
     */
    ResultCallback<V> listener;
    protected String tag;

    public static ExecutorService getExecutor() {
        return executor;
    }

    public ApiTask(BaseContext context,String baseUrl) {
        super(baseUrl);
    }

    /**
     * Returns the code unchanged by default; subclasses can override it to translate server error
     * numbers before isSuccess tests for 0.
     */
    protected int mapErrorCode(int code) {
        return code;
    }

    @Override
    protected ApiRequest<V> createResponse(int requestCode, String responseString) {
        return new ApiRequest<V>(requestCode, responseString);
    }

    protected abstract KSResponseEntity<V> parseResponse(ApiRequest<V> response);


    public void setListener(ResultCallback<V> listener) {
        this.listener = listener;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    protected boolean isSuccess(ResultModel<V> resultData) {
        return (resultData.getErrNum() == 0);
    }

    @Override
    protected void onPostExecute(ApiRequest<V> response) {
        ResultModel<V> resultData = buildResult(response);
        if (isSuccess(resultData)) {
            listener.onSuccess(resultData);
        } else {
            listener.onFailure(resultData);
        }
    }

    /**
     * A non-zero request code from the network layer becomes the error number and the reply is not
     * parsed. A code of 0 with a null parsed body gives error number 4. Otherwise the data, the
     * mapped error number and the message come from the body. For example, a timed-out request
     * with code 1002 reports 1002 and no data.
     */
    protected ResultModel<V> buildResult(ApiRequest<V> response) {
        ResultModel<V> resultData = new ResultModel<>();
        if (response.getRequestCode() != 0) {
            resultData.setErrNum(response.getRequestCode());
        } else {
            KSResponseEntity<V> body = parseResponse(response);
            if (null == body) {
                resultData.setErrNum(4);
            } else {
                resultData.setData(body.getResponseData());
                resultData.setErrNum(mapErrorCode(body.getErrNum()));
                resultData.setMessage(body.getMessage());
            }
        }
        return resultData;
    }

    public String getTag() {
        return tag;
    }

    public String getTaskName() {
        return this.getClass().getName();
    }
}
