/*
 * Callback that receives a StatusResult when a protocol step finishes.
 */
package com.renrafen.exercises.framework.status;

/**
 * 协议完成状态回调方法
 *
 * @param <T>所有协议后续数据处理
 */
public interface CompletionCallback<T> {

    void finish(StatusResult<T> result);

}
