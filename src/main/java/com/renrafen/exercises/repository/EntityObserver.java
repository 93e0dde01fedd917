/*
 * Abstract ApiTask base over two KSBaseEntity types that forwards its context and name to ApiTask
 * and adds an onItemRemoved hook that does nothing unless a subclass overrides it.
 */
package com.renrafen.exercises.repository;

import com.renrafen.exercises.common.context.BaseContext;
import com.renrafen.exercises.framework.task.ApiTask;
import com.renrafen.exercises.entity.KSBaseEntity;

/**
 * 观察类
 */
public abstract class EntityObserver<T extends KSBaseEntity, V extends KSBaseEntity> extends ApiTask<T, V> {

    public EntityObserver(BaseContext context, String name) {
        super(context, name);
    }

    public void onItemRemoved(String key){
    }
}
