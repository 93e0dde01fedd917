/*
 * Abstract ApiTask base whose constructor forwards the context and a group name to ApiTask; it
 * adds no behavior of its own.
 */
package com.renrafen.exercises.repository;

import com.renrafen.exercises.common.context.BaseContext;
import com.renrafen.exercises.framework.task.ApiTask;
import com.renrafen.exercises.entity.KSBaseEntity;

/**
 * 数据缓存类
 */
public abstract class KeyedEntityStore<T extends KSBaseEntity, V extends KSBaseEntity> extends ApiTask<T, V> {
    public KeyedEntityStore(BaseContext context, String groupName) {
        super(context, groupName);
    }
}
