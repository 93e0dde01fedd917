/*
 * Adds a typed data payload to the base reply; the no-argument constructor starts with error
 * number 0.
 */
package com.renrafen.exercises.framework.model;

/**
 * 服务器返回json当中data字段内容
 *
 */
public class ResultModel<T> extends BaseResultModel {
    private T data;

    public ResultModel() {
        this(0);
    }

    public ResultModel(int errNum) {
        setErrNum(errNum);
    }


    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
