/*
 * Object wrapper that forwards each task, input and callback unchanged to the static
 * TaskDispatcher.execute.
 */
package com.renrafen.exercises.framework.runner;

import com.renrafen.exercises.framework.callback.ResultCallback;
import com.renrafen.exercises.framework.task.ApiTask;
import com.renrafen.exercises.entity.KSBaseEntity;

public class TaskRunner {

    public <T extends KSBaseEntity, V extends KSBaseEntity> void execute(ApiTask<T, V> task, T parameter,
                                                                         ResultCallback<V> listener) {
        TaskDispatcher.execute(task, parameter, listener);
    }

}
