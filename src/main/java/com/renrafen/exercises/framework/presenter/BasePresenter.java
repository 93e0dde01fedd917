/*
 * Base for presenters that hold a context and a TaskRunner, which each presenter creates once in
 * its constructor. Subclasses start API tasks through execute, which hands the task, its input
 * entity and its callback to that runner.
 */
package com.renrafen.exercises.framework.presenter;

import com.renrafen.exercises.common.context.BaseContext;
import com.renrafen.exercises.framework.callback.ResultCallback;
import com.renrafen.exercises.framework.runner.TaskRunner;
import com.renrafen.exercises.framework.task.ApiTask;
import com.renrafen.exercises.entity.KSBaseEntity;

/**
 * presenter基类。负责基础服务及能力
 */
public abstract class BasePresenter<T extends BaseContext> {

    protected T context;
    protected TaskRunner taskRunner;

    public BasePresenter(T context) {
        this.context = context;
        this.taskRunner = new TaskRunner();
    }

    public TaskRunner getTaskRunner() {
        return taskRunner;
    }

    protected <T extends KSBaseEntity, V extends KSBaseEntity> void execute(ApiTask<T, V> task, T data, ResultCallback<V> callback) {
        getTaskRunner().execute(task, data, callback);
    }
}
