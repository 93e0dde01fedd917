/*
 * Starts an API task on the executor shared by all ApiTask instances, after attaching the callback
 * and wrapping the input entity in a holder.
 */
package com.renrafen.exercises.framework.runner;

import com.renrafen.exercises.framework.callback.ResultCallback;
import com.renrafen.exercises.framework.task.ApiTask;
import com.renrafen.exercises.cache.EntityHolder;
import com.renrafen.exercises.core.Logger;
import com.renrafen.exercises.entity.KSBaseEntity;

/**
 * 执行器
 *
 */
public class TaskDispatcher {
    public static <T extends KSBaseEntity, V extends KSBaseEntity>
    void execute(ApiTask<T, V> task, T paramterBean, ResultCallback<V> listener) {
        // A null task or a null callback makes the call do nothing and sends no request; a null
        // input entity is still wrapped and passed on.
        if (task == null || listener == null) {
            return;
        }

        task.setListener(listener);

        EntityHolder<T> holder = new EntityHolder<>();
        holder.setEntity(paramterBean);

        Logger.logVerbose("TokenTaskBean", " run task " + task.getTaskName() + " " + task.getTag());
        task.executeOnExecutor(ApiTask.getExecutor(), holder);
    }
}
