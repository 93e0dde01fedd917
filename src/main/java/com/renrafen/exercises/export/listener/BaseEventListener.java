/*
 * Receives the result of a completed operation as a BaseEvent carrying a T payload.
 */
package com.renrafen.exercises.export.listener;

public interface BaseEventListener<T> {
    /**
     * 操作回调
     */
    void finish(BaseEvent<T> event);
}
